/*
 * Immutable record of a driver's library path, IP address string and port, all fixed by the
 * constructor, plus a one-line text dump.
 */
package com.torredor.config;

import java.io.Serializable;

public class DriverConfig implements Serializable {

	private static final long serialVersionUID = 7217528724736506641L;
	private final String libraryPath;
	private final String ipAddress;
	private final int port;

	public DriverConfig(String libraryPath, String ipAddress, int port) {
		this.libraryPath = libraryPath;
		this.ipAddress = ipAddress;
		this.port = port;
	}

	public String getLibraryPath() {
		return libraryPath;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}
	
	/**
	 * Writes one indented line that always ends in "\n". For example, a path of lib.so and port
	 * 8080 give "    Library Path: lib.so IP Address: ... Port: 8080".
	 */
	public String dumpInfo() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("    Library Path: ").append(this.libraryPath)
			.append(" IP Address: ").append(this.ipAddress)
			.append(" Port: ").append(this.port).append("\n");
		
		return sb.toString();
	}
}
