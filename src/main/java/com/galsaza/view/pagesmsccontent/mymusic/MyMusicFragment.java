/*
 * Builds the My Music menu, a list of source rows (phone storage, USB or TF disk, network share,
 * playlists, recently played) shown through MyMusicAdapter; tapping a row pushes a child fragment
 * into R.id.vfrag. onCreateView inflates the layout and then runs initView, bindSlots and
 * initUtils in that order. Every onResume, and every TYPE_LOC_MUSIC_BARS event received through
 * update, rebuilds the shared items list from the current device, the playlist names and several
 * counters. When the device reports USB or TF storage, the disk is then browsed asynchronously and
 * retried on errors. Each change to counts or songs is followed by adapter.applyFilter, posted
 * through mainHandler.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.adapter.MyMusicAdapter;
import com.galsaza.api.DeviceManager;
import com.galsaza.api.HistoryManager;
import com.galsaza.api.SongListLoader;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MusicItem;
import com.galsaza.model.MusicItem2;
import com.galsaza.model.MusicItemType;
import com.galsaza.model.WlanCounter;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.model.menu.PlayModeManager;
import com.galsaza.service.ServiceManager;
import com.galsaza.utils.FragmentUtils;
import com.galsaza.utils.mcu.NIOUartClient;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.mymusic.local.AllSongsFragment;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import org.mediaserver.core.LocalMusicInfo;
import org.teleal.cling.support.playqueue.callback.browsequeue.result.QueueTracks;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MyMusicFragment extends BaseMusicFragment {
    ListView listView;
    View headerView;
    TextView titleView;
    Button backButton, moreButton;

    View rootView;
    /**
     * This list object is handed to the adapter in initView. refreshSourceList clears and refills
     * it in place and never assigns a new list.
     */
    List<MusicItem2> items = new ArrayList<MusicItem2>();
    MyMusicAdapter adapter = null;

    /**
     * The handler is bound to the looper of the thread that first initialises this class. The
     * browse and observer callbacks post their adapter refreshes through it.
     */
    static Handler mainHandler = new Handler();

    DeviceManager deviceManager;
    HistoryManager historyManager;
    SongListLoader songListLoader;

    /**
     * 资源获取
     */
    private Resources resources = null;

    /**
     * retryCount counts consecutive browse errors and is reset to 0 by any result. With maxRetries
     * at 5, the disk row is marked disconnected on the fifth error in a row.
     */
    private final int maxRetries = 5;
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceManager = new DeviceManager();
        historyManager = new HistoryManager();
        songListLoader = new SongListLoader();

        // update() receives this manager's events. The deleteObserver call in onDestroy is the
        // matching removal, so the manager stops notifying a destroyed fragment.
        PlayModeManager.getInstance().addObserver(this);

        // Read access to storage is requested at creation only when it is not already granted.
        // Request code 10 is the value checked in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayModeManager.getInstance().deleteObserver(this);
        FragmentUtils.release(getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_menu_mymusic_bar, null);

        // The order matters because bindSlots calls adapter.setItemListener, and the adapter
        // exists only after initView has run.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        headerView = rootView.findViewById(R.id.vheader);
        listView = (ListView) rootView.findViewById(R.id.vlist);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        initPageView(rootView);

        String title = StringResources.getString("content_My_Music");
        if (DeviceFlags.isPhone) {
            titleView.setText(title.toUpperCase());
        }
        else {
            titleView.setText(title.toUpperCase());
        }

        moreButton.setText(StringResources.getString("mymusic_Edit"));
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        moreButton.setVisibility(View.INVISIBLE);

        // The list starts empty here; refreshSourceList fills it on resume.
        adapter = new MyMusicAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        adapter.setItemListener(new ItemClickListener());
    }

    /**
     * Each branch builds a child fragment, adds it into R.id.vfrag and then calls attachFragment
     * with this fragment. Nothing is opened when getActivity() returns null, meaning the fragment
     * is detached.
     */
    private class ItemClickListener implements MyMusicAdapter.ItemActionListener {
        @Override
        public void onLocalPhoneClick(MusicItem2 item) {
            AllSongsFragment frag = new AllSongsFragment();
            // The flag ends up true unless AppConfig.hideSongs is set, in which case it is false.
            frag.setFlag(true);
            if (AppConfig.hideSongs) {
                frag.setFlag(false);
            }

            if (getActivity() != null) {
                FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentHelper.attachFragment(getActivity(), MyMusicFragment.this);
            }
        }

        @Override
        public void onExternalDiskClick(MusicItem2 item) {
            // Only a positive count opens the folder. The -1 set by refreshSourceList and the 0
            // set when loadUsbSongs gives up both make the tap do nothing.
            if (item.count > 0) {
                FolderSongsFragment frag = new FolderSongsFragment();
                if (frag != null && getActivity() != null) {
                    frag.setKey(item.key);
                    frag.setSongs(item.songs);
                    FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                    FragmentHelper.attachFragment(getActivity(), MyMusicFragment.this);
                }
            }
        }


        @Override
        public void onWlanClick(MusicItem2 item) {
            String title = StringResources.getString("mymusic_Home_Music_Share");

            WlanFragment frag = new WlanFragment();
            if (frag != null && getActivity() != null) {
                frag.setTitle(title);
                FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentHelper.attachFragment(getActivity(), MyMusicFragment.this);
            }
        }

        @Override
        public void onSongListClick(MusicItem2 item) {
            String title = item.title;

            // Rows without a title are ignored. The title is used as the child's title, name and
            // folder name alike.
            if (title == null)
                return;

            if (title != null) {
                FolderFragment frag = new FolderFragment();
                if (frag != null && getActivity() != null) {
                    frag.setTitle(title);
                    frag.setName(title);
                    frag.setFolderName(title);
                    FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                    FragmentHelper.attachFragment(getActivity(), MyMusicFragment.this);
                }
            }
        }

        @Override
        public void onAllSongsClick(MusicItem2 item) {
            String title = StringResources.getString("mymusic_My_Playlists");
            PlaylistsFragment frag = new PlaylistsFragment();
            if (frag != null && getActivity() != null) {
                frag.setTitle(title);
                FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentHelper.attachFragment(getActivity(), MyMusicFragment.this);
            }
        }

        @Override
        public void onLastPlayedClick(MusicItem2 item) {
            openRecentlyPlayed();
        }

        /**
         * Opens the same recently played page as onLastPlayedClick.
         */
        @Override
        public void onDefaultClick(MusicItem2 item) {
            openRecentlyPlayed();
        }

    }

    @Override
    public void initUtils() {
        applyTheme();
    }

    /**
     * Restyles tablets only: a larger title size, plus header and page backgrounds taken from
     * ThemeColors. Phones keep the styling from the layout.
     */
    private void applyTheme() {
        RelativeLayout vcontent = (RelativeLayout) rootView.findViewById(R.id.vcontent);
        if (DeviceFlags.isTablet) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ts_20));
            headerView.setBackgroundColor(ThemeColors.headerBackground);
            rootView.setBackgroundColor(ThemeColors.background);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so returning from a child page picks up changes to
        // playlists, counts and device storage.
        refreshSourceList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    // 刷新source中的列表数据,equals 中的String需为原始值，不能为多语言的title值
    private void refreshSourceList() {
        // Every candidate row is built first and then appended in a fixed order: phone, disk, wlan
        // (unless hidden), spacer, up to two named playlists, the playlists row, spacer, recently
        // played, spacer. For example, two playlist names with hideWlan false give ten rows. Zero
        // names, or three or more, give eight rows, because the named playlist rows are added only
        // for exactly one or two names.
        String phoneText = StringResources.getString("content_Phone");
        MusicItem2 phone = new MusicItem2(MusicItemType.TYPE_LOCAL_PHONE, phoneText, R.drawable.icon_mymusic_phone, "icon_mymusic_phone");

        String usbText = StringResources.getString("mymusic_USB_Disk");
        // This default USB row is used as-is when no device is selected, or when the device flags
        // and source id below do not replace it.
        MusicItem2 usb = new MusicItem2(MusicItemType.TYPE_USB_DISK, usbText, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");

        String wlanText = StringResources.getString("mymusic_Home_Music_Share");
        MusicItem2 wlan = new MusicItem2(MusicItemType.TYPE_WLAN, wlanText,
                R.drawable.icon_mymusic_wlan, "icon_mymusic_wlan");

        MusicItem2 emptyFirst = new MusicItem2(MusicItemType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");

        String songListTitle_1 = StringResources.getString("mymusic_My_Playlists");
        MusicItem2 songlist_1 = new MusicItem2(MusicItemType.TYPE_DEFINED_SONG_LIST,
                songListTitle_1, R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");

        String songListTitle_2 = StringResources.getString("mymusic_My_Playlists");
        MusicItem2 songlist_2 = new MusicItem2(MusicItemType.TYPE_DEFINED_SONG_LIST,
                songListTitle_2, R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");

        String songsAll = StringResources.getString("mymusic_My_Playlists");
        MusicItem2 allSongs = new MusicItem2(MusicItemType.TYPE_DEFINED_ALL, songsAll,
                R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");

        MusicItem2 emtpySecond = new MusicItem2(MusicItemType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");

        String played = StringResources.getString(WAApplication.instance, 0, "mymusic_Recently_Played");
        MusicItem2 lastPlayed = new MusicItem2(MusicItemType.TYPE_LAST_PLAYED, played,
                R.drawable.icon_mymusic_lastplayed, "icon_mymusic_lastplayed");

        MusicItem2 empty = new MusicItem2(MusicItemType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");


        // The clear happens after all rows are built and just before the refill.
        items.clear();

        items.add(phone);

        // With no current device, the default row is added unchanged, its count is not set to -1
        // and no browse starts.
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) {
            String title = StringResources.getString("mymusic_USB_Disk");
            // When both USB and TF are reported, the row first becomes USB if usbPath contains the
            // marker, then TF if tfPath contains tfCardId, so TF wins when both match. If neither
            // matches, the default row keeps its connected value.
            if (device.hasUsb && device.hasTf) {
                if (device.usbPath.contains("AXX+USB+001")) {
                    usb = new MusicItem2(MusicItemType.TYPE_USB_DISK, title,
                            R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                    usb.connected = true;
                }
                if (device.tfPath.contains(NIOUartClient.tfCardId)) {
                    String tfTitle = StringResources.getString("mymusic_TF_Card");
                    usb = new MusicItem2(MusicItemType.TYPE_TF_CARD, tfTitle,
                            R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                    usb.connected = true;
                }
            } else if (device.hasUsb && !device.hasTf) {
                usb = new MusicItem2(MusicItemType.TYPE_USB_DISK, title,
                        R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                usb.connected = true;

            } else if (!device.hasUsb && device.hasTf) {
                String tfTitle = StringResources.getString("mymusic_TF_Card");
                usb = new MusicItem2(MusicItemType.TYPE_TF_CARD, tfTitle,
                        R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                usb.connected = true;
            } else if (!device.hasUsb && !device.hasTf) {
                usb.connected = false;
            }
            //usb模式
            if (device.currentSource.getId().equalsIgnoreCase("songlist-local")) {
                String usbTitle = StringResources.getString("mymusic_USB_Disk");
                usb = new MusicItem2(MusicItemType.TYPE_USB_DISK, usbTitle,
                        R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                usb.connected = true;
            }
            //TF模式
            if (device.currentSource.getId().equalsIgnoreCase("songlist-local_tf")) {
                String tfTitle = StringResources.getString("mymusic_TF_Card");
                usb = new MusicItem2(MusicItemType.TYPE_TF_CARD, tfTitle,
                        R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                usb.connected = true;
            }
            // A count of -1 keeps onExternalDiskClick from opening the disk until the count is
            // changed.
            usb.count = -1;
        }
        items.add(usb);
        if (!AppConfig.hideWlan)
            items.add(wlan);
        emptyFirst.setEnabled(true);
        items.add(emptyFirst);

        // Each playlist row gets the raw name as its title, and a subtitle and the count it shows
        // from songListLoader for that name.
        List<String> allListNames = deviceManager.getPlaylistNames();
        if (allListNames.size() == 1) {
            String first = allListNames.get(0);

            songlist_1.title = first;
            songlist_1.setSubtitle(songListLoader.getSubtitle(first));
            songlist_1.setCount(songListLoader.getCount(first));
            songlist_1.setEnabled(true);
            items.add(songlist_1);
        } else if (allListNames.size() == 2) {
            songlist_1.title = allListNames.get(0);
            songlist_2.title = allListNames.get(1);

            songlist_1.setSubtitle(songListLoader.getSubtitle(songlist_1.title));
            songlist_2.setSubtitle(songListLoader.getSubtitle(songlist_2.title));
            songlist_1.setCount(songListLoader.getCount(songlist_1.title));
            songlist_2.setCount(songListLoader.getCount(songlist_2.title));

            songlist_1.setEnabled(true);
            songlist_2.setEnabled(true);
            items.add(songlist_1);
            items.add(songlist_2);
        }

        allSongs.setEnabled(true);
        emtpySecond.setEnabled(true);
        items.add(allSongs);
        items.add(emtpySecond);

        lastPlayed.setEnabled(true);
        empty.setEnabled(true);
        items.add(lastPlayed);
        items.add(empty);

        // Counts and subtitles are set after the rows are already in the list. Because these are
        // the same objects, the applyFilter call below sees the new values.
        phone.setSubtitle(LocalMusicInfo.getSummary());
        phone.setCount(LocalMusicInfo.getCount());
        phone.setEnabled(true);

        allSongs.setCount(deviceManager.getAllSongs().size());
        lastPlayed.setCount(historyManager.getLastPlayedCount());

        if (!AppConfig.hideWlan) {
            // The wlan row is disabled when the counter is 0 and enabled otherwise.
            // refreshWlanCount later updates only the count, not the enabled state.
            int wc = WlanCounter.getInstance().getCount();
            wlan.setCount(wc);
            if (wc == 0) {
                wlan.setEnabled(false);
            } else {
                wlan.setEnabled(true);
            }
        }

        // The list is shown before the disk browse starts. loadUsbSongs refreshes it again when
        // results or a final failure arrive.
        adapter.applyFilter();

        // A browse starts only when the device reports USB or TF. A "songlist-local" source
        // without these flags gets a connected row but no browse.
        if ((device != null) && (device.hasUsb || device.hasTf)) {
            loadUsbSongs(usb);
        }
    }

    // Retries up to maxRetries times, one second apart, before marking the disk as disconnected
    private void loadUsbSongs(final MusicItem2 item) {
        // With no ServiceManager nothing happens, and the row keeps the count of -1 set by
        // refreshSourceList.
        ServiceManager sm = WAApplication.instance.getServiceManager();
        if (sm != null) {
            sm.browse(new ServiceManager.BrowseCallback() {
                @Override
                public void onResult(final QueueTracks result) {
                    // Any result resets the error streak, so a later run of failures starts
                    // counting from zero.
                    retryCount = 0;
                    List<MusicItem> songs = result.tracks;

                    if (songs != null) {

                        // The row is enabled only when at least one song came back. Every returned
                        // song is tagged with the "USBDiskQueue" queue name before the list is
                        // stored on the row.
                        if (songs.size() > 0)
                            item.setEnabled(true);

                        for (MusicItem song : songs) {
                            song.queueName = "USBDiskQueue";
                        }

                        item.setSongs(songs);
                    }

                    // The adapter refresh is posted through mainHandler rather than run in this
                    // callback.
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            adapter.applyFilter();
                        }
                    });
                }

                @Override
                public void onError(Throwable e) {
                    // With maxRetries at 5, errors one to four each sleep one second on the
                    // callback thread and then browse again. The fifth error sets count 0 and
                    // connected false, then posts a list refresh.
                    ++retryCount;
                    if (retryCount >= maxRetries) {
                        item.setCount(0);
                        item.connected = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.applyFilter();
                            }
                        });
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        loadUsbSongs(item);
                    }

                }
            });
        }
    }

    private void openRecentlyPlayed() {
        // The title comes from the same call that labels the recently played row, so the page
        // header matches the row.
        String title = StringResources.getString(WAApplication.instance, 0, "mymusic_Recently_Played");
        RecentlyPlayedFragment frag = new RecentlyPlayedFragment();
        if (frag != null && getActivity() != null) {
            frag.setTitle(title);
            FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
            FragmentHelper.attachFragment(getActivity(), MyMusicFragment.this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only FragmentEvent data is handled. TYPE_MDS_CHANGED updates just the wlan count, and
        // TYPE_LOC_MUSIC_BARS rebuilds the whole list through mainHandler.
        if (data instanceof FragmentEvent) {
            if (((FragmentEvent) data).getType() == FragmentEventType.TYPE_MDS_CHANGED) {
                refreshWlanCount();
            } else if (((FragmentEvent) data).getType() == FragmentEventType.TYPE_LOC_MUSIC_BARS) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshSourceList();
                    }
                });
            } else if (data instanceof ThemeEvent) {
                updateThemeWisound();
            }
        }
    }

    @Override
    public void updateThemeWisound() {
    }

    private void refreshWlanCount() {
        // Finds the first TYPE_WLAN row in adapter.getItems(), sets its count from WlanCounter,
        // posts one refresh and stops. When hideWlan leaves no such row, nothing changes.
        // Exceptions are printed and swallowed.
        try {
            if (adapter != null) {
                for (MusicItem2 item : adapter.getItems()) {
                    if (item.type == MusicItemType.TYPE_WLAN) {
                        int count = WlanCounter.getInstance().getCount();
                        item.setCount(count);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.applyFilter();
                            }
                        });
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
