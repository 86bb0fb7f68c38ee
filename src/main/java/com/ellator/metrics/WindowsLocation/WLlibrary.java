package com.ellator.metrics.WindowsLocation;

import org.bridj.BridJ;
import org.bridj.CRuntime;
import org.bridj.Pointer;
import org.bridj.ann.Library;

/**
 * Binds the static natives to the WindowsLocation library; its path comes from
 * bridj.WindowsLocation.library, set by WindowsLocationAPI before first use.
 */
@Library("WindowsLocation")
@org.bridj.ann.Runtime(CRuntime.class)
public class WLlibrary {
static {
    BridJ.register();
}

/*
* Return codes 
*/
public static final int WL_SUCCESS = 0;
/**
 * Every error code is negative, so zero alone means success.
 */
public static final int WL_ERROR_INIT_ATL = -1;
public static final int WL_ERROR_CREATING_LOCATION_OBJ = -2;
public static final int WL_ERROR_NO_PERMISSION = -3;
public static final int WL_ERROR_NOT_INITIALIZED = -4;
public static final int WL_ERROR_BAD_PARAMETER = -5;

/// report status indicating location data are ready
public static final int REPORT_RUNNING = 4;
/**
 * Initializes the WINLOC object.
 *
 * @return WL_SUCCESS or a relevant error code above.
 */
public static native int WINLOC_Init();
/**
 * Destroys the underlying WINLOC object.
 *
 * @return WL_SUCCESS or a relevant error code above.
 */
public static native int WINLOC_Quit();
 
/**
 * Gets the current location data.
 *
 * @param reqMode - specifies if detailed address is requested
 * @param data - buffer to hold the location data
 *
 * @return WL_SUCCESS or a relevant error
 */
public static native int WINLOC_GetPosition(int reqMode, Pointer<WINLOC_Data > data);
}
