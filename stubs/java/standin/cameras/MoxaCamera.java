// Stand-in Moxa VPort video encoder: moxa-cgi getParam.cgi/setParam.cgi with name=value replies, Basic authentication.
package standin.cameras;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class MoxaCamera
{
	private final StandInHttp http;
	private final Map<String, String> params = new TreeMap<>();

	public MoxaCamera(String host, int port, String username, String password) throws IOException
	{
		params.put("video01_size01_mjpg", "3");
		params.put("video01_quant01_mjpg", "8");
		params.put("video01_maxframe01_mjpg", "15");
		params.put("video01_size01_h264", "1");
		params.put("video01_quant01_h264", "6");
		params.put("video01_maxframe01_h264", "30");
		http = new StandInHttp("moxa", host, port, StandInHttp.Auth.BASIC, username, password, this::handle);
	}

	public void stop()
	{
		http.stop();
	}

	private synchronized StandInHttp.Reply handle(String path, Map<String, String> q)
	{
		StringBuilder sb = new StringBuilder();
		switch (path)
		{
			case "/moxa-cgi/getParam.cgi":
				for (String name : q.keySet())
				{
					if (params.containsKey(name))
						sb.append(name).append('=').append(params.get(name)).append('\n');
				}
				return StandInHttp.Reply.ok(sb.toString());
			case "/moxa-cgi/setParam.cgi":
				boolean known = params.keySet().containsAll(q.keySet());
				if (known)
					params.putAll(q);
				return StandInHttp.Reply.ok("Return=" + (known ? 1 : 0) + "\n");
			default:
				return new StandInHttp.Reply(404, "");
		}
	}
}
