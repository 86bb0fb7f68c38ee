package com.torredor.tcpfilesystem;

import com.ellator.actorframework.ActorSystemConstants;
import com.torredor.util.ThreadTools;
import com.ellator.actorframework.net.NetUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Server that waits for TCPFileData over a TCP socket. To wait connections, create a TCPFileClient
 * and give an implementation of the TCPFileClientInfo interface to setListener. A thread will invoke
 * onNewFileReceived for every new connection.
 *
 */
public class TCPFileClient extends Thread {

	private static final Logger logger = LoggerFactory.getLogger(TCPFileClient.class);

	private ServerSocket socket;

	private TCPFileClientInfo tcpFileClientInfo;
	/**
	 * Stays -1 until run has bound the server socket, so getPort is only useful after the thread
	 * has started.
	 */
	private int port = -1;
	private volatile boolean go = true;
	/**
	 * A single thread, so received files are handled one at a time, in arrival order.
	 */
	private final ExecutorService connectionPool;
	/**
	 * Holds only the latest submission, so waitUntilDone waits for that connection alone.
	 */
	private Future currentProcess;
	private final Object lock = new Object();

	public TCPFileClient(String id) {
		super("FC-" + id);
		connectionPool = Executors
				.newSingleThreadExecutor(ThreadTools.getThreadFactory("FileClientPool" + id));
	}

	public void setListener(TCPFileClientInfo listener) {
		synchronized (lock) {
			this.tcpFileClientInfo = listener;
		}
	}

	public int getPort() {
		return port;
	}

	@Override
	public void run() {
		logger.trace("TCPFileClient: thread starting.");
		Socket incommingSocket;
		try {
			createSocket(NetUtilities.getNextAvailableTcpPort(ActorSystemConstants.FILE_CLIENT_PORT_START));
			port = socket.getLocalPort();
			while (go) {
				// shutdown closes the socket, which makes accept throw, so the loop ends through
				// the catch below.
				incommingSocket = socket.accept();
				logger.debug("TCPFileClient: debug : " + socket.getReceiveBufferSize());
				currentProcess = connectionPool.submit(new Connection(incommingSocket));
			}
		} catch (Exception e) {
			logger.error("TCPFileClient: thread error: " + e.getMessage());
		}
		logger.info("TCPFileClient: thread quitting.");
	}

	private void createSocket(int port) throws IOException {
		this.socket = new ServerSocket(port);
	}

	public void waitUntilDone() {
		if (currentProcess == null) {
			return;
		}
		while (!currentProcess.isDone()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void shutdown() {
		// Clear go first so the loop cannot resume. Closing the socket is what unblocks accept,
		// because interrupting the thread does not.
		go = false;
		connectionPool.shutdownNow();
		this.interrupt();
		try {
			socket.close();
		} catch (IOException e) {
			logger.error("Can not close socket " + socket);
		}
	}

	private class Connection implements Runnable {
		private final Socket socket;
		private ByteBuffer buffer;

		public Connection(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {

			try {
				InputStream istream = socket.getInputStream();
				// We're going to use this buffer to accumulate and pack the
				// incoming bytes. A buffer full of bytes will be read from istream
				// with each iteration. Most times this will result in some
				// multiple of buf.length bytes in a packed buffer. We don't want
				// to use any slower algorithm like a byte-for-byte.
				byte[] buf = new byte[4096];
				int totalBytes = 0;
				int inBytes;

				ByteBuffer b = ByteBuffer.allocate(4)
						.order(ByteOrder.BIG_ENDIAN);
				// readNBytes blocks until all 4 header bytes arrive or the stream ends.
				if (istream.readNBytes(b.array(), 0, 4) < 4) {
					throw new Exception("Sender closed before the size header");
				}

				// Big-endian, matching the putInt in TCPFileData.getAsBuffer, since ByteBuffer
				// defaults to that order.
				int expectedSize = b.getInt();

				if (expectedSize < 0 || expectedSize > Math.pow(2, 32)) {
					throw new Exception("Bad expectedSize: " + expectedSize);
				}

				// The whole file is held in memory at the size the sender declared.
				this.buffer = ByteBuffer.allocate(expectedSize);

				while (totalBytes < expectedSize) {
					inBytes = istream.read(buf, 0, buf.length);
					if (inBytes < 0) {
						throw new Exception("Sender closed after " + totalBytes + " of " + expectedSize + " bytes");
					}
					buffer.put(buf, 0, inBytes);
					totalBytes += inBytes;
				}

				// Rewind to the start so the TCPFileData parser begins at the pair-count byte.
				buffer.flip();

				// Notify the listener, if one is set, of the received file.
				synchronized (lock) {
					if (tcpFileClientInfo != null) {
						tcpFileClientInfo.setErrorState(false);
						tcpFileClientInfo.onNewFileReceived(new TCPFileData(buffer));
					}
				}
			} catch (IOException e) {
				logger.error("TCPFileClient::Connection::" + port + " IOException: " + "\n");
				logger.error("IOException stack trace: \n" + ExceptionUtils.getStackTrace(e));
			} catch (Exception e) {
				logger.error("TCPFileClient::Connection::" + port + " Exception: " + "\n" + e.getMessage());
				logger.error("Exception stack trace: \n" + ExceptionUtils.getStackTrace(e));
				synchronized (lock) {
					if (tcpFileClientInfo != null) {
						tcpFileClientInfo.setErrorState(true);
					}
				}
			} finally {
				try {
					// If the listener hasn't already closed the socket, do so.
					if (!socket.isClosed()) {
						socket.close();
					}
				} catch (Exception e) {
					logger.error("Failed to close TCPFileClient socket on port " + port);
				}
			}
		}
	}

}
