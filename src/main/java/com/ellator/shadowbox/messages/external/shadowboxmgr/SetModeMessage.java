package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.torredor.PtzUUID;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;
import com.ellator.state.OperatingMode;

/**
 * The Class SetModeMessage.
 */
public class SetModeMessage extends Message {
	private static final long serialVersionUID = 1272236261L;
	private final OperatingMode mode;
	private final PtzUUID cameraID;
	private final ServerIdentity controllerID;
	/**
	 * Any int is accepted as the priority; this class neither bounds nor compares it.
	 */
	private final int priority;

	/**
	 * Instantiates a new sets the mode message.<p>
	 * Requests the shadow box to change controllers.
	 * @param cameraID the camera the mode applies to
	 * @param newController the controller making the request
	 * @param priority the priority of this controller
	 * @param mode the mode the it wants the system to be in
	 */
	public SetModeMessage(final PtzUUID cameraID, final ServerIdentity newController, final int priority, final OperatingMode mode) {
		super();
		this.cameraID = cameraID;
		this.mode = mode;
		this.controllerID = newController;
		this.priority = priority;
	}

	public ServerIdentity getController() {
		return controllerID;
	}

	public int getPriority() {
		return priority;
	}

	public OperatingMode getMode() {
		return mode;
	}

	/**
	 * @return the cameraID
	 */
	public PtzUUID getCameraID() {
		return cameraID;
	}

	@Override
	public String toString() {
		// Lists camera, controller, priority and mode, in that order, through Message's toString
		// helper, so the output shows all four request fields.
		return toString(cameraID, controllerID, priority, mode);
	}
}
