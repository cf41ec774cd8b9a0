/*
 * Plays songs on the current speaker through two chained PlayQueue calls on its UPnP device.
 * CreateQueue is sent with XML built by queueContext, then PlayQueueWithIndex once that succeeds.
 * Only after both succeed does the started song go into the device's play status and the history,
 * on the main thread. tracks parses the same XML shape back through the same TAGS order, so the
 * two methods must change together. The instance methods play and pause instead send plain HTTP
 * player commands and ignore the reply.
 */
package com.galsaza.service;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.AlbumAction;
import com.galsaza.api.command.CommandUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MusicItem;
import com.galsaza.service.queue.QueueService;
import com.galsaza.service.upnp.ServiceCallback;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;

import org.applog.AppLog;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Plays music on the current speaker: queues a list of songs there and plays it from a song, and
 * plays or pauses what it plays.
 */
public class PlaybackController {
    /**
     * Track element names, in the order queueContext fills its values and tracks reads them back:
     * index 0 is the play URL, 6 the source.
     */
    private static final String[] TAGS = {"URL", "Title", "Artist", "Album", "AlbumArt", "Id", "Source"};
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Creates the queue on the current speaker, plays it from startIndex and keeps it as what plays. */
    public static void playQueue(final QueueInfo queue, final List<MusicItem> items, final int startIndex, Object... extra) {
        // Captured once, so the final status update goes to this speaker even if the current
        // device changes meanwhile.
        final DeviceItem device = WAApplication.instance.currentDevice;
        final Device upnp = DeviceManager.upnpDevice(device);
        // Does nothing when no speaker is current or it has left the UPnP registry.
        if (upnp == null)
            return;
        QueueService.createQueue(queueContext(queue, items), upnp, new Reply("CreateQueue") {
            @Override
            public void onSuccess(Map values) {
                // startIndex counts items from 0, while the index sent is one more: startIndex 2
                // plays the third song and sends 3.
                QueueService.playQueueWithIndex(queue.name, startIndex + 1, upnp, new Reply("PlayQueueWithIndex") {
                    @Override
                    public void onSuccess(Map values) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // startIndex must index items; one song becomes the current item,
                                // music item and media info at once.
                                device.playStatus.currentItem = device.playStatus.musicItem = device.playStatus.mediaInfo = items.get(startIndex);
                                device.playStatus.setStatus("PLAYING");
                                // The song joins the history only after the speaker confirmed
                                // playback.
                                new AlbumAction(WAApplication.instance).addItem(AlbumAction.HISTORY, items.get(startIndex));
                            }
                        });
                    }
                });
            }
        });
    }

    /** Another name of playQueue. */
    public static void play(QueueInfo queue, List<MusicItem> items, int startIndex, Object... extra) {
        playQueue(queue, items, startIndex, extra);
    }

    /** The queue as the speaker's PlayQueue service takes it. */
    public static String queueContext(QueueInfo queue, List<MusicItem> items) {
        // Text fields are escaped, and null ones become empty elements; radio is written as 1 or
        // 0.
        StringBuilder context = new StringBuilder("<PlayList><ListName>").append(escape(queue.name)).append("</ListName><ListInfo><SourceName>")
                .append(escape(queue.sourceName)).append("</SourceName><SearchUrl>").append(escape(queue.searchUrl)).append("</SearchUrl><Radio>")
                .append(queue.radio ? 1 : 0).append("</Radio></ListInfo><Tracks>");
        for (MusicItem item : items) {
            // An empty or null playUri falls back to url, and albumArtUri to coverUrl.
            String[] values = {or(item.playUri, item.url), item.title, item.artist, item.album, or(item.albumArtUri, item.coverUrl), item.trackId, item.getSource()};
            context.append("<Track>");
            for (int i = 0; i < TAGS.length; i++)
                context.append('<').append(TAGS[i]).append('>').append(escape(values[i])).append("</").append(TAGS[i]).append('>');
            context.append("</Track>");
        }
        return context.append("</Tracks></PlayList>").toString();
    }

    /** The songs of a queue that the speaker's PlayQueue service gives back. */
    public static List<MusicItem> tracks(String queueContext) throws Exception {
        // Malformed XML makes the parser throw to the caller.
        NodeList tracks = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(queueContext.getBytes("UTF-8"))).getElementsByTagName("Track");
        List<MusicItem> items = new ArrayList<MusicItem>();
        for (int t = 0; t < tracks.getLength(); t++) {
            String[] values = new String[TAGS.length];
            for (int i = 0; i < TAGS.length; i++) {
                NodeList found = ((Element) tracks.item(t)).getElementsByTagName(TAGS[i]);
                // A missing tag reads as ""; getElementsByTagName searches all descendants and the
                // first match is used.
                values[i] = found.getLength() == 0 ? "" : found.item(0).getTextContent();
            }
            MusicItem item = new MusicItem();
            // The read URL and cover go to playUri and albumArtUri, whichever field queueContext
            // took them from.
            item.playUri = values[0];
            item.title = values[1];
            item.artist = values[2];
            item.album = values[3];
            item.albumArtUri = values[4];
            item.trackId = values[5];
            item.source = values[6];
            items.add(item);
        }
        return items;
    }

    /** The QQ FM pages' name for playQueue. */
    public static void playList(QueueInfo queue, List<MusicItem> items, int startIndex, Object... extra) {
        playQueue(queue, items, startIndex, extra);
    }

    private static String or(String value, String other) {
        // An empty string counts as missing too.
        return value == null || value.isEmpty() ? other : value;
    }

    private static String escape(String text) {
        // Ampersand is replaced first, so the "&" of "&lt;" and "&gt;" is not escaped again.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Plays on with what the current speaker holds. */
    public void play() {
        // The command URL comes from CommandUrls.paramUrl; EmptyCallback discards the reply.
        send("setPlayerCmd:play");
    }

    public void pause() {
        send("setPlayerCmd:pause");
    }

    private void send(String command) {
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current device nothing is sent.
        if (device != null)
            OkHttpHelper.getClient(device).getAsync(CommandUrls.paramUrl(device, command), new EmptyCallback());
    }

    /** A reply whose failure is only logged. */
    abstract static class Reply implements ServiceCallback {
        private final String action;

        Reply(String action) {
            this.action = action;
        }

        @Override
        public void onFailure(Throwable e) {
            // A failed CreateQueue ends the chain, so PlayQueueWithIndex is never sent and the
            // play status is left unchanged.
            AppLog.log("PLAYBACK", action + ": " + e);
        }
    }
}
