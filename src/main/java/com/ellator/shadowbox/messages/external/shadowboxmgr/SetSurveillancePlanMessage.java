package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.CameraUUID;
import com.torredor.PtzUUID;
import com.torredor.surveillanceplans.SurveillancePlan;
import com.ellator.actorframework.Message;

/**
 * Each constructor sets exactly one camera ID and leaves the other null. Which getter returns
 * non-null therefore shows the constructor used, unless the ID passed in was itself null.
 */
public class SetSurveillancePlanMessage extends Message {
	private static final long serialVersionUID = -1792375847L;
	private final PtzUUID cameraID;
	private final CameraUUID fixedCameraID;
	private final SurveillancePlan surveillancePlan;
	private final boolean saveFile;

	/**
	 * Set the surveillance plan for a PTZ
	 * @param cameraID - ID of ptz camera to set
	 * @param surveillancePlan - The surveillance plan for this ptz
	 * @param saveTheFile - indicates if this value should be saved or not
	 */
	public SetSurveillancePlanMessage(final PtzUUID cameraID, final SurveillancePlan surveillancePlan, final boolean saveTheFile) {
		super();
		this.cameraID = cameraID;
		// Null here keeps a PTZ message from also naming a fixed camera.
		this.fixedCameraID = null;
		this.surveillancePlan = surveillancePlan;
		this.saveFile = saveTheFile;
	}

	/**
	 * Set the surveillance plan for a fixed camera
	 * @param cameraID - ID of fixed camera to set
	 * @param surveillancePlan - The surveillance plan for this camera
	 * @param saveTheFile - indicates if this value should be saved or not
	 */
	public SetSurveillancePlanMessage(final CameraUUID cameraID, final SurveillancePlan surveillancePlan, final boolean saveTheFile) {
		super();
		// Null here keeps a fixed-camera message from also naming a PTZ.
		this.cameraID = null;
		this.fixedCameraID = cameraID;
		this.surveillancePlan = surveillancePlan;
		this.saveFile = saveTheFile;
	}

	public SurveillancePlan getSurveillancePlan() {
		return surveillancePlan;
	}

	/**
	 * @return the saveFile
	 */
	public boolean shouldWeSaveFile() {
		return saveFile;
	}

	/**
	 * @return the cameraID
	 */
	public PtzUUID getCameraID() {
		return cameraID;
	}

	/**
	 * @return the fixedCameraID
	 */
	public CameraUUID getFixedCameraID()
	{
		return fixedCameraID;
	}
}
