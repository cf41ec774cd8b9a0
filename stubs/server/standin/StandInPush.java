package standin;

import com.qq.jce.wup.UniPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push (TCM) server, a server that commands other machines, so a plain stand-in
 * that lets the app's push service run. On 127.0.0.1 at a free port it takes the service's long
 * connections (each frame a WUP packet, which starts with its own 4-byte length), gives a new token
 * for each register request (packageName, qua), drops a token on unRegister (tokenId) and pushes the messages a test hands it to the connection the
 * token was registered over.
 */
public class StandInPush {
    /** Each token given, and the package it was given to. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The register requests ("package qua"). */
    public final List<String> registers = new CopyOnWriteArrayList<>();
    private final Map<String, Socket> byToken = new ConcurrentHashMap<>();
    private final List<Socket> open = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    /** Starts it and gives its address ("127.0.0.1:port"), the value of the setting tcm.push.address. */
    public String start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::accept, "stand-in push").start();
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        drop();
    }

    /** Closes the connections open now, as a network drop does. */
    public void drop() throws IOException {
        for (Socket socket : open)
            socket.close();
    }

    /** The connections open now. */
    public int connections() {
        return open.size();
    }

    /** Pushes a message to the token's app; false when the token is unknown or its connection closed. */
    public boolean push(String token, int msgId, int msgType, byte[] extra) throws IOException {
        Socket socket = byToken.get(token);
        if (socket == null || !open.contains(socket))
            return false;
        UniPacket push = packet("push", 0);
        push.put("packageName", tokens.get(token));
        push.put("msgId", msgId);
        push.put("msgType", msgType);
        push.put("message", "");
        push.put("extra", extra);
        send(socket, push);
        return true;
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                open.add(socket);
                new Thread(() -> serve(socket), "stand-in push connection").start();
            }
        } catch (IOException e) {
            // stopped
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int len = in.readInt();
                byte[] frame = new byte[len];
                ByteBuffer.wrap(frame).putInt(len);
                in.readFully(frame, 4, len - 4);
                UniPacket request = new UniPacket();
                request.setEncodeName("UTF-8");
                request.decode(frame);
                answer(socket, request);
            }
        } catch (IOException e) {
            open.remove(socket);
        }
    }

    private void answer(Socket socket, UniPacket request) throws IOException {
        UniPacket reply = packet(request.getFuncName(), request.getRequestId());
        switch (request.getFuncName()) {
            case "register":
                String token = UUID.randomUUID().toString();
                tokens.put(token, request.get("packageName"));
                byToken.put(token, socket);
                registers.add(request.get("packageName") + " " + request.get("qua"));
                reply.put("ret", 0);
                reply.put("token", token);
                break;
            case "unRegister":
                String tokenId = request.get("tokenId");
                reply.put("ret", tokens.remove(tokenId) == null ? 1 : 0);
                reply.put("tokenId", tokenId);
                byToken.remove(tokenId);
                break;
            default:
                return;
        }
        send(socket, reply);
    }

    private static UniPacket packet(String func, int requestId) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName("tcm");
        packet.setFuncName(func);
        packet.setRequestId(requestId);
        return packet;
    }

    private static void send(Socket socket, UniPacket packet) throws IOException {
        synchronized (socket) {
            OutputStream out = socket.getOutputStream();
            out.write(packet.encode());
            out.flush();
        }
    }
}
