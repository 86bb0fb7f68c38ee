/*
 * Holds a vector of managed devices and splits it on request by each device's state:
 * getVecActivated collects those whose state is true and getVecDeactivated those whose state is
 * false, each into a new vector and skipping null entries. A separate map from server identity to
 * device vectors is only stored; it stays null until setMap is called and is never derived from
 * the vector.
 */
package com.ellator.shadowbox.messages.external.camera;

import com.torredor.ManagedDevice;
import com.ellator.actorframework.Message;
import com.ellator.actorframework.ServerIdentity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Carries a set of managed devices, which can be split by their state
 * into activated and deactivated ones.
 */
public class ActivateDeactivateMessage extends Message {
	/**
	 * Kept by reference, so changes the caller later makes to this vector show up in each filter
	 * call.
	 */
	private final Vector<ManagedDevice> vec;
	private HashMap<ServerIdentity, Vector<ManagedDevice>> map;

	public ActivateDeactivateMessage(Vector<ManagedDevice> vec) {
		this.vec = vec;
	}

	public Vector<ManagedDevice> getVecDeactivated() {
		Vector<ManagedDevice> vecDeactivated = new Vector<ManagedDevice>();
		for (Iterator<ManagedDevice> it = vec.iterator(); it.hasNext();) {
			ManagedDevice d = it.next();
			if (d == null)  continue;
			// Example: devices [A true, null, B false] give [B] here and [A] from getVecActivated.
			if ( d.getState() == false)
				vecDeactivated.add(d);
		}
		return vecDeactivated;
	}

	public Vector<ManagedDevice> getVecActivated() {
		Vector<ManagedDevice> vecActivated = new Vector<ManagedDevice>();
		for (Iterator<ManagedDevice> it = vec.iterator(); it.hasNext();) {
			ManagedDevice d = it.next();
			if (d == null)  continue;
			if ( d.getState() == true) {
				vecActivated.add(d);
			}
		}
		return vecActivated;
	}

	public HashMap<ServerIdentity, Vector<ManagedDevice>> getMap() {
		return map;
	}

	public void setMap(HashMap<ServerIdentity, Vector<ManagedDevice>> map) {
		this.map = map;
	}
}
