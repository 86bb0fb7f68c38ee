// Stand-in Panasonic PTZ camera: cgi-bin commands with key=value replies, Basic authentication.
package standin.cameras;

import java.io.IOException;
import java.util.Map;

public class PanasonicCamera
{
	private final StandInHttp http;
	/** Pan and tilt in tenths of a degree, as absget/absctrl carry them. */
	private int pan, tilt, zoom = 1, focus = 500;
	private String h264Quality = "normal";
	private int h264Resolution = 1280, h264FrameRate = 30;
	private int nextUID = 1;

	public PanasonicCamera(String host, int port, String username, String password) throws IOException
	{
		http = new StandInHttp("panasonic", host, port, StandInHttp.Auth.BASIC, username, password, this::handle);
	}

	public void stop()
	{
		http.stop();
	}

	private synchronized StandInHttp.Reply handle(String path, Map<String, String> q)
	{
		switch (path)
		{
			case "/cgi-bin/getuid":
				return StandInHttp.Reply.ok("UID=" + (nextUID++) + "\nvcodec=" + q.get("vcodec") + "\n");
			case "/cgi-bin/jpeg":
			case "/cgi-bin/h264":
				// Both image paths answer 204 with an empty body, so no picture or video stream is
				// ever sent, unlike a real camera.
				return new StandInHttp.Reply(204, "");
			case "/cgi-bin/getinfo":
				return StandInHttp.Reply.ok("iQuality_h264=" + h264Quality + "\niResolution_h264=" + h264Resolution + "\niFrameRate_h264=" + h264FrameRate + "\n");
			case "/cgi-bin/absget":
				return StandInHttp.Reply.ok("PAN=" + pan + "\nTILT=" + tilt + "\nZOOM=" + zoom + "\nFOCUS=" + focus + "\nSTATUS=STOP\n");
			case "/cgi-bin/absctrl":
				pan = Math.floorMod(Integer.parseInt(q.getOrDefault("pan", "" + pan)), 3600);
				tilt = Math.max(-900, Math.min(900, Integer.parseInt(q.getOrDefault("tilt", "" + tilt))));
				zoom = Integer.parseInt(q.getOrDefault("zoom", "" + zoom));
				focus = Integer.parseInt(q.getOrDefault("focus", "" + focus));
				return new StandInHttp.Reply(204, "");
			case "/cgi-bin/set_h264":
				h264Resolution = Integer.parseInt(q.getOrDefault("h264_resolution", "" + h264Resolution));
				h264FrameRate = Integer.parseInt(q.getOrDefault("framerate", "" + h264FrameRate));
				h264Quality = q.getOrDefault("h264_quality", h264Quality);
				return new StandInHttp.Reply(204, "");
			default:
				return new StandInHttp.Reply(404, "");
		}
	}
}
