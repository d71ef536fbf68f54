package com.garviro.cyvod.net.im;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Holds the app's one XMPP connection: Common.imLogin adds it after logging in, the chat screens
 * take it from here.
 */
public class ConnectionManager {
    private static XMPPTCPConnection connection;

    /**
     * True while the held connection is connected and logged in; Common.imLogin logs in again
     * whenever this is false.
     */
    public static synchronized boolean isConnected() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Holds conn from now on. A connection held before is closed.
     */
    public static synchronized void addConnection(XMPPTCPConnection conn) {
        if (connection != null && connection != conn) {
            connection.disconnect();
        }
        connection = conn;
    }

    public static synchronized XMPPTCPConnection getConnection() {
        return connection;
    }

    /**
     * Closes the held connection and forgets it.
     */
    public static synchronized void removeConnection() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
