package org.mediaserver.core;

/** The phone's own media server, from which the speaker fetches the phone's songs and pictures. */
public class ServerConfig {
    public static int port = 8192;
}
