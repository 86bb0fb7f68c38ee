/*
 * Bundles an interface name, an address, a neighbor and an snr value into one message. All four
 * are set together by the constructor and read back through getters. Nothing is checked, so null
 * strings and any double pass through unchanged.
 */
package com.ellator.shadowbox.messages.external.radio;

import com.ellator.actorframework.Message;

public class LowSignalMessage extends Message {

	private static final long serialVersionUID = 1496081826L;

	private final String iface;
	private final String address;
	private final String neighbor;
	private final double snr;
	
	public LowSignalMessage(String iface, String address, String neighbor, double snr) {
		this.iface = iface;
		this.address = address;
		this.neighbor = neighbor;
		this.snr = snr;
	}

	public String getIface() {
		return iface;
	}

	public String getNeighbor() {
		return neighbor;
	}

	public double getSnr() {
		return snr;
	}

	public String getAddress() {
		return address;
	}
}
