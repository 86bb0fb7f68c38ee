package com.torredor.util;

import com.torredor.context.CommonContext;
import com.ellator.actors.disk.DiskState;
import com.ellator.state.StorageSpaceInfo;
import com.torredor.util.XML.XMLTools;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemTools {
	
	private static final Logger logger = LoggerFactory.getLogger(SystemTools.class);
	private static final long waitTime = 10;
	private static final TimeUnit waitUnit = TimeUnit.SECONDS;
	
	/**
	 * Determines if the DiskManager instance is within its configured limits
	 * 
	 * @return - true if the max space is exceeded
	 */
	public static boolean checkIfDiskFull(final CommonContext context, final String filename, final boolean log) {
		// Any exception while reading state or config is logged and treated as not full, so saving
		// goes ahead.
		try
		{
			// Check to see if the disk is over the limits
			final StorageSpaceInfo info = context.getState().getStorageInfo();
			// Returns true only when a disk manager config exists, storage info is present,
			// purging of active alarms is off, and the disk state equals DiskState.BELOW_MAX. The
			// log flag controls only the message.
			if (context.getConfig().getDiskManagerConfig() != null && 
					info != null && 
					!context.getConfig().getDiskManagerConfig().isPurgeActiveAlarms())
			{
				if (DiskState.BELOW_MAX.equals(info.getDiskState()))
				{
					if (log) {
						logger.error("Unable to save alarm data " + filename + " because disk is full. Left: " + String.valueOf(info.getDiskBytesLeft()));
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{
			// Something went wrong. Assume disk is not full.
			logger.warn("Error checking current disk state", e);
		}
		return false;
	}

	/**
	 * Asks a Windows host to restart over RPC (Samba's "net rpc shutdown"), waiting a bounded time for the answer.
	 */
	public static void sendRPCRestartCommand(final String targetHost, final String targetUser, final byte [] targetPassword, String message) {
		try {
			// Error output is merged into standard output, so a single read captures both.
			final ProcessBuilder pb = new ProcessBuilder("net", "rpc", "shutdown", "-r", "-f", "-t", "0", "-C", message,
					"-I", targetHost, "-U", targetUser).redirectErrorStream(true);
			// The decrypted password goes through the environment rather than the argument list.
			pb.environment().put("PASSWD", XMLTools.getDecryptedString(targetPassword));
			final Process process = pb.start();
			// Waits at most waitTime in waitUnit, here 10 seconds. The output is read only after
			// the process has ended.
			if (process.waitFor(waitTime, waitUnit)) {
				logger.warn("RPC restart of " + targetHost + " returned " + process.exitValue() + ": " + new String(process.getInputStream().readAllBytes()).trim());
			} else {
				// A command that has not ended by then is killed, so no child process outlives the
				// call.
				process.destroyForcibly();
				logger.warn("RPC restart of " + targetHost + " got no answer in " + waitTime + " " + waitUnit);
			}
		} catch (Exception e) {
			// Failures are only logged; callers never see an exception.
			logger.error("Unable to send RPC restart to " + targetHost, e);
		}
	}
}
