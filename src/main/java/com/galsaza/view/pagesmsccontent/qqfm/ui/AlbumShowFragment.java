/*
 * Lists the playable shows of one album, loads more pages on pull-up, and lets the user play,
 * pause or preset the album on the device. setAlbum must supply the album before the view is
 * built. Loaded shows become MusicItems that pile up in items, and UI changes go through runnables
 * posted to the handler: one swaps the list contents, one checks whether this album is playing,
 * and one sets the play icon. The page and hasMore fields together decide which page each request
 * asks for.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skin.StringResources;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MusicItem;
import com.galsaza.model.PlayQueueParams;
import com.galsaza.model.PlayStatus;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.model.qqfm.QqfmMusicItem;
import com.galsaza.service.PlaybackController;
import com.galsaza.utils.ImageLoaderUtils;
import com.galsaza.view.pagesmsccontent.preset.PresetAlbumsHelper;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmApi;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmCallback;
import com.galsaza.view.pagesmsccontent.qqfm.adapter.AlbumShowAdapter;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumShowListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class AlbumShowFragment extends QqfmBaseFragment {

    View rootView;

    TextView titleView = null;
    TextView emptyView = null;
    Button backButton;
    Button moreButton;

    Button presetButton, playButton;
    /**
     * Created with no looper argument, so posted runnables run on the looper of the thread that
     * built the fragment.
     */
    Handler handler = new Handler();
    AlbumShowAdapter adapter;
    private ImageView coverView;
    /**
     * True when the last successful page gave at least one playable show; it gates whether a
     * pull-up advances page and whether a failure steps it back.
     */
    private boolean hasMore = false;
    /**
     * Page index sent with each request, starting at 0; each request asks for 30 shows.
     */
    private int page = 0;
    private List<MusicItem> items = new ArrayList<>();
    private AlbumListResult.AlbumListBean album;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_frag_qqfm_albumshow, null);

        initView();
        bindSlots();

        loadAlbums();
        return rootView;
    }

    @Override
    public void initView() {
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton.setVisibility(View.INVISIBLE);

        FragmentActivity activity = getActivity();
        View header = LayoutInflater.from(activity).inflate(R.layout.frag_menu_content_ttpod_viewheader, null);
        // The header spans the screen width and is two fifths as tall; multiplying first keeps
        // precision, e.g. width 1080 gives 1080 * 2 / 5 = 432 pixels.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(WAApplication.app.screenWidth, WAApplication.app.screenWidth * 2 / 5);
        header.setLayoutParams(headerParams);

        coverView = (ImageView) header.findViewById(R.id.vcontent_header_img);
        ImageView bgView = (ImageView) header.findViewById(R.id.vcontent_header_img_bg);

        presetButton = (Button) header.findViewById(R.id.vpreset);
        playButton = (Button) header.findViewById(R.id.vplay);

        // The config flag removes the preset button entirely, since GONE takes no layout space,
        // rather than disabling it.
        if (AppConfig.hidePresetButton) {
            presetButton.setVisibility(View.GONE);
        } else {
            presetButton.setVisibility(View.VISIBLE);
        }

        emptyView = (TextView) rootView.findViewById(R.id.id_emptylable);
        super.initPageView(rootView);

        titleView.setText(album.getAlbum_name().toUpperCase());

        super.initPTRBox(rootView);
        adapter = new AlbumShowAdapter(activity);
        vptrList.addHeaderView(header);
        vptrList.setAdapter(adapter);

        emptyView.setText(StringResources.get("qqfm_No_Results"));
        emptyView.setVisibility(View.GONE);

        // The cover URL is loaded twice: Glide draws it into the header image, and
        // ImageLoaderUtils loads it into the background image.
        Glide.with(activity).load(album.getAlbum_cover()).into(coverView);
        ImageLoaderUtils.load(getActivity(), album.getAlbum_cover(), bgView);
    }

    private void loadAlbums() {
        // Every request, first load or pull-up, shows the loading indicator; both callback paths
        // hide it again.
        WAApplication.app.showLoading(getActivity(), true, StringResources.get("ximalaya_Loading____"));

        QqfmApi.getAlbumShows(album.getAlbum_id(), page, 30, new QqfmCallback() {
            @Override
            public void onSuccess(List<? extends QQFMBaseItem> items) {
                WAApplication.app.showLoading(getActivity(), false, null);
                loadmoreCompleted();
                // addItems posts the list update and refreshList then posts the play-state check;
                // both go to the same handler, so they run in that order.
                addItems(items);
                refreshList();
            }

            @Override
            public void onFailure(Throwable e) {
                WAApplication.app.showLoading(getActivity(), false, null);
                loadmoreCompleted();
                // The pull-up moved the page on before this load; the next pull-up asks for it again.
                if (hasMore)
                    page -= 1;
                // Here items is the accumulated field, so earlier pages stay on screen after a
                // failed request.
                showItems(items);
            }
        });
    }

    /**
     * Posts a state runnable that decides whether this album is playing and in turn posts the
     * matching icon change.
     */
    final void refreshList() {
        if (handler != null) {
            handler.post(AlbumShowStateRunnable.create(this));
        }
    }

    final void updatePlayState(final String state) {
        if (handler != null) {
            handler.post(AlbumShowStatusRunnable.create(this, state));
        }
    }

    /**
     * Compares the device's current track against each loaded show by title, album and album name;
     * one full match is enough. Returns false with no device or no shows.
     */
    final boolean isCurrentAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.app.deviceItem;

        if (deviceItem != null) {
            PlayStatus playStatus = deviceItem.playStatus;
            List<MusicItem> list = adapter.getItems();

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MusicItem item = list.get(i);
                    if (playStatus.musicItem.title.equals(item.title) && playStatus.musicItem.album.equals(item.album) && playStatus.musicItem.albumName.equals(item.albumName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Converts a fetched page into MusicItems, dropping shows without a play URL, and appends them
     * to items. hasMore follows the converted count, not the raw one: a page of 30 shows with none
     * playable sets it false. The whole accumulated list is then posted for display.
     */
    private void addItems(List<? extends QQFMBaseItem> items) {
        List<MusicItem> list = new ArrayList<>();

        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                MusicItem item = toMusicItem((AlbumShowListResult.ShowListBean) items.get(i));
                if (item != null) {
                    list.add(item);
                }
            }
        }

        if (list.size() == 0) {
            hasMore = false;
        } else {
            hasMore = true;
        }

        if (list.size() > 0) {
            this.items.addAll(list);
        }

        showItems(this.items);
    }

    private void showItems(final List<MusicItem> items) {
        if (handler != null && adapter != null) {
            handler.post(AlbumShowListRunnable.create(this, items));
        }
    }

    /**
     * Returns null when the show has no play URL, which addItems skips. Otherwise the album name
     * fills artist, album and albumName alike, duration is 0, and the URL comes from getMedium.
     */
    private MusicItem toMusicItem(AlbumShowListResult.ShowListBean bean) {
        MusicItem item = null;

        if (bean.getPlay_url() != null) {
            item = new QqfmMusicItem();

            // Also refreshes the shared albumName field that presetAlbums and playFromIndex read.
            albumName = album.getAlbum_name();

            item.title = bean.getShow_name();
            item.artist = albumName;
            item.albumName = albumName;
            item.duration = 0;
            item.album = albumName;
            item.source = "QQFM";
            item.type = 0;
            item.coverUrl = album.getAlbum_cover();
            item.url = bean.getPlay_url().getMedium();
        }

        return item;
    }

    @Override
    public void bindSlots() {
        super.bindSlots();

        backButton.setOnClickListener(AlbumShowBackClickListener.create(this));
        adapter.setPlayListener(AlbumShowItemPlayListener.create(this));

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down loads nothing: refreshCompleted is called right away and refresh is
                // turned off in the adapter.
                pullToRefreshLayout.refreshCompleted();
                adapter.setRefreshEnabled(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: page 0 returns 30 playable shows, so hasMore is true and a pull-up asks
                // for page 1. If page 1 holds no playable shows, hasMore turns false, page stays
                // 1, and later pull-ups ask for page 1 again.
                if (hasMore) {
                    page += 1;
                }

                loadAlbums();
            }
        });

        presetButton.setOnClickListener(AlbumShowPresetClickListener.create(this));
        playButton.setOnClickListener(AlbumShowPlayClickListener.create(this));
    }

    /**
     * Hands the loaded shows to PresetAlbumsHelper with the current page's URL, start position 0,
     * the album cover and name; nothing happens while no shows are loaded.
     */
    final void presetAlbums() {
        if (adapter != null) {
            List<MusicItem> list = adapter.getItems();
            if (list != null && list.size() > 0) {
                PlayQueueParams params = new PlayQueueParams();
                String url = QqfmApi.buildShowUrl(albumId, page, 30);

                params.activity = getActivity();
                params.rootView = rootView;
                params.startPosition = 0;
                params.url = url;
                params.albumName = albumName;
                params.page = page;
                params.sourceType = 1;
                params.coverUrl = album.getAlbum_cover();
                params.items = list;
                params.title = albumName + PlayQueueParams.buildTag();
                params.source = "QQFM";
                params.flag = false;

                new PresetAlbumsHelper().doPresetAlbums(params);
            }
        }
    }

    /**
     * Does nothing with no loaded shows or no device. When this album is on the device, STOPPED or
     * PAUSED_PLAYBACK plays and PLAYING pauses; any other state is written back unchanged.
     * Otherwise playback starts from the first show.
     */
    final void togglePlayback() {
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            DeviceItem deviceItem = WAApplication.app.deviceItem;

            if (deviceItem != null) {
                PlayStatus playStatus = deviceItem.playStatus;

                if (isCurrentAlbumPlaying()) {
                    String state = playStatus.getState();

                    switch (state) {
                        case "STOPPED":
                            WAApplication.app.getPlaybackController().play();
                            state = "PLAYING";
                            break;
                        case "PLAYING":
                            WAApplication.app.getPlaybackController().pause();
                            state = "PAUSED_PLAYBACK";
                            break;
                        case "PAUSED_PLAYBACK":
                            WAApplication.app.getPlaybackController().play();
                            state = "PLAYING";
                            break;
                    }

                    // The state is written to the shared play status here and the icon updated
                    // from it, so the button reflects the command at once.
                    playStatus.setState(state);
                    updatePlayState(state);
                } else {
                    playFromIndex(0);
                }
            }
        }
    }

    /**
     * Sends the whole loaded list to the device as a queue named after the album, starting at
     * index, with the current page's show URL as its search URL; does nothing while no shows are
     * loaded.
     */
    void playFromIndex(int index) {
        if (adapter != null) {
            List<MusicItem> list = adapter.getItems();
            if (list != null && list.size() > 0) {
                org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo item = new org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo();
                item.name = albumName;
                item.sourceName = "QQFM";
                item.searchUrl = "";
                item.radio = false;
                item.searchUrl = QqfmApi.buildShowUrl(albumId, page, 30);

                PlaybackController.playList(item, list, index, new Object[0]);
                withWaiting3sShowing();
            }
        }
    }

    final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // Refresh the list and play state once a fragment has been hidden
        if (data instanceof FragmentEvent) {
            FragmentEvent fragmentEvent = (FragmentEvent) data;
            if (fragmentEvent.getEventType() == FragmentEventType.TYPE_FRAGMENT_HIDE) {
                if (handler != null) {
                    // Runs through the handler: the rows are redrawn first, then play state is
                    // checked again.
                    handler.post(AlbumShowRefreshRunnable.create(this));
                }
            }
        }
    }

    /**
     * Must be called before the view is built, as initView and toMusicItem read album. A null
     * album is stored, but albumName and albumId keep their previous values.
     */
    public void setAlbum(AlbumListResult.AlbumListBean album) {
        this.album = album;

        if (album != null) {
            this.albumName = album.getAlbum_name();
            this.albumId = album.getAlbum_id();
        }
    }
}
