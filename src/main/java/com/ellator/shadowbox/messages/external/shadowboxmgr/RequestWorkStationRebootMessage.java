/*
 * Carries one boolean flag set by the constructor and read through getIfJustApp.
 */
package com.ellator.shadowbox.messages.external.shadowboxmgr;

import com.ellator.actorframework.Message;

public class RequestWorkStationRebootMessage extends Message {

	private static final long serialVersionUID = 631691129L;
	/**
	 * The constructor always overwrites this default of true.
	 */
	boolean justApp = true;
	
	public RequestWorkStationRebootMessage(boolean justApplication)
	{
		super();
		justApp=justApplication;
	}
	
	public boolean getIfJustApp()
	{
		return justApp;
	}
}
