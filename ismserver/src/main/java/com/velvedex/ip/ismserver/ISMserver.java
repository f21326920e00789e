package com.velvedex.ip.ismserver;

/**
 * The server's start: java -Dpropsfile="(Properties file)" com.velvedex.ip.ismserver.ISMserver
 */
public final class ISMserver
{
    public static void main(String[] args)
    {
        new Server(args).processSocket();
    }
}
