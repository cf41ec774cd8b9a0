package qrom.component.push.net;

/** A long connection to the push server; what comes back goes to its LongConnListener. */
public interface LongConnection {
    ConnInfo getConnInfo();

    LongConnProxy.DO_LC_CONNECT_ST doLcConnect(String ip, int port);

    int doLcSend(byte[] data);

    boolean isConnected();

    void doLcClose();
}
