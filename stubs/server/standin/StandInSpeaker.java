/*
 * Stand-in speaker. A speaker is a device, so this is a plain stand-in that lets the app's code run:
 * its UPnP side is UpnpSpeaker; its HTTP side is here, a server on 127.0.0.1 at a free port that
 * answers the speaker's HTTP API
 * ({@code /httpapi.asp?command=...}) in the shape the app's parsers read, and keeps what is set
 * (name, sleep timer, input source, play or pause, presets, hotspot key, update server, slaves,
 * their masks, channels, volumes and names, the Bluetooth transmitter's state and its paired speakers)
 * so that it reads back. Its status reports a USB disk
 * while its UPnP side holds the queue USBDiskQueue, and a TF card while tfCard is set. Its Alexa
 * side keeps the speaker's Alexa profile,
 * the Amazon tokens it is handed (its sign-in state follows them), the Alexa language and request
 * sound, and counts the push-to-talk audio it receives. It keeps the music services' sign-ins
 * ({@code getUserInfo:<service>}, {@code getLoginInfo:<service>}: commands named after the app's
 * methods, as the app's code gives no text for them), and reports its firmware release, internet and
 * input modes ({@code plm_support}, bit n for the menu's mode code n) in its status. Started by the tests and by the start command.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class StandInSpeaker {

    /** A speaker grouped under this one, known only through this one's API. */
    public static class Slave {
        public String ip, name, uuid, ssid = "", version = "4.2.8020";
        public String mask = "0";
        public int volume, channel;

        public Slave(String ip, String name, String uuid) {
            this.ip = ip;
            this.name = name;
            this.uuid = uuid;
        }
    }

    public final String uuid;
    public volatile String name;
    public volatile String ssid = "HomeNet";
    public volatile String mode = "wifi";
    public volatile int volume = 20;
    public volatile int rssi = -45;
    /** "play" or "pause", as the last command set it. */
    public volatile String playState = "stop";
    /** The queues made presets, in order. */
    public final List<String> presets = new CopyOnWriteArrayList<>();
    public volatile String securemode = "0", psk = "";
    public volatile String updateServer = "http://fwupdate.old-server.example:8020/update";
    /** The access points the speaker sees, as JSON objects of its scan list. */
    public final List<String> aps = new ArrayList<>();
    public final Map<String, Slave> slaves = new LinkedHashMap<>();
    /** Every command received, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    public final UpnpSpeaker upnp;
    /** The TVS account the speaker is signed in with (JSON), empty when none. */
    public volatile String tvsAccount = "";
    /** The music services' sign-ins it keeps (service, as the app names it, to the JSON it answers). */
    public final Map<String, String> accounts = new java.util.concurrent.ConcurrentHashMap<>();
    /** Its firmware release, whether it reaches the internet, its input modes (bit n: mode code n). */
    public volatile String firmware = "4.2.8020";
    public volatile boolean internet = true;
    public volatile int plmSupport = (1 << 1) | (1 << 2) | (1 << 4);
    /** Whether a TF card is in it. */
    public volatile boolean tfCard;
    // Setup mode: the routers' passwords (SSID to key, set by the test), the router and key it was told
    // to join, how joining went (OK, PAIRFAIL; PROCESS before), the Alexa profile its status reports
    public final Map<String, String> routerKeys = new java.util.concurrent.ConcurrentHashMap<>();
    public volatile String joinSsid, joinKey, connectState = "PROCESS", statusAlexaProfile = "";
    private volatile long shutdownAt;
    /** The Bluetooth transmitter: its state (0 stopped, 1 running), mode, and the speakers paired before. */
    public volatile int btCode, btMode;
    public final List<String> btHistory = new CopyOnWriteArrayList<>();
    private HttpServer server;

    // Alexa side: the speaker's own Alexa profile, the Amazon tokens it was handed (null: signed out),
    // the language (null: a firmware without it) and request sound, and push-to-talk
    public final Map<String, String> alexaProfile = new LinkedHashMap<>();
    public volatile String amazonAccessToken, amazonRefreshToken;
    public volatile String alexaLanguage = "en-US";
    public volatile int handsFree = 1, havePrompt = 1;
    /** FREE, BUSY or NOMEMORY. */
    public volatile String intercomStatus = "FREE";
    public final AtomicLong intercomBytes = new AtomicLong();
    private byte[] body = new byte[0];

    {
        alexaProfile.put("userId", "amzn1.account.STANDIN");
        alexaProfile.put("clientId", "amzn1.application-oa2-client.standin");
        alexaProfile.put("productId", "GGMM_Speaker");
        alexaProfile.put("serialNumber", "SN-0001");
        alexaProfile.put("redirectUri", "https%3A%2F%2Fspeaker.invalid%2Fauthresponse");
        alexaProfile.put("refreshToken", "Atzr|speaker");
        alexaProfile.put("accessToken", "Atza|speaker");
    }

    public StandInSpeaker(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
        this.upnp = new UpnpSpeaker(uuid, () -> this.name);
    }

    /** Starts both sides and gives the address the app reaches the HTTP API at ("127.0.0.1:port"). */
    public String start() throws IOException {
        upnp.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/httpapi.asp", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String command = query == null ? "" : decode(query.replaceFirst("^command=", ""));
            body = exchange.getRequestBody().readAllBytes();
            byte[] reply = answer(command).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        upnp.stop();
    }

    synchronized String answer(String command) {
        commands.add(command);
        String[] part = command.split(":", 3);
        String arg = part.length > 1 ? command.substring(part[0].length() + 1) : "";
        switch (part[0]) {
            case "getStatusEx":
                if (arg.startsWith("ip:")) {
                    Slave slave = slaves.get(arg.substring(3));
                    return slave == null ? "unknown device" : status(slave.uuid, slave.name, slave.ssid);
                }
                return status(uuid, name, ssid).replaceFirst("}$", (statusAlexaProfile.isEmpty() ? "" : ",\"alexaProfile\":\"" + statusAlexaProfile + "\"") + ",\"usb\":\"" + (upnp.queues.containsKey("USBDiskQueue") ? 1 : 0) + "\"}")
                        .replace("4.2.8020", firmware).replaceFirst("}$", ",\"internet\":\"" + (internet ? 1 : 0)
                        + "\",\"plm_support\":\"" + Integer.toHexString(plmSupport) + "\",\"tf\":\"" + (tfCard ? 1 : 0) + "\"}");
            case "getDebugInfo":
                return "{\"uuid\":\"" + uuid + "\",\"mode\":\"" + mode + "\"}";
            case "queryStatus":
                return "{\"code\":" + btCode + ",\"mode\":" + btMode + "}";
            case "startServer":
                btMode = Integer.parseInt(arg);
                btCode = 1;
                return "OK";
            case "queryHistory":
                return btHistory.isEmpty() ? "[]" : "[\"" + String.join("\",\"", btHistory) + "\"]";
            case "getShutdown":
                return String.valueOf(shutdownAt == 0 ? -1 : (shutdownAt - System.currentTimeMillis() + 999) / 1000);
            case "setShutdown":
                int seconds = Integer.parseInt(arg);
                shutdownAt = seconds <= 0 ? 0 : System.currentTimeMillis() + seconds * 1000L;
                return "OK";
            case "setPlayerCmd":
                if (arg.equals("play") || arg.equals("pause")) {
                    playState = arg;
                    return "OK";
                }
                if (part.length < 3) return "unknown command";
                if (part[1].equals("switchmode")) mode = part[2];
                else if (part[1].equals("vol")) volume = Integer.parseInt(part[2]);
                else return "unknown command";
                return "OK";
            case "getPlayerStatus":
                return "{\"mode\":\"" + mode + "\",\"vol\":\"" + volume + "\"}";
            case "presetAlbums":
                presets.add(arg);
                return "OK";
            case "removePreset":
                return presets.remove(arg) ? "OK" : "unknown preset";
            case "updatePresets":
                presets.clear();
                presets.addAll(java.util.Arrays.asList(arg.split("\n", -1)));
                return "OK";
            case "setRouterConnect":
                String[] join = arg.split(":", 2);
                joinSsid = join[0];
                joinKey = join.length > 1 ? join[1] : "";
                connectState = joinKey.equals(routerKeys.get(joinSsid)) ? "OK" : "PAIRFAIL";
                return connectState;
            case "getConnectState":
                return connectState;
            case "wlanGetApListEx":
                return "{\"res\":\"" + aps.size() + "\",\"aplist\":[" + String.join(",", aps) + "]}";
            case "getUpdateServer":
                return updateServer;
            case "setUpdateServer":
                updateServer = arg;
                return "OK";
            case "getNetwork":
                return "{\"securemode\":\"" + securemode + "\",\"psk\":\"" + psk + "\",}";
            case "setNetwork":
                securemode = part[1];
                psk = part.length > 2 ? part[2] : "";
                return "OK";
            case "setDeviceName":
                name = arg;
                return "OK";
            case "setHexDeviceName":
                byte[] bytes = new byte[arg.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(arg.substring(2 * i, 2 * i + 2), 16);
                }
                name = new String(bytes, StandardCharsets.UTF_8);
                return "OK";
            case "timeSync":
            case "reboot":
                return "OK";
            case "getLoginInfo":
                return accounts.getOrDefault(arg, "{\"msg\":\"not login\"}");
            case "getUserInfo":
                if (!arg.equals("ALEXA"))
                    return accounts.getOrDefault(arg, "{\"msg\":\"not login\"}");
                return "{\"msg\":\"" + (tvsAccount.isEmpty() ? "not login" : "login") + "\"}";
            case "setUserInfo":
                tvsAccount = arg;
                return "OK";
            case "multiroom":
                return multiroom(part[1], part.length > 2 ? part[2] : "");
            case "fetchAlexaProfile":
                StringBuilder profile = new StringBuilder();
                alexaProfile.forEach((k, v) -> profile.append(profile.length() == 0 ? "{" : ",").append("\"" + k + "\":\"" + v + "\""));
                return profile.append("}").toString();
            case "setAmazonAccessToken":
                amazonAccessToken = part[1];
                amazonRefreshToken = part.length > 2 ? part[2] : "";
                return "OK";
            case "getLoginStatus":
                return amazonAccessToken == null ? "not login" : "login";
            case "logout":
                amazonAccessToken = amazonRefreshToken = null;
                return "OK";
            case "getLanguage":
                return alexaLanguage == null ? "unknown command" : alexaLanguage;
            case "setLanguage":
                alexaLanguage = arg;
                return "OK";
            case "getSoundState":
                return "{\"hands_free\":" + handsFree + ",\"have_prompt\":" + havePrompt + "}";
            case "setSoundState":
                havePrompt = Integer.parseInt(arg);
                return "OK";
            case "getIntercomStatus":
                return intercomStatus;
            case "sendIntercomData":
                intercomBytes.addAndGet(body.length);
                return "OK";
            default:
                return "unknown command";
        }
    }

    private String multiroom(String action, String arg) {
        if (action.equals("getSlaveList")) {
            StringBuilder list = new StringBuilder();
            for (Slave s : slaves.values()) {
                list.append(list.length() == 0 ? "" : ",").append(String.format(
                        "{\"name\":\"%s\",\"uuid\":\"%s\",\"ip\":\"%s\",\"version\":\"%s\",\"ssid\":\"%s\","
                                + "\"mask\":\"%s\",\"volume\":%d,\"mute\":\"0\",\"channel\":%d}",
                        s.name, s.uuid, s.ip, s.version, s.ssid, s.mask, s.volume, s.channel));
            }
            return "{\"slaves\":" + slaves.size() + ",\"slave_list\":[" + list + "]}";
        }
        if (action.equals("Ungroup")) {
            slaves.clear();
            return "OK";
        }
        String[] target = arg.split(":", 2);
        Slave slave = slaves.get(target[0]);
        if (slave == null) return "failed";
        switch (action) {
            case "SlaveMask": slave.mask = "1"; break;
            case "SlaveUnMask": slave.mask = "0"; break;
            case "SlaveKickout": slaves.remove(slave.ip); break;
            case "SlaveChannel": slave.channel = Integer.parseInt(target[1]); break;
            case "SlaveVolume": slave.volume = Integer.parseInt(target[1]); break;
            case "SlaveDeviceName": slave.name = target[1]; break;
            default: return "unknown command";
        }
        return "OK";
    }

    private String status(String uuid, String name, String ssid) {
        return "{\"uuid\":\"" + uuid + "\",\"DeviceName\":\"" + name + "\",\"ssid\":\"" + ssid
                + "\",\"upnp_uuid\":\"uuid:" + uuid + "\",\"RSSI\":\"" + rssi + "\",\"firmware\":\"4.2.8020\"}";
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
