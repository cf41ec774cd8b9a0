/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): runs action callbacks
 * and GENA subscriptions on its own threads, and serves the HTTP callback that subscribed events
 * arrive at (started with the first subscription, on all interfaces).
 */
package org.teleal.cling.controlpoint;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.teleal.cling.transport.Http;

public class ControlPoint {
    final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
    final Map<String, SubscriptionCallback> subscriptions = new ConcurrentHashMap<String, SubscriptionCallback>();
    private ServerSocket server;
    private int count;

    /** Sends the action; its callback's hooks run on the control point's threads. */
    public void execute(ActionCallback callback) {
        executor.execute(callback);
    }

    /** Subscribes; the callback hears of the events on the control point's callback-server thread. */
    public synchronized void execute(SubscriptionCallback callback) {
        try {
            if (server == null) {
                server = new ServerSocket(0);
                final ServerSocket callbacks = server;
                executor.execute(() -> serve(callbacks));
            }
        } catch (IOException e) {
            callback.failed(e);
            return;
        }
        callback.controlPoint = this;
        callback.path = "/event/" + (++count);
        callback.port = server.getLocalPort();
        subscriptions.put(callback.path, callback);
        executor.execute(callback);
    }

    private void serve(ServerSocket callbacks) {
        while (!callbacks.isClosed()) {
            try (Socket socket = callbacks.accept()) {
                Http request = Http.read(new BufferedInputStream(socket.getInputStream()));
                SubscriptionCallback callback = subscriptions.get(request.start.split(" ")[1]);
                Http.write(socket.getOutputStream(), callback == null ? "HTTP/1.1 412 Precondition Failed" : "HTTP/1.1 200 OK", "");
                if (callback != null)
                    callback.received(request.body);
            } catch (IOException e) {
                // a broken callback connection; the next one is served
            }
        }
    }

    public synchronized void shutdown() {
        executor.shutdownNow();
        try {
            if (server != null)
                server.close();
        } catch (IOException ignored) {
        }
    }
}
