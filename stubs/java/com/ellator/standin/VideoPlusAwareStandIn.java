// Stand-in for a VideoPlusAware analytic video server: its model over HTTP with Basic auth, for runs and tests.
package com.ellator.standin;

import com.google.protobuf.TextFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.toyon.VideoPlusAware.HttpResponse.TCHttpResponsePbm;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCActivityRecordPbm;
import com.toyon.VideoPlusAware.VideoAwareDocument.TCVideoAwareDocumentPbm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps a TCVideoAwareDocumentPbm as its state. GET /model/VideoAware answers it wrapped in a TCHttpResponsePbm,
 * POST /model/VideoAware replaces it from the body (activity records stay the device's own, less those asked
 * to be deleted), GET /model/Constable?loadDefaults=1 resets it. Wrong credentials get 401.
 */
public class VideoPlusAwareStandIn {
	private static final Logger logger = LoggerFactory.getLogger(VideoPlusAwareStandIn.class);

	private static final String RELOAD_SUFFIX = "--RELOAD";

	private final HttpServer server;
	private final String expectedAuth;
	private TCVideoAwareDocumentPbm model = defaults();
	private int nextRecordId = 1;

	public VideoPlusAwareStandIn(String host, int port, String username, String password) throws IOException {
		expectedAuth = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/model/VideoAware", this::handleModel);
		server.createContext("/model/Constable", this::handleConstable);
	}

	/** The device's state after a reset: both output videos on, no regions, no calibration, no records. */
	private static TCVideoAwareDocumentPbm defaults() {
		TCVideoAwareDocumentPbm.Builder bldr = TCVideoAwareDocumentPbm.newBuilder();
		bldr.getOutputVideoBuilder().getHttpMjpgVideoBuilder().setVideoPort(8081).setVideoEncodingQuality(70).setFrameRateMax(15);
		bldr.getOutputVideoBuilder().getRtspH264VideoBuilder().setEnabled(true).setStreamName("h264").setOutputPort(8554)
			.setTargetBitRateKbps(2000).setFrameRateMax(15);
		bldr.getEventDataBuilder().setEnableRecording(true).setMaxNumRecords(100);
		return bldr.build();
	}

	public void start() {
		server.start();
		logger.info("VideoPlusAware stand-in listening on " + server.getAddress());
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized TCVideoAwareDocumentPbm getModel() {
		return model;
	}

	/** What the analytics do on a detection: record an activity in the given region. */
	public synchronized TCActivityRecordPbm addActivityRecord(String roiName) {
		TCActivityRecordPbm record = TCActivityRecordPbm.newBuilder().setId(nextRecordId++).setRoiName(roiName).build();
		TCVideoAwareDocumentPbm.Builder bldr = model.toBuilder();
		bldr.getEventDataBuilder().addRecords(record);
		model = bldr.build();
		return record;
	}

	private synchronized void replaceModel(TCVideoAwareDocumentPbm posted) {
		TCVideoAwareDocumentPbm.Builder bldr = posted.toBuilder();
		List<TCActivityRecordPbm> kept = new ArrayList<>(model.getEventData().getRecordsList());
		kept.removeAll(posted.getEventData().getRecordsToDeleteList());
		bldr.getEventDataBuilder().clearRecords().addAllRecords(kept).clearRecordsToDelete();
		if (bldr.getLoadDefaultRoisAndCalibration()) {
			bldr.clearRoiList().clearCalibrationPointList().clearLoadDefaultRoisAndCalibration();
		}
		if (bldr.getDoSoftwareRestart()) {
			logger.info("Software restart requested");
			bldr.clearDoSoftwareRestart();
		}
		if (bldr.getVideoUrl().endsWith(RELOAD_SUFFIX)) {
			bldr.setVideoUrl(bldr.getVideoUrl().substring(0, bldr.getVideoUrl().length() - RELOAD_SUFFIX.length()));
			logger.info("Video reloaded from " + bldr.getVideoUrl().replaceFirst("//[^/]*@", "//"));
		}
		model = bldr.build();
	}

	private boolean authorized(HttpExchange exchange) throws IOException {
		if (expectedAuth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			return true;
		}
		logger.warn("Refused " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " from " + exchange.getRemoteAddress() + ": wrong credentials");
		exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"VideoAware\"");
		exchange.sendResponseHeaders(401, -1);
		exchange.close();
		return false;
	}

	private void handleModel(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			return;
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			replaceModel(TCVideoAwareDocumentPbm.parseFrom(exchange.getRequestBody().readAllBytes()));
		} else if (!"GET".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		TCHttpResponsePbm.Builder response = TCHttpResponsePbm.newBuilder();
		response.getContentBuilder().setData(getModel().toByteString());
		byte[] body = response.build().toByteArray();
		exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private void handleConstable(HttpExchange exchange) throws IOException {
		if (!authorized(exchange)) {
			return;
		}
		if (!"loadDefaults=1".equals(exchange.getRequestURI().getQuery())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		synchronized (this) {
			model = defaults();
		}
		logger.info("Defaults loaded");
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}

	/**
	 * Arguments: [host:port (127.0.0.7:8080)] [username (admin)] [password (admin)].
	 * Console: "record ROI" adds an activity record in region ROI, "show" prints the model, "quit" stops;
	 * without a console it serves until ended.
	 */
	public static void main(String[] args) throws IOException {
		String[] hostPort = (args.length > 0 ? args[0] : "127.0.0.7:8080").split(":");
		VideoPlusAwareStandIn standIn = new VideoPlusAwareStandIn(hostPort[0], Integer.parseInt(hostPort[1]),
				args.length > 1 ? args[1] : "admin", args.length > 2 ? args[2] : "admin");
		standIn.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = console.readLine()) != null) {
			String[] words = line.trim().split("\\s+", 2);
			if (words[0].equals("quit")) {
				standIn.stop();
				return;
			} else if (words[0].equals("record")) {
				System.out.println("added " + TextFormat.shortDebugString(standIn.addActivityRecord(words.length > 1 ? words[1] : "")));
			} else if (words[0].equals("show")) {
				System.out.println(TextFormat.printer().printToString(standIn.getModel()));
			} else if (!words[0].isEmpty()) {
				System.out.println("commands: record ROI | show | quit");
			}
		}
		// without a console it serves until the process is ended
	}
}
