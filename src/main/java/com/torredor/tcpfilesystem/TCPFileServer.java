package com.torredor.tcpfilesystem;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

// This class is paired with TCPFileClient and together they form a
// method of transfering files over a network connection.
//
// TCPFileClient runs a ServerSocket that listens over a port
// selected from NetUtilities.getNextAvailableTcpPort().
//
// Sends the TCPFileData to a listening TCPFileClient, framed as
//
// length  - size of the rest of the message
// payload - metadata pairs followed by the data

public class TCPFileServer {

    private final TCPFileData data;

    public TCPFileServer(TCPFileData data) {
        this.data = data;
    }

    /**
     * Each call opens a new connection. Closing the buffered stream flushes it and closes the
     * socket.
     */
    public void send(InetAddress address, int port) throws IOException {
        Socket socket = new Socket(address, port);
        OutputStream os = socket.getOutputStream();

        try (final BufferedOutputStream out = new BufferedOutputStream(os, 1024)) {
            ByteBuffer buffer = data.getAsBuffer();
            // The buffer from getAsBuffer already starts with the 4-byte length prefix. Writing by
            // array and limit sends the shared cached buffer whole on every call.
            out.write(buffer.array(), 0, buffer.limit());
        }
    }
}
