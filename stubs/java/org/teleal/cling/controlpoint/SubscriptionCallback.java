/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a GENA subscription to
 * a service's events. ControlPoint.execute(callback) subscribes (renewed at half the granted
 * time); each event's values reach eventReceived on the control point's callback-server thread;
 * a subscription that can't be made or renewed, or an unreadable event, reaches failed; end()
 * unsubscribes.
 */
package org.teleal.cling.controlpoint;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.transport.Http;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class SubscriptionCallback implements Runnable {
    protected final Service service;
    ControlPoint controlPoint;
    String path;
    int port;
    private String sid;
    private ScheduledFuture<?> renewal;

    protected SubscriptionCallback(Service service) {
        this.service = service;
    }

    protected abstract void eventReceived(org.teleal.cling.model.gena.GENASubscription subscription);

    /**
     * In this stub, failed receives only the exception. Cling's failed also takes the
     * subscription, the UPnP response and a default message, and Cling adds established, ended and
     * eventsMissed hooks that this stub does not have.
     */
    protected abstract void failed(Exception e);

    /** Subscribes, or renews the subscription. */
    @Override
    public synchronized void run() {
        URL url = service.eventUrl;
        if (controlPoint.subscriptions.get(path) != this)
            return;
        try {
            Http answer;
            if (sid == null) {
                try (DatagramSocket route = new DatagramSocket()) {
                    route.connect(InetAddress.getByName(url.getHost()), 1900);
                    String callback = "<http://" + route.getLocalAddress().getHostAddress() + ":" + port + path + ">";
                    // This stub always asks for a timeout of 1800 seconds. Cling's constructor can
                    // also take a requested duration in seconds.
                    answer = Http.request("SUBSCRIBE", url, "", "CALLBACK", callback, "NT", "upnp:event", "TIMEOUT", "Second-1800");
                }
            } else {
                answer = Http.request("SUBSCRIBE", url, "", "SID", sid, "TIMEOUT", "Second-1800");
            }
            if (answer.status() != 200 || answer.header("sid") == null)
                throw new IOException("SUBSCRIBE " + url + ": " + answer.start);
            sid = answer.header("sid");
            String timeout = answer.header("timeout");
            if (timeout != null && timeout.startsWith("Second-"))
                renewal = controlPoint.executor.schedule(this, Integer.parseInt(timeout.substring(7)) / 2, TimeUnit.SECONDS);
        } catch (Exception e) {
            failed(e);
        }
    }

    public synchronized void end() {
        controlPoint.subscriptions.remove(path);
        if (renewal != null)
            renewal.cancel(false);
        if (sid != null) {
            final String ended = sid;
            controlPoint.executor.execute(() -> {
                try {
                    Http.request("UNSUBSCRIBE", service.eventUrl, "", "SID", ended);
                } catch (IOException ignored) {
                    // the device is gone; its subscription lapses
                }
            });
        }
        sid = null;
    }

    void received(String body) {
        try {
            Map<String, org.teleal.cling.model.state.StateVariableValue> values = new HashMap<String, org.teleal.cling.model.state.StateVariableValue>();
            NodeList properties = Http.xml(body).getElementsByTagNameNS("*", "property");
            for (int n = 0; n < properties.getLength(); n++)
                for (Node node = properties.item(n).getFirstChild(); node != null; node = node.getNextSibling())
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                        values.put(node.getLocalName(), new org.teleal.cling.model.state.StateVariableValue(node.getTextContent()));
            eventReceived(new org.teleal.cling.model.gena.GENASubscription(values));
        } catch (Exception e) {
            failed(e);
        }
    }
}
