/*
 * Lists the stations of one category, fetched by IHeartRadioApi.getStations, and lets the user
 * play a station or preset it. The caller sets category before the view is built. initView wires a
 * StationListAdapter, sets the title and starts the fetch; bindSlots and initUtils then use the
 * fields it assigned. A row tap hands a one-track radio queue to PlaybackController and shows a
 * loading message, which the handler clears three seconds later. The adapter's item action builds
 * PlayQueueParams for PresetAlbumsHelper.
 */
package com.galsaza.view.pagesmsccontent.iheartradio;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.adapter.iheartradio.OnItemActionListener;
import com.galsaza.adapter.iheartradio.StationListAdapter;
import com.galsaza.api.iheartradio.IHeartRadioApi;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MusicItem;
import com.galsaza.model.PlayQueueParams;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.model.iheartradio.IHeartRadioStation;
import com.galsaza.service.PlaybackController;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.preset.PresetAlbumsHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.TrackUri;

import com.skin.StringResources;

public class IHeartRadioMainFragment extends BaseMusicFragment implements Observer {
    ListView listView;
    Button backButton;
    TextView titleView;

    StationListAdapter adapter;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it. It
     * drives both the delayed loading dismissal and the refresh after a hide event.
     */
    Handler handler = new Handler();

    private Resources resources = null;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Category name from the caller. It is shown upper-cased as the title and is the argument to
     * getStations.
     */
    String category;

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_iheartradio_main;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        listView = (ListView) cview.findViewById(R.id.vlist);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        adapter = new StationListAdapter(getActivity());
        listView.setAdapter(adapter);

        // A null category throws here, so setCategory must be called first; "pop" becomes "POP".
        titleView.setText(getCategory().toUpperCase());
        loadItems();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.popFragmentBackStack(getActivity());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IHeartRadioStation item = (IHeartRadioStation) adapter.getItem(i);
                // The station is converted to a MusicItem so PlaybackController can queue it.
                MusicItem track = IHeartRadioStation.toMusicItem(item);
                // Queue metadata names the source iHeartRadio, marks it as radio and leaves the
                // search URL empty.
                org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo openParams = new org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo();
                openParams.name = "iHeartRadio";
                openParams.sourceName = "iHeartRadio";
                openParams.searchUrl = "";
                openParams.radio = true;
                // Plays a list holding only the tapped station, starting at index 0, with an empty
                // extra-argument array.
                PlaybackController.play(openParams, Arrays.asList(track), 0, new Object[0]);

                // The loading message is shown only after play has been requested.
                showPlayLoading();
            }
        });

        // Item actions come from within an adapter row, separately from the whole-row click above,
        // and open the preset flow for that row's station.
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemAction(View v, int pos) {
                IHeartRadioStation station = (IHeartRadioStation) adapter.getItem(pos);
                showPresetMenu(station);
            }
        });
    }

    private void showPresetMenu(IHeartRadioStation station) {
        MusicItem track = IHeartRadioStation.toMusicItem(station);
        // The preset address is derived from the same MusicItem used for playback, so preset and
        // play refer to one track.
        String presettedUrl = org.teleal.cling.support.playqueue.callback.source.PresetUri.of(track, true);
        PlayQueueParams params = new PlayQueueParams();
        params.activity = getActivity();
        params.rootView = cview;
        // A single radio station has no queue context, so id, position and total are zero and the
        // station title fills both title and album name.
        params.itemId = 0;
        params.subtitle = "";
        params.title = track.title;
        params.position = 0;
        params.total = 0;
        params.imageUrl = station.imageUrl;
        params.extra = null;
        params.albumName = track.title;
        params.sourceName = "iHeartRadio";
        // The play URI is encoded with TrackUri.Encoder before it goes to the preset helper.
        params.mediaUri = TrackUri.Encoder.encode(track.playUri);
        params.presetUrl = presettedUrl;
        params.isRadio = true;
        PresetAlbumsHelper helper = new PresetAlbumsHelper();
        helper.doPresetRadios(params);
    }

    @Override
    public void initUtils() {
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        cview.setBackgroundColor(resources.getColor(R.color.content_bg));
    }

    /**
     * Tells the host activity that playback is starting and shows a localized loading message. It
     * hides that message after 3000 ms whatever playback does. The cast requires a
     * MusicContentPagersActivity host.
     */
    private void showPlayLoading() {
        ((MusicContentPagersActivity) getActivity()).onStartPlay(true);
        WAApplication.instance.showLoading(getActivity(), true, StringResources.getString("iheartradio_Loading____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showLoading(getActivity(), false, null);
            }
        }, 3000);
    }


    void loadItems() {
        // Content is hidden while waiting; both callbacks restore it and then recompute the empty
        // view.
        showContentView(false);
        IHeartRadioApi.getStations(getCategory(), new IHeartRadioApi.StationsCallback() {
            @Override
            public void onFailure(Throwable e) {
                // The toast comes after the empty-view update, so a failed first load shows both
                // the empty view and the failure message.
                e.printStackTrace();
                showContentView(true);
                updateEmptyView();
                String failInfo = StringResources.getString("iheartradio_Fail");
                WAApplication.instance.showToast(getActivity(), true, failInfo);
            }

            @Override
            public void onSuccess(List<IHeartRadioStation> lst) {
                // setItems is followed by notifyDataSetChanged so the list redraws with the
                // stations before the empty check reads the count.
                adapter.setItems(lst);
                adapter.notifyDataSetChanged();
                showContentView(true);
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        if (adapter.getCount() == 0) {
            showEmptyView(cview, true);
        } else {
            showEmptyView(cview, false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Every FragmentEvent returns here whatever its type, so it never reaches the theme check
        // below.
        if (data instanceof FragmentEvent) {
            FragmentEvent e = (FragmentEvent) data;
            if (e.getType() == FragmentEventType.TYPE_FRAGMENT_HIDE) {
                if (handler != null) {
                    // On a hide event the adapter refresh is posted to the handler rather than run
                    // inline, so it runs on a later pass of that looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
            return;
        }
        if (data instanceof ThemeEvent) {
            updateThemeWisound();
            return;
        }
    }

    @Override
    public void updateThemeWisound() {
    }
}
