/*
 * Collects DetectorState entries into its own list, together with the ActorAddress of a source.
 * The list can be filled at construction and extended afterwards with addActiveRadar. The source
 * can also be set or replaced later.
 */
package com.ellator.shadowbox.messages.external.radar;

import com.torredor.radar.DetectorState;
import com.ellator.actorframework.ActorAddress;
import com.ellator.actorframework.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActiveDetectorsMessage extends Message {

	private static final long serialVersionUID = 2106587103L;
	
	private List<DetectorState> detectorPositions = new ArrayList<DetectorState>();
	private ActorAddress source;
	
	public ActiveDetectorsMessage() {
	}
	
	/**
	 * Copies the given entries into the internal list instead of keeping the caller's list. A null
	 * list would throw from addAll.
	 */
	public ActiveDetectorsMessage(List<DetectorState> detectorPositions, ActorAddress source) {
		this.detectorPositions.addAll(detectorPositions);
		this.source = source;
	}
	
	public void addActiveRadar(Collection<DetectorState> states) {
		detectorPositions.addAll(states);
	}
	
	/**
	 * Returns the internal list itself, so changes the caller makes to it show up in this message.
	 */
	public List<DetectorState> getDetectors() {
		return detectorPositions;
	}

	public ActorAddress getSource() {
		return source;
	}
	
	public void setSource(ActorAddress source) {
		this.source = source;
	}
}
