package com.velvedex.ip.ismserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the connections to other servers' distribution ports.
 */
public final class TimedSocket
{
    /**
     * Connects within the timeout, or throws; it never returns null.
     *
     * @param host the server to connect to
     * @param port its distribution port
     * @param timeout the longest wait in milliseconds
     */
    public static Socket getSocket(String host, int port, int timeout) throws IOException
    {
        Socket socket = new Socket();
        try
        {
            // Sent from the bind address, so that a peer's serverlist can name this server's IP.
            if (null != Monitor.GetBindIPAddress())
                socket.bind(new InetSocketAddress(Monitor.GetBindIPAddress(), 0));
            socket.connect(new InetSocketAddress(host, port), timeout);
        }
        catch(IOException e)
        {
            socket.close();
            throw e;
        }
        return socket;
    }
}
