package com.ellator.video;

import com.torredor.config.ProtocolType;
import com.torredor.util.XML.XMLTools;

public class AxisUtilsTest {
	public AxisUtilsTest() {
		try {

			AXISInterface axisInterface = new AXISInterface(
					ProtocolType.HTTP, "10.0.3.105", 80, "root",
					XMLTools.getEncrypted("root"));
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
		new AxisUtilsTest();
	}
}
