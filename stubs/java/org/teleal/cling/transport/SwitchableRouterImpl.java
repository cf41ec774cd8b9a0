/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the switchable router.
 * Enabled, it sends an SSDP M-SEARCH at once and then every timeoutSeconds / 3 seconds to the
 * address in the system property upnp.search.address (host:port, default the UPnP multicast
 * address 239.255.255.250:1900), and hands each answer to the protocol factory. Disabled, it
 * closes its socket and stops searching.
 */
package org.teleal.cling.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.transport.spi.InitializationException;

/**
 * Unlike Cling's router, which only sends what the control point's search and other protocols hand
 * it and also hears multicast NOTIFY announcements, this stub sends its own M-SEARCH on a timer
 * and hears only the answers that reach its one unicast socket.
 */
public class SwitchableRouterImpl implements Router {
    private static final Logger logger = Logger.getLogger(Router.class.getName());
    public static final String SEARCH_ADDRESS = "upnp.search.address";

    /** The write lock that enabling and disabling hold. */
    protected Lock writeLock = new ReentrantReadWriteLock().writeLock();
    private final org.teleal.cling.protocol.ProtocolFactory protocolFactory;
    private final int intervalSeconds;
    private DatagramSocket socket;
    private ScheduledExecutorService executor;

    public SwitchableRouterImpl(UpnpServiceConfiguration configuration, org.teleal.cling.protocol.ProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
        this.intervalSeconds = Math.max(1, configuration.getTimeoutSeconds() / 3);
    }

    /** Enables the router; false when it was enabled already or could not start. */
    public boolean enable() {
        lock(writeLock);
        try {
            if (socket != null)
                return false;
            try {
                socket = new DatagramSocket();
            } catch (SocketException e) {
                handleStartFailure(new InitializationException("Could not open the search socket", e));
                return false;
            }
            final DatagramSocket searchSocket = socket;
            executor = Executors.newScheduledThreadPool(3);
            executor.execute(() -> receive(searchSocket));
            executor.scheduleWithFixedDelay(() -> search(searchSocket), 0, intervalSeconds, TimeUnit.SECONDS);
            return true;
        } finally {
            unlock(writeLock);
        }
    }

    /** Disables the router; false when it was disabled already. */
    public boolean disable() {
        lock(writeLock);
        try {
            return close();
        } finally {
            unlock(writeLock);
        }
    }

    @Override
    public void shutdown() {
        lock(writeLock);
        try {
            close();
        } finally {
            unlock(writeLock);
        }
    }

    private boolean close() {
        if (socket == null)
            return false;
        socket.close();
        executor.shutdownNow();
        socket = null;
        return true;
    }

    /** A start failure leaves the router disabled. */
    public void handleStartFailure(InitializationException ex) {
        logger.warning("Router not started: " + ex + ": " + ex.getCause());
    }

    protected int getLockTimeoutMillis() {
        return 6000;
    }

    protected void lock(Lock lock) {
        try {
            if (lock.tryLock(getLockTimeoutMillis(), TimeUnit.MILLISECONDS))
                return;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        throw new IllegalStateException("Router not available after " + getLockTimeoutMillis() + " ms");
    }

    protected void unlock(Lock lock) {
        lock.unlock();
    }

    private void search(DatagramSocket searchSocket) {
        // Expiry runs here, before each search; in Cling the registry's own maintenance thread
        // removes devices whose advertised max-age has run out.
        protocolFactory.expire();
        String address = System.getProperty(SEARCH_ADDRESS, "239.255.255.250:1900");
        int colon = address.lastIndexOf(':');
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Http.write(out, "M-SEARCH * HTTP/1.1", "", "HOST", address, "MAN", "\"ssdp:discover\"", "MX", "3", "ST", "upnp:rootdevice");
            searchSocket.send(new DatagramPacket(out.toByteArray(), out.size(),
                    new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))));
        } catch (IOException e) {
            logger.warning("Search not sent: " + e);
        }
    }

    private void receive(DatagramSocket searchSocket) {
        byte[] buffer = new byte[4096];
        while (!searchSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                searchSocket.receive(packet);
                final IncomingDatagramMessage answer = new IncomingDatagramMessage(packet.getAddress(), Http.read(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())));
                executor.execute(() -> protocolFactory.received(answer));
            } catch (Exception e) {
                if (!searchSocket.isClosed())
                    logger.fine("Answer not read: " + e);
            }
        }
    }
}
