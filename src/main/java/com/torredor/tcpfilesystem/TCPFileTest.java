/*
 * A hand-run round trip of one file through a local TCPFileClient. main starts the client, waits
 * until it reports a port and then sends the file from a TCPFileServer to that port with two
 * integer metadata entries. The client's listener prints the metadata, writes the received bytes
 * to the output path and releases a latch. Either a delivered file or a reported error state ends
 * the wait, and after at most ten seconds the client is shut down.
 */
package com.torredor.tcpfilesystem;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Sends a file with an alarm key and video feed number from a TCPFileServer to a TCPFileClient,
// writes what arrives to a second file and prints the keys.
public class TCPFileTest {

	// TCPFileTest file received-file [address=127.0.0.1] [alarmKey=1] [videoFeed=1]
	public static void main(String[] args) throws Exception {
		// The input and output paths are required. The address, alarm key and feed number fall
		// back to local defaults and 1.
		Path in = Paths.get(args[0]);
		Path out = Paths.get(args[1]);
		InetAddress address = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
		int alarmKey = args.length > 3 ? Integer.parseInt(args[3]) : 1;
		int videoFeed = args.length > 4 ? Integer.parseInt(args[4]) : 1;

		// Counted down once, either when a file arrives or when the client signals an error, so
		// main does not wait the full ten seconds in either case.
		CountDownLatch done = new CountDownLatch(1);
		TCPFileClient client = new TCPFileClient("example");
		client.setListener(new TCPFileClientInfo() {
			@Override
			public void onNewFileReceived(TCPFileData incomingFile) {
				try {
					System.out.println("received " + incomingFile.getData().limit() + " bytes, "
							+ TCPFileData.CommonMetaKey.ALARM_KEY + "=" + incomingFile.getIntMetadata(TCPFileData.CommonMetaKey.ALARM_KEY) + ", "
							+ TCPFileData.CommonMetaKey.ALARM_VIDEO_FEED_NUMBER + "=" + incomingFile.getIntMetadata(TCPFileData.CommonMetaKey.ALARM_VIDEO_FEED_NUMBER));
					Files.write(out, incomingFile.getData().array());
				} catch (TCPFileData.NoSuchMetadataException | IOException e) {
					System.out.println("bad file: " + e.getMessage());
				}
				done.countDown();
			}

			@Override
			public void setErrorState(boolean state) {
				// Only a switch into the error state ends the wait. A false state is ignored.
				if (state) {
					System.out.println("transfer failed");
					done.countDown();
				}
			}
		});
		client.start();
		// getPort stays negative until the client has a port, so sending earlier would have no
		// target. The loop checks every 10 ms.
		while (client.getPort() < 0) {
			Thread.sleep(10);
		}

		Map<String, ByteBuffer> keys = new HashMap<>();
		// Each metadata value is a four-byte big-endian int, keyed by the enum constant's KEY
		// string.
		keys.put(TCPFileData.CommonMetaKey.ALARM_KEY.KEY, ByteBuffer.allocate(4).putInt(alarmKey));
		keys.put(TCPFileData.CommonMetaKey.ALARM_VIDEO_FEED_NUMBER.KEY, ByteBuffer.allocate(4).putInt(videoFeed));
		new TCPFileServer(new TCPFileData(Files.readAllBytes(in), keys)).send(address, client.getPort());
		System.out.println("sent " + Files.size(in) + " bytes of " + in + " to " + address.getHostAddress() + ":" + client.getPort());

		// The await result is not checked, so main shuts the client down whether or not anything
		// arrived.
		done.await(10, TimeUnit.SECONDS);
		client.shutdown();
	}
}
