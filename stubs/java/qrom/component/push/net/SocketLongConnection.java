package qrom.component.push.net;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

/**
 * Stand-in for the push component's native long-connection library (outside code that can't be
 * had; LongConnMgr's native calls fail without it): the same long connection over a plain Java
 * socket. A frame is one WUP packet, which starts with its own 4-byte length; each frame read is
 * handed whole to the listener, and the server closing the socket is told as onLcClose.
 */
public class SocketLongConnection implements LongConnection {
    private final LongConnListener listener;
    private final ConnInfo connInfo = new ConnInfo();
    private Socket socket;

    public SocketLongConnection(LongConnListener listener) {
        this.listener = listener;
    }

    @Override
    public ConnInfo getConnInfo() {
        return connInfo;
    }

    @Override
    public synchronized boolean isConnected() {
        return connInfo.connected;
    }

    @Override
    public synchronized LongConnProxy.DO_LC_CONNECT_ST doLcConnect(String ip, int port) {
        doLcClose();
        try {
            final Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), 5000);
            socket = s;
            connInfo.setAddress(ip, port);
            connInfo.connected = true;
            new Thread(new Runnable() {
                public void run() {
                    read(s);
                }
            }, "push-connection").start();
            return LongConnProxy.DO_LC_CONNECT_ST.IP_OK;
        } catch (IOException | IllegalArgumentException e) {
            return LongConnProxy.DO_LC_CONNECT_ST.IP_NOK;
        }
    }

    @Override
    public synchronized int doLcSend(byte[] data) {
        try {
            socket.getOutputStream().write(data);
            return data.length;
        } catch (IOException | NullPointerException e) {
            return -1;
        }
    }

    @Override
    public synchronized void doLcClose() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            // closed already
        }
        socket = null;
        connInfo.connected = false;
    }

    private void read(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int len = in.readInt();
                byte[] frame = new byte[len];
                ByteBuffer.wrap(frame).putInt(len);
                in.readFully(frame, 4, len - 4);
                listener.onLcResponse(frame, len);
            }
        } catch (IOException e) {
            synchronized (this) {
                if (s != socket)
                    return;
                socket = null;
                connInfo.connected = false;
            }
            listener.onLcClose();
        }
    }
}
