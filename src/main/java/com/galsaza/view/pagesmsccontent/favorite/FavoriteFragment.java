/*
 * Shows the favorites list that albumAction returns for one fixed key, with a header row that
 * holds two background images, a play toggle and a preset button. onCreateView inflates cview and
 * runs initView, bindSlots and initUtils in that order. onActivityCreated then calls
 * reloadAdapter, which syncs the empty state and installs a fresh AlbumAdapter. A tap opens the
 * base class's song-options dialog, and a long press plays the whole list as a new queue from the
 * pressed position. As an observer, a fragment-hide event reloads the list through the handler,
 * and playback state is read from WAApplication.instance.currentDevice.
 */
package com.galsaza.view.pagesmsccontent.favorite;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.adapter.AlbumAdapter;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MusicItem;
import com.galsaza.model.PlayQueueParams;
import com.galsaza.model.PlayStatus;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.service.PlaybackController;
import com.galsaza.utils.ColorUtils;
import com.galsaza.utils.FragmentUtils;
import com.galsaza.utils.ImageLoaderUtils;
import com.galsaza.utils.PlayListUtils;
import com.galsaza.view.pagesmsccontent.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FavoriteFragment extends BaseContentFragment {
    ListView listView;
    TextView titleView;
    Button backButton;
    Button moreButton;
    TextView emptyTextView;
    TextView tipTextTwo;
    TextView tipTextThree;
    View emptyLayout;
    ImageView emptyImage;
    /**
     * Used only when AppConfig.useEmptyLayout is false; otherwise the emtpy_layout view shown by
     * showEmptyView carries the empty message.
     */
    TextView emptyLabel = null;
    /**
     * Header row added to listView in initView; setPlayIcon and refreshEmptyState check it for
     * null before relying on header views.
     */
    View headView = null;
    ImageView headBgImage = null;
    ImageView headBgBlurImage = null;
    ImageView playButton = null;
    ImageView presetButton = null;
    /**
     * Filled from string resources in initView; shown upper-cased in the title bar and passed as
     * albumTitle by presetAlbums.
     */
    String title = "";
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * update() posts reloadAdapter through it so the list is rebuilt on that looper.
     */
    Handler handler = new Handler();
    private Resources resources = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class's own destroy work, passing the host activity.
        FragmentUtils.release(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cview must be set before initView, bindSlots, initUtils and applyTheme, because each of
        // them looks up its views through it.
        cview = inflater.inflate(R.layout.frag_menu_favorite, null);
        // initView must come first: bindSlots and initUtils use moreButton, presetButton and the
        // other views it assigns.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here rather than in onCreateView; reloadAdapter itself returns
        // early if listView has not been assigned.
        reloadAdapter();
    }

    @Override
    public void initView() {
        // Application resources are used by applyTheme to read the content_bg color.
        resources = WAApplication.instance.getResources();
        listView = (ListView) cview.findViewById(R.id.vlist);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        emptyLayout = cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);
        emptyLabel = (TextView) cview.findViewById(R.id.id_lable_empty);
        emptyImage = (ImageView) cview.findViewById(R.id.img_empty);
        title = StringResources.getString("favorite_Favorites");
        titleView.setText(title.toUpperCase());
        // Kept invisible; the click listener bindSlots sets on it does nothing.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(cview);
        headView = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_favorite_head_layout, null);
        // Header height is two fifths of the screen width, by integer math: a 1080 px wide screen
        // gives 1080 * 2 / 5 = 432 px.
        headView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.screenWidth, WAApplication.instance.screenWidth * 2 / 5));
        headBgImage = (ImageView) headView.findViewById(R.id.vhead_favorite_bg);
        headBgBlurImage = (ImageView) headView.findViewById(R.id.vhead_favorite_bg_blur);
        playButton = (ImageView) headView.findViewById(R.id.vplay);
        presetButton = (ImageView) headView.findViewById(R.id.vpreset);
        tipTextTwo = (TextView) cview.findViewById(R.id.emtpy_textview_tip2);
        // The tip HTML is rendered with ColorUtils' image getter so any image tags in it can
        // resolve to drawables.
        tipTextTwo.setText(Html.fromHtml(ColorUtils.getTipTwoHtml(),  ColorUtils.getImageGetter(getActivity()), null));
        tipTextThree= (TextView) cview.findViewById(R.id.emtpy_textview_tip3);
        tipTextThree.setText(Html.fromHtml(ColorUtils.getTipThreeHtml(),  ColorUtils.getImageGetter(getActivity()), null));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presetAlbums();
            }
        });
        // The header is added before any adapter is set, so the ListView wraps every later adapter
        // in a HeaderViewListAdapter; optionDel and the long-press handler unwrap it to reach the
        // AlbumAdapter.
        listView.addHeaderView(headView);
        // The same favorites-empty string goes either into the shared empty layout or into
        // emptyLabel, depending on AppConfig.useEmptyLayout.
        if (AppConfig.useEmptyLayout) {
            setEmptyText(cview, StringResources.getString("favorite_Favorites_is_empty"));
        } else {
            emptyLabel.setText(StringResources.getString("favorite_Favorites_is_empty"));
        }
    }

    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bindSlotsForBackView(backButton);
    }

    @Override
    public void initUtils() {
        // The preset button is shown only if at least one favorite passes the filter in
        // hasValidFavorites; optionDel reruns this after each delete.
        boolean hasFavorite = hasValidFavorites();
        presetButton.setVisibility(hasFavorite ? View.VISIBLE : View.GONE);
        applyTheme();
    }

    private boolean hasValidFavorites() {
        List<MusicItem> list = albumAction.getItems("@Favorite5_@_2_@_0Default");
        List<MusicItem> listNew = new ArrayList<>();
        // Keeps items whose trackId is not blank after trimming and whose source is not local
        // music. For example, a local track, a track with trackId "  " and one streamed track
        // leave one item, so the result is true.
        for (MusicItem item : list) {
            if (item.trackId.trim().length() > 0 && !item.getSource().equals(org.teleal.cling.support.playqueue.callback.source.SourceNames.localMusic)) {
                listNew.add(item);
            }
        }
        return listNew.size() > 0;
    }

    private void applyTheme() {
        RelativeLayout contentLayout = (RelativeLayout) cview.findViewById(R.id.vcontent);
        // The three branches are exclusive: customHeaderTheme takes priority over largeTextTheme,
        // and the last branch is the default.
        if (DeviceFlags.customHeaderTheme) {
            RelativeLayout header = (RelativeLayout) cview.findViewById(R.id.vheader);
            header.setBackgroundColor(ThemeColors.headerBackground);
            contentLayout.setBackgroundColor(resources.getColor(R.color.content_bg));
            emptyLabel.setTextColor(ThemeColors.textColor);
            if (emptyLayout != null) {
                emptyLayout.setBackgroundColor(ThemeColors.contentBackground);
            }
            if (emptyTextView != null) {
                emptyTextView.setTextColor(ThemeColors.textColor);
            }
            // Only reachable with customHeaderTheme; it replaces the text color set just above
            // with the secondary color and shows a tinted bitmap of the favourite icon.
            if(DeviceFlags.tintEmptyIcon){
                emptyTextView.setTextColor(ThemeColors.secondaryTextColor);
                Drawable d= StringResources.getDrawable(WAApplication.instance, 0,"sourcemanage_favourite_001_an");
                if(d!=null) {
                    Bitmap bb = StringResources.tintBitmap(WAApplication.instance,d,ThemeColors.tintColor);
                    if (emptyImage != null) {
                        emptyImage.setImageBitmap(bb);
                    }
                }
            }
        } else if (DeviceFlags.largeTextTheme) {
            // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the size without
            // scaling it a second time.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_20));
            tipTextTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_15));
            tipTextThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_15));

            if (emptyTextView != null) {
                emptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_bigger));
            }
            RelativeLayout header = (RelativeLayout) cview.findViewById(R.id.vheader);
            header.setBackgroundColor(ThemeColors.headerBackground);
            contentLayout.setBackgroundColor(resources.getColor(R.color.content_bg));
            emptyLabel.setTextColor(ThemeColors.textColor);
            if (emptyLayout != null) {
                emptyLayout.setBackgroundColor(ThemeColors.contentBackground);
            }
            listView.setBackgroundColor(ThemeColors.contentBackground);
            // Only this branch makes the play button visible; the other branches leave it as the
            // header layout defines it.
            playButton.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundColor(ThemeColors.contentBackground);
            emptyLabel.setTextColor(ThemeColors.textColor);
            if (emptyLayout != null) {
                emptyLayout.setBackgroundColor(ThemeColors.contentBackground);
            }
            if (emptyTextView != null) {
                emptyTextView.setTextColor(ThemeColors.textColor);
            }
            // The empty-state icon is tinted with iconColor, or with highlightColor when
            // DeviceFlags.highlightIcon is set.
            int color = ThemeColors.iconColor;
            if (DeviceFlags.highlightIcon) {
                color = ThemeColors.highlightColor;
            }
            Drawable d=StringResources.tintDrawable(WAApplication.instance, StringResources.getDrawable(WAApplication.instance, 0,"sourcemanage_favourite_001_an"), color);
            if (emptyImage != null) {
                emptyImage.setImageDrawable(d);
            }
        }
    }

    private AlbumAdapter createAdapter() {
        List<MusicItem> list = albumAction.getItems("@Favorite5_@_2_@_0Default");
        // Toggles the empty view or label by list size, the same as the first half of
        // refreshEmptyState, which reloadAdapter has already run.
        if (list.size() == 0) {
            if (AppConfig.useEmptyLayout) {
                showEmptyView(cview, true);
            } else {
                emptyLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (AppConfig.useEmptyLayout) {
                showEmptyView(cview, false);
            } else {
                emptyLabel.setVisibility(View.GONE);
            }
        }
        AlbumAdapter adapter = new AlbumAdapter(getActivity());
        // Both non-default themes use the local-phone row layout, and every other case uses the
        // third-party layout.
        if(DeviceFlags.largeTextTheme||DeviceFlags.customHeaderTheme) {
            adapter.setViewType(AlbumAdapter.ViewType.TYPE_LOCAL_PHONE);
        }else {
            adapter.setViewType(AlbumAdapter.ViewType.TYPE_THIRD);
        }
        adapter.setItems(list);
        adapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, List<MusicItem> list) {
                // Fills the base class's option dialog for the tapped item. Delete and favorite
                // options are always set; singer and album options are turned off when the item's
                // source contains "Ximalaya", so a source of "Ximalaya" hides both.
                setAlbumInfos(list, pos);
                setDelOption(true);
                setFavoriteOption();
                MusicItem item=list.get(pos);
                String source=item.getSource();
                if(source.contains("Ximalaya")){
                    setSingerOption(false);
                    setAlbumOption(false);
                }else{
                    setSingerOption(true);
                    setAlbumOption(true);
                }
                showDlg(listView);
            }
        });
        adapter.setOnItemLongClickListener(new AlbumAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int pos, List<MusicItem> list) {
                ListView listV = listView;
                // Because of addHeaderView, getAdapter normally returns a HeaderViewListAdapter,
                // so the wrapped AlbumAdapter is pulled out; a bare AlbumAdapter is cast directly.
                AlbumAdapter adp = (listV.getAdapter() instanceof HeaderViewListAdapter) ? (AlbumAdapter) ((HeaderViewListAdapter) listV.getAdapter()).getWrappedAdapter() : (AlbumAdapter) listV.getAdapter();
                // The items handed to playback are whatever PlayListUtils.copyPlayList returns for
                // the adapter's current items.
                List<MusicItem> lista = PlayListUtils.copyPlayList(adp.getItems());
                org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo playlist = new org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo();
                // Each queue name gets the suffix from PlayQueueParams.newQueueSuffix, while
                // sourceName stays fixed; togglePlayback builds its queue with the same fields.
                playlist.name = ("MyFavouriteQueue" +PlayQueueParams.newQueueSuffix());
                playlist.sourceName = "MyFavouriteQueue";
                playlist.searchUrl = "";
                playlist.radio = false;
                // Playback starts at the index the adapter reported for the long-pressed row.
                PlaybackController.playQueue(playlist, lista, pos, new Object[0]);
                FavoriteFragment.this.withWaiting3sShowing();
            }
        });
        return adapter;
    }

    @Override
    protected void showEmptyView(View cview, boolean isVisibal) {
        // Does nothing if either cview or the emtpy_layout view is null.
        if (cview != null) {
            View v = cview.findViewById(R.id.emtpy_layout);
            if (v != null) {
                if (isVisibal) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void optionDel() {
        // After the base delete runs, the dialog's selected entry is removed from its item list.
        // Then the empty state and adapter are refreshed, and initUtils runs again so the preset
        // button follows the new count.
        super.optionDel();
        AlbumAdapter albumAdapter = null;
        ListView lv = listView;
        albumAdapter = lv.getAdapter() instanceof HeaderViewListAdapter ? (AlbumAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : (AlbumAdapter) lv.getAdapter();
        dlgSongOptions.items.remove(dlgSongOptions.selected);
        refreshEmptyState();
        albumAdapter.notifyDataSetChanged();
        initUtils();
    }

    public void syncPlayButton() {
        // Matches the device's current item against each favorite by trackId only. A match shows
        // the device's status icon, no match shows the STOPPED icon, and with no current device
        // the icon is left unchanged.
        boolean t = false;
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            PlayStatus mPlayInfo = deviceItem.playInfo;
            for (int i = 0; i < albumAction.getItems("@Favorite5_@_2_@_0Default").size(); i++) {
                MusicItem item = albumAction.getItems("@Favorite5_@_2_@_0Default").get(i);
                if (mPlayInfo.currentItem.trackId.equals(item.trackId)) {
                    t = true;
                    break;
                }
            }
            if (t) {
                setPlayIcon(mPlayInfo.getStatus());
            } else {
                setPlayIcon("STOPPED");
            }
        }
    }

    public void reloadAdapter() {
        ListView list = listView;
        // listView is null until initView has run, so calls that arrive earlier, such as from
        // update(), do nothing.
        if (list != null) {
            refreshEmptyState();
            AlbumAdapter adapter = createAdapter();
            list.setAdapter(adapter);
            // The empty-state toggling is done twice here, once in refreshEmptyState and once
            // inside createAdapter, and both read the same list.
            adapter.notifyDataSetChanged();
            list.postInvalidate();
        }
    }

    /**
     * Any status other than the three listed strings leaves the button background as it was;
     * STOPPED and PAUSED_PLAYBACK share one drawable.
     */
    private void setPlayIcon(String status) {
        if (headView != null) {
            if (status.equals("STOPPED")) {
                playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
            } else if (status.equals("PLAYING")) {
                playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
            } else if (status.equals("PAUSED_PLAYBACK")) {
                playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
            }
        }
    }

    private void refreshEmptyState() {
        List<MusicItem> list = albumAction.getItems("@Favorite5_@_2_@_0Default");
        // First syncs the empty indicator with the list size; the branch below then also handles
        // list visibility, the play icon and the header images.
        if (list.size() == 0) {
            if (AppConfig.useEmptyLayout) {
    	        showEmptyView(cview, true);
            } else {
            	emptyLabel.setVisibility(View.VISIBLE);
    		}
        } else {
            if (AppConfig.useEmptyLayout) {
    	        showEmptyView(cview, false);
            } else {
            	emptyLabel.setVisibility(View.GONE);
    		}
        }
        // A non-empty list is shown. The play icon and head image are updated only when a device
        // is selected; with no device they are left as they were.
        if (list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem != null) {
                PlayStatus mPlayInfo = deviceItem.playInfo;
                if (isCurrentPlaying()) {
                    setPlayIcon(mPlayInfo.getStatus());
                } else {
                    setPlayIcon("STOPPED");
                }
                loadHeadImage();
            }
        } else {
            // The list is hidden only after initView has created the header.
            if (headView != null) {
                listView.setVisibility(View.GONE);
            }
            if (AppConfig.useEmptyLayout) {
                setEmptyText(cview, StringResources.getString("favorite_Favorites_is_empty"));
    	        showEmptyView(cview, true);
            }else{
                emptyLabel.setText(StringResources.getString("favorite_Favorites_is_empty"));
                emptyLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A favorite counts as the playing track only if playUri, title and artist all equal the
     * device's current item. This is stricter than the trackId match in syncPlayButton, and the
     * result is false when there is no device or no playInfo.
     */
    private boolean isCurrentPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            PlayStatus mPlayInfo = deviceItem.playInfo;
            if (mPlayInfo != null) {
                String mUri = mPlayInfo.currentItem.playUri;
                String mTitle = mPlayInfo.currentItem.title;
                String mArtist = mPlayInfo.currentItem.artist;
                for (int i = 0; i < albumAction.getItems("@Favorite5_@_2_@_0Default").size(); i++) {
                    MusicItem item = albumAction.getItems("@Favorite5_@_2_@_0Default").get(i);
                    if (mUri.equals(item.playUri) && mTitle.equals(item.title) && mArtist.equals(item.artist)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same filter as hasValidFavorites and hands the result to the base class's
     * doPresetAlbums, starting at index 0 with shuffle off and the fixed MyFavouriteQueue names.
     */
    private void presetAlbums() {
        List<MusicItem> list = albumAction.getItems("@Favorite5_@_2_@_0Default");
        List<MusicItem> listNew = new ArrayList<>();
        for (MusicItem item : list) {
            if (item.trackId.trim().length() > 0 && !item.getSource().equals(org.teleal.cling.support.playqueue.callback.source.SourceNames.localMusic)) {
                listNew.add(item);
            }
        }
        PlayQueueParams params = new PlayQueueParams();
        params.context = getActivity();
        params.rootView = cview;
        params.albumId = 0L;
        params.albumUrl = "";
        params.albumTitle = title;
        params.index = 0;
        params.offset = 0;
        params.description = "";
        params.items = listNew;
        params.queueName = "MyFavouriteQueue";
        params.sourceName = "MyFavouriteQueue";
        params.shuffle = false;
        doPresetAlbums(params);
    }

    /**
     * With no current device nothing happens. If a favorite is playing, its status advances:
     * STOPPED goes to PLAYING, PLAYING to PAUSED_PLAYBACK and PAUSED_PLAYBACK to PLAYING.
     * Otherwise the whole list is queued from index 0.
     */
    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            PlayStatus mPlayInfo = deviceItem.playInfo;
            if (isCurrentPlaying()) {
                String status_playing = mPlayInfo.getStatus();
                if (status_playing.equals("STOPPED")) {
                    WAApplication.instance.getPlayController().play();
                    status_playing = "PLAYING";
                } else if (status_playing.equals("PLAYING")) {
                    WAApplication.instance.getPlayController().pause();
                    status_playing = "PAUSED_PLAYBACK";
                } else if (status_playing.equals("PAUSED_PLAYBACK")) {
                    WAApplication.instance.getPlayController().play();
                    status_playing = "PLAYING";
                }
                // The new status is written into playInfo right away, so the icon and the next
                // toggle use it before the device reports back; an unknown status is written back
                // unchanged.
                mPlayInfo.setStatus(status_playing);
                setPlayIcon(status_playing);
            } else {
                List<MusicItem> mListMoodModel = PlayListUtils.copyPlayList(albumAction.getItems("@Favorite5_@_2_@_0Default"));
                org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo params = new org.teleal.cling.support.playqueue.callback.browsequeue.model.QueueInfo();
                params.name = "MyFavouriteQueue" +PlayQueueParams.newQueueSuffix();
                params.sourceName = "MyFavouriteQueue";
                params.searchUrl = "";
                params.radio = false;
                PlaybackController.playQueue(params, mListMoodModel, 0, new Object[0]);
                FavoriteFragment.this.withWaiting3sShowing();
            }
        }
    }

    private void loadHeadImage() {
            // Requires a non-empty list, which refreshEmptyState checks before calling. The first
            // favorite's album art fills both the sharp and the blurred header images.
            Glide.with(this.getActivity()).load(albumAction.getItems("@Favorite5_@_2_@_0Default").get(0).albumArtUri).into(headBgImage);
                ImageLoaderUtils.loadBlurImage(this.getActivity(), albumAction.getItems("@Favorite5_@_2_@_0Default").get(0).albumArtUri,
                        headBgBlurImage);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void update(java.util.Observable observable, Object data) {
        // A TYPE_FRAGMENT_HIDE event reloads the list through the handler, a ThemeEvent calls
        // updateThemeWisound, and any other data is ignored.
        if(data instanceof FragmentEvent) {
            FragmentEvent event = (FragmentEvent) data;
            if(event.getType() == FragmentEventType.TYPE_FRAGMENT_HIDE) {
                if(handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FavoriteFragment.this.reloadAdapter();
                        }
                    });
                }
            }
        }else if (data instanceof ThemeEvent){
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {

    }
}
