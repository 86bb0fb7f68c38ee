/*
 * Splits a toggle button's selection into a request and a later confirmation: setSelected only
 * tells listeners, and the state changes only when completeSetSelected is called.
 */
package com.ellator.models;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JToggleButton;

public class AsyncToggleButtonModel extends JToggleButton.ToggleButtonModel {
	/**
	 * The copy-on-write set lets listeners be added or removed while setSelected iterates, and
	 * ignores one added twice.
	 */
	private final Set<SetSelectedListener> listeners = new CopyOnWriteArraySet<>();

	public void addSetSelectedListener(SetSelectedListener l) {
		listeners.add(l);

	}

	public void removeSetSelectedListener(SetSelectedListener l) {
		listeners.remove(l);
	}

	// Only notifies the listeners; the selection is applied by completeSetSelected
	@Override
	public void setSelected(boolean pressed) {
		for (SetSelectedListener l : listeners) {
			l.onSetSelected(pressed);
		}
	}

	public void completeSetSelected(boolean pressed) {
		super.setSelected(pressed);
	}

	public interface SetSelectedListener {
		public void onSetSelected(boolean pressed);
	}
}
