package com.torredor.mjpegpassthru;

public class MJPEGPassthruTest {

    public static void main(String[] args) {

        MJPEGPassthruServer passThruServer = new MJPEGPassthruServer("http://192.168.1.121/moxa-cgi/getsnapshot.cgi?chindex=1");
        MJPEGPassthruClient passThruClient = new MJPEGPassthruClient();

        if (passThruClient.configure()) {
            passThruClient.start();
        }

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
