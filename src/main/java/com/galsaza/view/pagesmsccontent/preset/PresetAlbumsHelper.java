package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MusicItem;
import com.galsaza.model.PlayQueueParams;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlaybackController;
import com.galsaza.service.queue.QueueService;
import com.galsaza.service.upnp.ServiceCallback;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;

import org.applog.AppLog;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo;

import java.util.Map;

/** Keeps an album on the current speaker as a preset, which the speaker's preset key plays. */
public class PresetAlbumsHelper {

    /** Keeps a radio station as a preset: a queue of the one station, named by its title. */
    public void doPresetRadios(PlayQueueParams params) {
        MusicItem station = new MusicItem();
        station.title = params.title;
        station.playUri = params.mediaUri;
        station.albumArtUri = params.imageUrl;
        station.source = params.sourceName;
        params.albumTitle = params.title;
        params.albumUrl = params.presetUrl;
        params.items = java.util.Collections.singletonList(station);
        doPresetAlbums(params);
    }

    /** Creates the album's queue on the speaker, then makes that queue a preset. */
    public void doPresetAlbums(PlayQueueParams params) {
        final DeviceItem device = WAApplication.instance.currentDevice;
        Device upnp = DeviceManager.upnpDevice(device);
        if (upnp == null)
            return;
        final QueueInfo queue = new QueueInfo();
        queue.name = params.albumTitle != null ? params.albumTitle : params.title;
        queue.sourceName = params.sourceName != null ? params.sourceName : params.source;
        queue.searchUrl = params.albumUrl != null ? params.albumUrl : params.url;
        queue.radio = params.isRadio;
        QueueService.createQueue(PlaybackController.queueContext(queue, params.items), upnp, new ServiceCallback() {
            @Override
            public void onSuccess(Map values) {
                OkHttpHelper.getClient(device).getAsync(CommandUrls.paramUrl(device, "presetAlbums:" + queue.name), new EmptyCallback());
            }

            @Override
            public void onFailure(Throwable e) {
                AppLog.log("PRESET", queue.name + ": " + e);
            }
        });
    }
}
