package qrom.component.push.net;

/** A long connection's state: connected, and to which address. */
public class ConnInfo {
    public boolean connected;
    public String ip;
    public int port;

    public void setAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
