package qrom.component.push.net;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.qrom.tcm.StatusReceiver;

import qrom.component.push.net.cnet.LongConnMgr;

/**
 * The push service's long connection: the native one (LongConnMgr) when its library answers, else
 * the Java one (SocketLongConnection). What comes back goes on to the listener. While it is there
 * it also has the screen's on and off told to StatusReceiver.
 */
public class LongConnProxy implements LongConnListener {
    private final LongConnListener listener;
    private final LongConnection[] connections;
    private LongConnection current;
    private final StatusReceiver statusReceiver = new StatusReceiver();

    public LongConnProxy(Context context, LongConnListener listener) {
        this.listener = listener;
        connections = new LongConnection[] { new LongConnMgr(this), new SocketLongConnection(this) };
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screen.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(statusReceiver, screen);
    }

    public synchronized DO_LC_CONNECT_ST connect(String ip, int port) {
        close();
        for (LongConnection connection : connections)
            if (connection.doLcConnect(ip, port) == DO_LC_CONNECT_ST.IP_OK) {
                current = connection;
                return DO_LC_CONNECT_ST.IP_OK;
            }
        return DO_LC_CONNECT_ST.IP_NOK;
    }

    public synchronized boolean isConnected() {
        return current != null && current.isConnected();
    }

    public synchronized int send(byte[] data) {
        return current == null ? -1 : current.doLcSend(data);
    }

    public synchronized void close() {
        if (current != null)
            current.doLcClose();
        current = null;
    }

    public void release(Context context) {
        close();
        context.unregisterReceiver(statusReceiver);
    }

    @Override
    public void onLcResponse(byte[] data, int len) {
        listener.onLcResponse(data, len);
    }

    @Override
    public void onLcException(String message) {
        listener.onLcException(message);
    }

    @Override
    public void onLcTimeout() {
        listener.onLcTimeout();
    }

    @Override
    public void onLcClose() {
        listener.onLcClose();
    }

    /** Whether a long connection reached the address. */
    public enum DO_LC_CONNECT_ST {
        IP_OK, IP_NOK
    }
}
