/*
 * Device monitor lifecycle: initialize, connect, poll, disconnect, shutdown, plus its network
 * state.
 */
package com.ellator.actors.systemmonitor;

public interface ISystemMonitor {
	public void initialize();
	public void connect();
	public void poll();
	public void disconnect();
	public void shutdown();
	public NetworkState getNetworkState();
}
