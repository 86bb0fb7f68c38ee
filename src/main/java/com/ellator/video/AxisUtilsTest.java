/*
 * Manual check that connects to a camera and prints its pan, tilt and zoom, printing any exception
 * instead of throwing it.
 */
package com.ellator.video;

import com.torredor.config.ProtocolType;
import com.torredor.util.XML.XMLTools;

public class AxisUtilsTest {
	public AxisUtilsTest(String host, int port, String username, String password) {
		try {

			// The plain password is converted with XMLTools.getEncrypted into the byte form the
			// constructor takes.
			AXISInterface axisInterface = new AXISInterface(
					ProtocolType.HTTP, host, port, username,
					XMLTools.getEncrypted(password));
			axisInterface.connect();

			double d = axisInterface.getPan();
			System.out.println(d);
			d = axisInterface.getTilt();
			System.out.println(d);
			d = axisInterface.getZoom();
			System.out.println(d);
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// Arguments are host, port, user and password in that order, each with a default; a
		// non-numeric port throws before the check runs.
		new AxisUtilsTest(args.length > 0 ? args[0] : "10.0.3.105", args.length > 1 ? Integer.parseInt(args[1]) : 80,
				args.length > 2 ? args[2] : "root", args.length > 3 ? args[3] : "root");
	}
}
