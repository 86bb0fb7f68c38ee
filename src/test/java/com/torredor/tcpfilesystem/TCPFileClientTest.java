/*
 * Sends files to a TCPFileClient over loopback and checks what its listener gets: each received
 * file goes onto received, and an error state of true releases failed. A new client is started
 * before each test and shut down after it. TCPFileServer acts as the sender, except where a raw
 * socket imitates a broken one.
 */
package com.torredor.tcpfilesystem;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TCPFileClientTest {

	private final BlockingQueue<TCPFileData> received = new LinkedBlockingQueue<>();
	/**
	 * A count of one, so the first reported error releases it and later reports change nothing.
	 */
	private final CountDownLatch failed = new CountDownLatch(1);
	private TCPFileClient client;

	@BeforeEach
	void startClient() throws InterruptedException {
		client = new TCPFileClient("test");
		client.setListener(new TCPFileClientInfo() {
			@Override
			public void onNewFileReceived(TCPFileData incomingFile) {
				received.add(incomingFile);
			}

			@Override
			public void setErrorState(boolean state) {
				if (state) {
					failed.countDown();
				}
			}
		});
		client.start();
		// The port is negative until the client listens; the loop waits up to 500 × 10 ms = 5 s.
		for (int i = 0; i < 500 && client.getPort() < 0; i++) {
			Thread.sleep(10);
		}
	}

	@AfterEach
	void stopClient() {
		client.shutdown();
	}

	private TCPFileData sendAndReceive(TCPFileData data) throws Exception {
		new TCPFileServer(data).send(InetAddress.getLoopbackAddress(), client.getPort());
		// After 10 s, poll returns null and the next assert fails.
		TCPFileData incoming = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(incoming);
		return incoming;
	}

	@Test
	void fileArrivesByteForByteWithItsKeysAlsoWhenForwarded() throws Exception {
		byte[] file = new byte[300_000];
		// The fixed seed gives the same 300000 bytes on every run.
		new Random(12).nextBytes(file);
		// Both values are 4-byte big-endian ints, read back with getIntMetadata.
		Map<String, ByteBuffer> keys = Map.of(TCPFileData.CommonMetaKey.ALARM_KEY.KEY, ByteBuffer.allocate(4).putInt(4711),
				TCPFileData.CommonMetaKey.ALARM_VIDEO_FEED_NUMBER.KEY, ByteBuffer.allocate(4).putInt(2));

		TCPFileData incoming = sendAndReceive(new TCPFileData(file, keys));
		// a received file sent on again as it is
		TCPFileData forwarded = sendAndReceive(incoming);

		for (TCPFileData data : new TCPFileData[] { incoming, forwarded }) {
			assertArrayEquals(file, data.getData().array());
			assertEquals(4711, data.getIntMetadata(TCPFileData.CommonMetaKey.ALARM_KEY));
			assertEquals(2, data.getIntMetadata(TCPFileData.CommonMetaKey.ALARM_VIDEO_FEED_NUMBER));
		}
	}

	@Test
	void senderClosingEarlyEndsTheTransferWithAnError() throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), client.getPort())) {
			OutputStream out = socket.getOutputStream();
			// Announces 1000 bytes but sends only 10 before closing; the client must report an
			// error within 5 s and pass no file to the listener.
			out.write(ByteBuffer.allocate(4).putInt(1000).array());
			out.write(new byte[10]);
		}
		assertTrue(failed.await(5, TimeUnit.SECONDS));
		assertTrue(received.isEmpty());
	}
}
