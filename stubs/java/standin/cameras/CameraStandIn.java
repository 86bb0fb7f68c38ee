// Starts one stand-in camera: CameraStandIn FAMILY HOST[:PORT] [USER PASSWORD], FAMILY one of axis, axis-dual, flir, panasonic, rvision, moxa.
package standin.cameras;

public class CameraStandIn
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: CameraStandIn axis|axis-dual|flir|panasonic|rvision|moxa HOST[:PORT] [USER PASSWORD]");
			System.exit(2);
		}
		String[] hostPort = args[1].split(":");
		String host = hostPort[0];
		int port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80;
		String user = args.length > 2 ? args[2] : "root";
		String password = args.length > 3 ? args[3] : "pass";
		switch (args[0])
		{
			case "axis": new AxisCamera("axis", host, port, user, password, 1); break;
			case "axis-dual": new AxisCamera("axis-dual", host, port, user, password, 2); break;
			case "flir": new FlirCamera(host, port); break;
			case "panasonic": new PanasonicCamera(host, port, user, password); break;
			case "rvision": new RVisionCamera(host, port, user, password); break;
			case "moxa": new MoxaCamera(host, port, user, password); break;
			default:
				System.err.println("unknown camera family " + args[0]);
				System.exit(2);
		}
	}
}
