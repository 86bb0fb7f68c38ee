// Stand-in AXIS PTZ camera (VAPIX axis-cgi over HTTP, Digest authentication); with two channels it is the dual model (shared pan/tilt, own zoom/focus per channel).
package standin.cameras;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AxisCamera
{
	/** Lens state of one channel. */
	static class Lens
	{
		double zoom = 1, focus = 5000, zoomSpeed, focusSpeed;
		boolean autoFocus = true, autoIris = true;
	}

	protected final StandInHttp http;
	protected final Map<String, String> params = new TreeMap<>();
	protected final Lens[] lenses;
	protected double pan, tilt, panSpeed, tiltSpeed;
	private long lastAdvance = System.currentTimeMillis();

	public AxisCamera(String name, String host, int port, String username, String password, int channels) throws IOException
	{
		lenses = new Lens[channels];
		for (int i = 0; i < channels; i++)
		{
			lenses[i] = new Lens();
			params.put("Image.I" + i + ".Stream.FPS", i == 0 ? "15" : "9");
			params.put("Image.I" + i + ".Appearance.Compression", i == 0 ? "30" : "50");
			params.put("Image.I" + i + ".Appearance.Resolution", i == 0 ? "1280x720" : "640x480");
		}
		params.put("Properties.Image.Resolution", "1920x1080,1280x720,800x600,640x480,320x240");
		http = new StandInHttp(name, host, port, StandInHttp.Auth.DIGEST, username, password, this::handle);
	}

	public void stop()
	{
		http.stop();
	}

	protected synchronized StandInHttp.Reply handle(String path, Map<String, String> q)
	{
		switch (path)
		{
			case "/axis-cgi/date.cgi":
				return StandInHttp.Reply.ok(new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US).format(new Date()) + "\n");
			case "/axis-cgi/param.cgi":
				return param(q);
			case "/axis-cgi/imagesize.cgi":
			{
				String[] wh = params.get("Image.I" + (channel(q) - 1) + ".Appearance.Resolution").split("x");
				return StandInHttp.Reply.ok("image width = " + wh[0] + "\nimage height = " + wh[1] + "\n");
			}
			case "/axis-cgi/com/ptz.cgi":
				return ptz(q);
			default:
				return new StandInHttp.Reply(404, "");
		}
	}

	private StandInHttp.Reply param(Map<String, String> q)
	{
		StringBuilder sb = new StringBuilder();
		if ("list".equals(q.get("action")))
		{
			String group = q.get("group");
			params.forEach((k, v) ->
			{
				if (k.equals(group) || k.startsWith(group + "."))
					sb.append(k).append('=').append(v).append('\n');
			});
			return StandInHttp.Reply.ok(sb.length() > 0 ? sb.toString() : "# Error: Error -1 getting param in group '" + group + "'\n");
		}
		if ("update".equals(q.get("action")))
		{
			q.forEach((k, v) ->
			{
				if (!k.equals("action"))
					params.put(k, v);
			});
			return StandInHttp.Reply.ok("OK\n");
		}
		return StandInHttp.Reply.ok("# Request failed: unknown action\n");
	}

	protected int channel(Map<String, String> q)
	{
		int c = Integer.parseInt(q.getOrDefault("camera", "1"));
		if (c < 1 || c > lenses.length)
			throw new IllegalArgumentException("no camera " + c);
		return c;
	}

	/** Continuous moves run at rate/100 * 30 degrees (or 3000 steps) per second. */
	protected void advance()
	{
		long now = System.currentTimeMillis();
		double dt = (now - lastAdvance) / 1000.0;
		lastAdvance = now;
		pan = wrap(pan + panSpeed * 0.3 * dt);
		tilt = clamp(tilt + tiltSpeed * 0.3 * dt, -90, 90);
		for (Lens l : lenses)
		{
			l.zoom = clamp(l.zoom + l.zoomSpeed * 30 * dt, 1, 9999);
			l.focus = clamp(l.focus + l.focusSpeed * 30 * dt, 1, 9999);
		}
	}

	private StandInHttp.Reply ptz(Map<String, String> q)
	{
		advance();
		Lens lens = lenses[channel(q) - 1];
		if ("position".equals(q.get("query")))
		{
			boolean moving = panSpeed != 0 || tiltSpeed != 0 || lens.zoomSpeed != 0 || lens.focusSpeed != 0;
			return StandInHttp.Reply.ok(String.format(Locale.US, "pan=%.4f\ntilt=%.4f\nzoom=%d\nfocus=%d\nautofocus=%s\nautoiris=%s\nmoving=%s\n",
					pan, tilt, Math.round(lens.zoom), Math.round(lens.focus), onOff(lens.autoFocus), onOff(lens.autoIris), moving ? "yes" : "no"));
		}
		for (Map.Entry<String, String> e : q.entrySet())
		{
			String v = e.getValue();
			switch (e.getKey())
			{
				// An absolute pan or tilt lands at once here, while a real head takes time to turn
				// to the new angle.
				case "pan": pan = wrap(Double.parseDouble(v)); break;
				case "tilt": tilt = clamp(Double.parseDouble(v), -90, 90); break;
				case "rpan": pan = wrap(pan + Double.parseDouble(v)); break;
				case "rtilt": tilt = clamp(tilt + Double.parseDouble(v), -90, 90); break;
				case "zoom": lens.zoom = clamp(Double.parseDouble(v), 1, 9999); break;
				case "focus": lens.focus = clamp(Double.parseDouble(v), 1, 9999); lens.autoFocus = false; break;
				case "autofocus": lens.autoFocus = v.equals("on"); break;
				case "autoiris": lens.autoIris = v.equals("on"); break;
				// Home is fixed here at pan 0, tilt 0 and zoom 1 on the selected channel. An AXIS
				// camera instead goes to its configured home position.
				case "move": if (v.equals("home")) { pan = 0; tilt = 0; lens.zoom = 1; } break;
				case "continuouspantiltmove":
				{
					String[] r = v.split(",");
					panSpeed = Double.parseDouble(r[0]);
					tiltSpeed = Double.parseDouble(r[1]);
					break;
				}
				case "continuouszoommove": lens.zoomSpeed = Double.parseDouble(v); break;
				case "continuousfocusmove": lens.focusSpeed = Double.parseDouble(v); break;
				case "camera": break;
				default: throw new IllegalArgumentException("unknown ptz.cgi argument " + e.getKey());
			}
		}
		return new StandInHttp.Reply(204, "");
	}

	private static String onOff(boolean b)
	{
		return b ? "on" : "off";
	}

	static double clamp(double v, double min, double max)
	{
		return Math.max(min, Math.min(max, v));
	}

	/** AXIS pan runs from -180 to 180 degrees. */
	protected double wrap(double panDegrees)
	{
		double p = ((panDegrees + 180) % 360 + 360) % 360 - 180;
		return p == -180 ? 180 : p;
	}
}
