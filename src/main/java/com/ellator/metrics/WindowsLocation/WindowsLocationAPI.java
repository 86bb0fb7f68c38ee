package com.ellator.metrics.WindowsLocation;

import com.torredor.util.UtilC;
import com.ellator.metrics.MetricsDevice;
import com.ellator.metrics.MetricsDeviceDriver;
import com.ellator.shadowbox.messages.internal.metrics.MetricsDataMessage;

import org.bridj.Pointer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsLocationAPI implements MetricsDevice {
	private final Logger logger = LoggerFactory.getLogger( WindowsLocationAPI.class.getName() );
	
	private final WLlibrary wlapi;
	private final boolean getAddress;
	private final String deviceName;
	private final MetricsDeviceDriver driver;
	
	/*
	 * To start the gps api polling the device
	 * (non-Javadoc)
	 * @see com.ellator.metrics.MetricsDevice#start()
	 */
	private WLAPIPoll poller;
	@Override
	public void start() {
		// Joins any running poller and quits the native object first, so repeated start calls
		// never leave two pollers running.
		stop();
		UtilC.check(WindowsLocationAPI.class, wlapi.WINLOC_Init());
		poller = new WLAPIPoll();
		poller.start();
	}
	
	/*
	 * To stop the api polling the device
	 * (non-Javadoc)
	 * @see com.ellator.metrics.MetricsDevice#stop()
	 */
	@Override
	public void stop() {
		if (poller!=null) {
			poller.end();
			try {
				// Waits for the current round, including its one-second sleep, before Quit runs.
				poller.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		wlapi.WINLOC_Quit();
	}

	/*
	 * To get the device name
	 * (non-Javadoc)
	 * @see com.ellator.metrics.MetricsDevice#getName()
	 */
	@Override
	public String getName() { return deviceName; }

	/*
	 * Constructor to initialize the windows api
	 */
	public WindowsLocationAPI( MetricsDeviceDriver driver, String deviceName, String driverLocation, boolean getAddressInfo)  {
		getAddress = getAddressInfo;
		this.deviceName = deviceName;
		this.driver = driver;
		// Must be set before WLlibrary is first initialized, since its static block registers the
		// natives and the library path is resolved then.
		System.setProperty("bridj.WindowsLocation.library", driverLocation);
		wlapi = new WLlibrary();
		UtilC.check(WindowsLocationAPI.class, wlapi.WINLOC_Init());
	}

	/*
	 * To start the polling on the device
	 */
	private class WLAPIPoll extends Thread {
		/**
		 * Volatile so end() called from another thread is seen by the loop.
		 */
		private volatile boolean run = true;
		@Override
		public void run() {
			while (run) {
				try {
					// A new record each round, since the previous one was handed to a message.
					WINLOC_Data data = new WINLOC_Data();
					// request mode 2 asks for address info, 1 for position only
					if (UtilC.check(WindowsLocationAPI.class,wlapi.WINLOC_GetPosition(getAddress?2:1, Pointer.getPointer(data)))) {
						// A true result from UtilC.check ends the thread without retrying.
						return;
					}
					if (data.newData() > 0 && data.statusLL() == WLlibrary.REPORT_RUNNING) {
						MetricsDataMessage msg = new MetricsDataMessage( deviceName, data );
						driver.send( msg );
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				} catch (Exception e) {
					logger.error( "Exception in Windows Location Thread", e );
				}
			}
		}
		
		/*
		 * To stop the windows API
		 */
		public void end() {
			run = false;
		}
	}

}
