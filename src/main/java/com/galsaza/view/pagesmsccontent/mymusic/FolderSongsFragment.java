package com.galsaza.view.pagesmsccontent.mymusic;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.queue.QueueService;
import com.galsaza.service.upnp.ServiceCallback;
import com.skin.StringResources;
import com.galsaza.view.pagesmsccontent.PlainPage;

import org.applog.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The songs on the speaker's USB disk or TF card, written in its plainest form: its title, a back
 * button and the songs that My Music hands it, read from the disk of its row; a tap plays the disk's
 * queue on the speaker from that song.
 */
public class FolderSongsFragment extends PlainPage {
    /** The key of the My Music row that opened it. */
    private String key = "";
    private List<MusicItem> songs = new ArrayList<MusicItem>();

    public void setKey(String key) {
        this.key = key;
        title = StringResources.getString(key.endsWith("_tf") ? "mymusic_TF_Card" : "mymusic_USB_Disk");
    }

    /** The songs My Music read from the disk of its row. */
    public void setSongs(List<MusicItem> songs) {
        this.songs = songs;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mymusic_folder_songs;
    }

    @Override
    public void initView() {
        super.initView();
        List<String> titles = new ArrayList<String>();
        for (MusicItem song : songs)
            titles.add(song.title);
        ((ListView) cview.findViewById(R.id.vlist)).setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void bindSlots() {
        ((ListView) cview.findViewById(R.id.vlist)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the speaker's queue counts from 1
                QueueService.playQueueWithIndex(songs.get(position).queueName, position + 1,
                        DeviceManager.upnpDevice(WAApplication.instance.currentDevice), new ServiceCallback() {
                            @Override
                            public void onSuccess(Map values) {
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                AppLog.log("USB", "PlayQueueWithIndex: " + e);
                            }
                        });
            }
        });
    }
}
