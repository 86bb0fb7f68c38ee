package com.torredor.util;

import com.torredor.config.StreamDeviceType;
import com.ellator.actorframework.PTZType;

/**
 * Maps stream device types to PTZ types; device types without a PTZ type map to null.
 * 
 *
 */
public class StreamDeviceToPTZMapper {

	
	/**
	 * A null key throws NullPointerException from the switch. FLIR and FLIRFIXED share one PTZ
	 * type.
	 */
	public static PTZType getPTZType(StreamDeviceType key) {
		
		switch (key) {
		
		case AXIS_CAMERA : {
			return PTZType.AXIS;
		}
		
		case AXIS_DUAL_CAMERA : {
			return PTZType.AXIS_DUAL;
		}
		
		case FLIR :
		case FLIRFIXED: {
			return PTZType.FLIR;
		}
		
		case PANASONIC : {
			return PTZType.PANASONIC;
		}
		default : {
			return null;
		}
		}
		
	}
	
}
