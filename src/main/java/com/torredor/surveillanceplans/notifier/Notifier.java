package com.torredor.surveillanceplans.notifier;

import java.io.Serializable;
import java.util.Observable;

/**
 * A class to help with Observables - mostly to get at setChanged.
 * 
 *
 */
public class Notifier extends Observable implements Serializable {
	
	private static final long serialVersionUID = 1551016221L;

	/**
	 * Observable ignores notifyObservers unless setChanged was called first, and setChanged is
	 * protected.
	 */
	public void doNotify() {
		setChanged();
		notifyObservers();
	}
}
