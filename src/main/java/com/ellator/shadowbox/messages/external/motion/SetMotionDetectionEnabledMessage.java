/*
 * Carries an enabled flag, a manual-state flag, a flag for whether that manual state is honored, a
 * background learning time and an AnalyticChannel. Four constructors all funnel into the
 * six-argument one, which also records a where-call string through setWhereCall. The shorter forms
 * fill in a zero-second learning time, an empty where-call string, or both.
 */
package com.ellator.shadowbox.messages.external.motion;

import com.torredor.config.AnalyticChannel;
import com.ellator.actorframework.Message;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;

public class SetMotionDetectionEnabledMessage extends Message {

	private static final long serialVersionUID = 1775660015L;

	private final boolean motionEnabled;

	private final boolean manualState;

	private final boolean honorManualState;

	private final Measure<Duration> learnBackgroundTime;

	private final AnalyticChannel analyticChannel;

	/**
	 * The only constructor that assigns fields; every other overload delegates here, so any new
	 * field must be set in this one.
	 */
	public SetMotionDetectionEnabledMessage(boolean motionEnabled, boolean manualState, boolean honorManualState, Measure<Duration> learnBackgroundTime, AnalyticChannel analyticChannel, String whereCall) {
		this.motionEnabled = motionEnabled;
		this.manualState = manualState;
		this.learnBackgroundTime = learnBackgroundTime;
		this.analyticChannel = analyticChannel;
		this.honorManualState = honorManualState;
		setWhereCall(whereCall);
	}

	public SetMotionDetectionEnabledMessage(boolean enabled, boolean manualState, boolean honorManualState, AnalyticChannel analyticChannel) {
		// Default case: learnBackgroundTime becomes a new Measure of 0.0 seconds and whereCall
		// becomes the empty string.
		this(enabled, manualState, honorManualState, new Measure<Duration>(0.0, Duration.SECONDS), analyticChannel, "");
	}

	public SetMotionDetectionEnabledMessage(boolean enabled, boolean manualState, boolean honorManualState, AnalyticChannel analyticChannel, String whereCall) {
		// Uses the same zero-second learning time as above but keeps the caller's whereCall.
		this(enabled, manualState, honorManualState, new Measure<Duration>(0.0, Duration.SECONDS), analyticChannel, whereCall);
	}

	public SetMotionDetectionEnabledMessage(boolean enabled, boolean manualState, boolean honorManualState, Measure<Duration> learnBackgroundTime,  AnalyticChannel analyticChannel) {
		// Keeps the caller's learning time; only whereCall defaults to the empty string.
		this(enabled, manualState, honorManualState, learnBackgroundTime, analyticChannel, "");
	}

	public boolean isMotionEnabled() {
		return motionEnabled;
	}

	public Measure<Duration> getLearnBackgroundTime() {
		return learnBackgroundTime;
	}

	@Override
	public String toString() {
		// Delegates to an inherited toString(boolean, Measure, AnalyticChannel) overload. The
		// manual-state flag, the honor flag and the where-call therefore do not appear in the
		// result.
		return toString(this.motionEnabled, this.learnBackgroundTime, this.analyticChannel);
	}

	public AnalyticChannel getAnalyticChannel() {
		return analyticChannel;
	}

	public boolean isManualState() {
		return manualState;
	}


	public boolean isHonorManualState(){
		return honorManualState;
	}
}
