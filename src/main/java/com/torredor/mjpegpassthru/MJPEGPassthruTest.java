/*
 * Runs a short demonstration: a client opens a listening socket and prints each frame's size, the
 * server subscribes it and pumps frames from the URL in args[0] or a default, and after one second
 * both quit.
 */
package com.torredor.mjpegpassthru;

public class MJPEGPassthruTest {

    public static void main(String[] args) {

        String url = args.length > 0 ? args[0] : "http://192.168.1.121/moxa-cgi/getsnapshot.cgi?chindex=1";
        MJPEGPassthruServer passThruServer = new MJPEGPassthruServer(url);
        MJPEGPassthruClient passThruClient = new MJPEGPassthruClient();
        passThruClient.addMJPEGPassthruClientListener((buffer, size) -> System.out.println("frame of " + size + " bytes"));

        if (passThruClient.configure()) {
            passThruClient.start();
        }

        // The address and port come from configure(), so this line must run after it.
        passThruServer.addSubscriber(new MJPEGPassthruSubscriber(passThruClient.getAddress(), passThruClient.getPort()));

        passThruServer.start();

        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

        passThruClient.quit();

        passThruServer.quit();


    }
}
