/*
 * Stand-in (tests): the UPnP side of the stand-in speaker, on 127.0.0.1. It answers an M-SEARCH
 * sent to its UDP port (ssdpPort()), serves its description (friendly name, UDN "uuid:" + uuid,
 * RenderingControl and PlayQueue), answers the actions the app's services send while keeping what
 * is set (queues, current queue and index, loop mode, policy, user login, alarms, volume,
 * channel; mute stays off: no action sets it), and sends LastChange events to GENA subscribers
 * of RenderingControl when its volume or channel changes and of PlayQueue when its current queue,
 * index or loop mode changes. Queue contexts are <PlayList><ListName/><Tracks><Track>...</Track>
 * </Tracks></PlayList>; alarm contexts are as
 * org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmContextParser reads them.
 */
package standin;

import static org.teleal.cling.transport.Http.esc;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.transport.Http;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UpnpSpeaker {
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1", PQ = "urn:schemas-wiimu-com:service:PlayQueue:1";
    private static final Pattern LIST_NAME = Pattern.compile("<ListName>(.*?)</ListName>"), TRACK = Pattern.compile("<Track>.*?</Track>", Pattern.DOTALL),
            ALARM = Pattern.compile("<Alarm\\b[^>]*\\bName=\"([^\"]*)\".*?</Alarm>", Pattern.DOTALL);
    private final String uuid;
    private final Supplier<String> friendlyName;
    private final ExecutorService threads = Executors.newCachedThreadPool(), events = Executors.newSingleThreadExecutor();
    private final Map<String, Subscriber> subscribers = new ConcurrentHashMap<String, Subscriber>();
    /** The queues by name; USBDiskQueue holds the songs on its USB disk. */
    public final Map<String, List<String>> queues = new ConcurrentHashMap<String, List<String>>();
    /** The address each queue was made from (its SearchUrl), by queue name. */
    public final Map<String, String> searchUrls = new ConcurrentHashMap<String, String>();
    private static final Pattern SEARCH_URL = Pattern.compile("<SearchUrl>(.*?)</SearchUrl>");
    private final Map<String, String> alarms = new LinkedHashMap<String, String>();
    /** The queue it plays and the place (from 1) of the track it plays in it. */
    public volatile String currentQueue = "";
    public volatile int index;
    private String policy, user;
    private int loopMode, volume = 30, channel;
    private DatagramSocket ssdp;
    private ServerSocket http;

    public UpnpSpeaker(String uuid, Supplier<String> friendlyName) {
        this.uuid = uuid;
        this.friendlyName = friendlyName;
    }

    public void start() throws IOException {
        ssdp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        http = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(this::answerSearches);
        threads.execute(this::serve);
    }

    public int ssdpPort() {
        return ssdp.getLocalPort();
    }

    public void stop() throws IOException {
        ssdp.close();
        http.close();
        threads.shutdownNow();
        events.shutdownNow();
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (!ssdp.isClosed()) try {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            ssdp.receive(packet);
            Http search = Http.read(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
            if (!search.start.startsWith("M-SEARCH") || !("ssdp:all".equals(search.header("st")) || "upnp:rootdevice".equals(search.header("st"))))
                continue;
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            Http.write(answer, "HTTP/1.1 200 OK", "", "CACHE-CONTROL", "max-age=1800", "EXT", "", "LOCATION", "http://127.0.0.1:" + http.getLocalPort() + "/description.xml",
                    "SERVER", "Linux UPnP/1.0 StandIn/1.0", "ST", "upnp:rootdevice", "USN", "uuid:" + uuid + "::upnp:rootdevice");
            ssdp.send(new DatagramPacket(answer.toByteArray(), answer.size(), packet.getSocketAddress()));
        } catch (IOException e) {
            // closed, or a datagram that is no search
        }
    }

    private void serve() {
        while (!http.isClosed()) try (Socket socket = http.accept()) {
            Http request = Http.read(new BufferedInputStream(socket.getInputStream()));
            String[] line = request.start.split(" ");
            String service = line[1].contains("rendercontrol") ? RC : PQ, sid = request.header("sid");
            if (line[0].equals("GET") && line[1].equals("/description.xml")) {
                Http.write(socket.getOutputStream(), "HTTP/1.1 200 OK", description(), "Content-Type", "text/xml");
            } else if (line[0].equals("POST")) {
                soap(socket, service, request.body);
            } else if (line[0].equals("SUBSCRIBE") && (sid == null || subscribers.containsKey(sid))) {
                if (sid == null) {
                    String callback = request.header("callback");
                    subscribers.put(sid = "uuid:" + UUID.randomUUID(), new Subscriber(service, new URL(callback.substring(1, callback.indexOf('>')))));
                }
                Http.write(socket.getOutputStream(), "HTTP/1.1 200 OK", "", "SID", sid, "TIMEOUT", "Second-1800");
                if (request.header("callback") != null)
                    synchronized (this) {
                        send(sid, subscribers.get(sid), lastChange(service));
                    }
            } else if (line[0].equals("UNSUBSCRIBE") && sid != null && subscribers.remove(sid) != null) {
                Http.write(socket.getOutputStream(), "HTTP/1.1 200 OK", "");
            } else {
                Http.write(socket.getOutputStream(), line[0].equals("GET") ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 412 Precondition Failed", "");
            }
        } catch (IOException e) {
            // closed, or a broken connection
        }
    }

    private void soap(Socket socket, String service, String body) throws IOException {
        String action = "", answer;
        try {
            Element call = null;
            for (Node node = Http.element(Http.xml(body).getDocumentElement(), "Body").getFirstChild(); call == null; node = node.getNextSibling())
                if (node instanceof Element)
                    call = (Element) node;
            action = call.getLocalName();
            Map<String, String> in = new HashMap<String, String>();
            for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element)
                    in.put(node.getLocalName(), node.getTextContent());
            StringBuilder out = new StringBuilder();
            for (Map.Entry<String, String> argument : act(action, in).entrySet())
                out.append('<').append(argument.getKey()).append('>').append(esc(argument.getValue())).append("</").append(argument.getKey()).append('>');
            answer = "<u:" + action + "Response xmlns:u=\"" + service + "\">" + out + "</u:" + action + "Response>";
        } catch (Exception e) {
            int code = e instanceof UnsupportedOperationException ? 401 : e instanceof NumberFormatException ? 402 : 501;
            answer = "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\">"
                    + "<errorCode>" + code + "</errorCode><errorDescription>" + esc(action + ": " + e.getMessage()) + "</errorDescription></UPnPError></detail></s:Fault>";
        }
        Http.write(socket.getOutputStream(), answer.startsWith("<s:Fault") ? "HTTP/1.1 500 Internal Server Error" : "HTTP/1.1 200 OK",
                "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>"
                        + answer + "</s:Body></s:Envelope>", "Content-Type", "text/xml; charset=\"utf-8\"");
    }

    private synchronized Map<String, String> act(String action, Map<String, String> in) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        String context = in.get("QueueContext"), name = in.get("QueueName"), alarm = in.get("AlarmName");
        switch (action) {
            case "GetControlDeviceInfo":
                out.put("CurrentVolume", "" + volume);
                out.put("CurrentMute", "0");
                out.put("CurrentChannel", "" + channel);
                break;
            case "SetVolume":
                volume = Integer.parseInt(in.get("DesiredVolume"));
                changed(RC);
                break;
            case "SetChannel":
                channel = Integer.parseInt(in.get("Channel"));
                changed(RC);
                break;
            case "GetAlarmQueue":
                if (!alarm.equals("TotalAlarmQueue") && !alarms.containsKey(alarm))
                    throw new IllegalArgumentException("no alarm " + alarm);
                out.put("AlarmContext", "<AlarmList>" + (alarm.equals("TotalAlarmQueue") ? String.join("", alarms.values()) : alarms.get(alarm)) + "</AlarmList>");
                break;
            case "SetAlarmQueue":
                for (Matcher found = ALARM.matcher(in.get("AlarmContext")); found.find(); )
                    alarms.put(found.group(1), found.group());
                break;
            case "DeleteAlarmQueue":
                if (alarms.remove(alarm) == null)
                    throw new IllegalArgumentException("no alarm " + alarm);
                break;
            case "CreateQueue":
            case "ReplaceQueue":
            case "BackUpQueue":
                queues.put(listName(context), tracks(context));
                for (Matcher found = SEARCH_URL.matcher(context); found.find(); )
                    searchUrls.put(listName(context), found.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
                break;
            case "AppendTracksInQueue":
            case "AppendTracksInQueueEx":
                queue(listName(context)).addAll(tracks(context));
                break;
            case "BrowseQueue":
                out.put("QueueContext", context(name, queue(name)));
                break;
            case "BrowseQueueUSBDisk":
                out.put("QueueContext", context("USBDiskQueue", queues.getOrDefault("USBDiskQueue", new ArrayList<String>())));
                break;
            case "DeleteQueue":
                queue(name);
                queues.remove(name);
                break;
            case "RemoveTracksInQueue":
                queue(name).subList(Integer.parseInt(in.get("RangStart")) - 1, Integer.parseInt(in.get("RangEnd"))).clear();
                break;
            case "PlayQueueWithIndex":
                int at = Integer.parseInt(in.get("Index"));
                if (at < 1 || at > queue(name).size())
                    throw new IllegalArgumentException("no track " + at);
                currentQueue = name;
                index = at;
                changed(PQ);
                break;
            case "GetQueueIndex":
                out.put("CurrentIndex", "" + (name.equals(currentQueue) ? index : 0));
                break;
            case "SetQueueLoopMode":
                loopMode = Integer.parseInt(in.get("LoopMode"));
                changed(PQ);
                break;
            case "SetQueuePolicy":
                policy = in.get("QueuePolicy");
                break;
            case "UserLogin":
                user = in.get("UserName");
                break;
            case "UserLogout":
                if (in.get("UserName").equals(user))
                    user = null;
                break;
            case "GetUserInfo":
                out.put("LoginStatus", in.get("UserName").equals(user) ? "1" : "0");
                break;
            default:
                throw new UnsupportedOperationException("no such action");
        }
        return out;
    }

    private static String listName(String context) {
        Matcher found = LIST_NAME.matcher(context);
        if (!found.find())
            throw new IllegalArgumentException("no ListName");
        return found.group(1);
    }

    private static List<String> tracks(String context) {
        List<String> tracks = new ArrayList<String>();
        for (Matcher found = TRACK.matcher(context); found.find(); )
            tracks.add(found.group());
        return tracks;
    }

    private List<String> queue(String name) {
        List<String> queue = queues.get(name);
        if (queue == null)
            throw new IllegalArgumentException("no queue " + name);
        return queue;
    }

    private static String context(String name, List<String> tracks) {
        return "<PlayList><ListName>" + name + "</ListName><Tracks>" + String.join("", tracks) + "</Tracks></PlayList>";
    }

    private String lastChange(String service) {
        return "<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/" + (service.equals(RC) ? "RCS/\"><InstanceID val=\"0\"><Volume channel=\"Master\" val=\"" + volume
                + "\"/><Mute channel=\"Master\" val=\"0\"/><Channel val=\"" + channel : "PlayQueue/\"><InstanceID val=\"0\"><CurretPlayListName val=\"" + esc(currentQueue)
                + "\"/><LoopMpde val=\"" + loopMode + "\"/><CurrentIndex val=\"" + index) + "\"/></InstanceID></Event>";
    }

    private void changed(String service) {
        for (Map.Entry<String, Subscriber> subscriber : subscribers.entrySet())
            if (subscriber.getValue().service.equals(service))
                send(subscriber.getKey(), subscriber.getValue(), lastChange(service));
    }

    private void send(final String sid, final Subscriber subscriber, String lastChange) {
        final String body = "<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><LastChange>" + esc(lastChange) + "</LastChange></e:property></e:propertyset>";
        final int seq = subscriber.seq++;
        events.execute(() -> {
            try {
                Http.request("NOTIFY", subscriber.callback, body, "Content-Type", "text/xml", "NT", "upnp:event", "NTS", "upnp:propchange", "SID", sid, "SEQ", "" + seq);
            } catch (IOException e) {
                subscribers.remove(sid);
            }
        });
    }

    private String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType><friendlyName>" + esc(friendlyName.get()) + "</friendlyName><UDN>uuid:" + uuid
                + "</UDN><serviceList>" + service(RC, "urn:upnp-org:serviceId:RenderingControl", "rendercontrol1")
                + service(PQ, "urn:wiimu-com:serviceId:PlayQueue", "PlayQueue1") + "</serviceList></device></root>";
    }

    private static String service(String type, String id, String path) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>" + id + "</serviceId><SCPDURL>/upnp/" + path + ".xml</SCPDURL><controlURL>/upnp/control/"
                + path + "</controlURL><eventSubURL>/upnp/event/" + path + "</eventSubURL></service>";
    }

    private static class Subscriber {
        final String service;
        final URL callback;
        int seq;

        Subscriber(String service, URL callback) {
            this.service = service;
            this.callback = callback;
        }
    }
}
