package com.ellator.metrics.WindowsLocation;

/**
 * Mirrors WLlibrary's native calls as instance methods; GetPosition takes the record itself, not a
 * Pointer to it.
 */
public interface IWLlibrary {
	
	/**
	 * Initializes the WINLOC object.
	 *
	 * @return WL_SUCCESS or a relevant error code.
	 */
	public int WINLOC_Init();
	
	/**
	 * Destroys the underlying WINLOC object.
	 *
	 * @return WL_SUCCESS or a relevant error code.
	 */
	public int WINLOC_Quit();
	 
	/**
	 * Gets the current location data.
	 *
	 * @param reqMode - specifies if detailed address is requested
	 * @param data - buffer to hold the location data
	 *
	 * @return WL_SUCCESS or a relevant error
	 */
	public int WINLOC_GetPosition(int reqMode, WINLOC_Data data);

}
