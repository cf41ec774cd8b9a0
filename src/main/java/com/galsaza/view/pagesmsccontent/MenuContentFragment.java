/*
 * Builds and runs the slide-out source menu for the current playback device. Menu item lists
 * arrive as FragmentEvent notifications from the PlayModeManager singleton and are bound to a
 * SlideMenuAdapter, and each tap is dispatched on the item's name string. A tap either swaps the
 * page in the host's R.id.vfrag container, starts another activity, asks the device for a
 * service's login state and then picks a login or main page, or sends a play-mode command such as
 * line-in or bluetooth to the device. The fields selectedIndex, items and adapter are shared by
 * the click path and the event path, and every UI change from a callback is posted through
 * uiHandler so it runs on the main thread. Lifecycle order matters: onAttach stores the host,
 * onCreate registers the observers that onDestroy removes, onCreateView finds the views, and
 * onActivityCreated either binds cached items or requests them.
 */
package com.galsaza.view.pagesmsccontent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.adapter.SlideMenuAdapter;
import com.galsaza.adapter.rhapsody.RhapsodyListAdapter;
import com.galsaza.api.DeviceProperties;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.deezer.DeezerAccountRequest;
import com.galsaza.api.deezer.DeezerUserManager;
import com.galsaza.api.douban.DoubanAccount;
import com.galsaza.api.douban.DoubanLoginHelper;
import com.galsaza.api.iheartradio.IHeartRadioAccountManager;
import com.galsaza.api.iheartradio.IHeartRadioLoginRequest;
import com.galsaza.api.iheartradio.cache.IHeartRadioCache;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.api.pandora.PandoraAccount;
import com.galsaza.api.pandora.PandoraLoginHelper;
import com.galsaza.api.qobuz.QobuzAccountManager;
import com.galsaza.api.qobuz.QobuzLoginRequest;
import com.galsaza.api.rhapsody.RhapsodyAccountManager;
import com.galsaza.api.rhapsody.RhapsodyApi;
import com.galsaza.api.rhapsody.RhapsodyLoginRequest;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuItem;
import com.galsaza.model.PlayStatus;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.model.deezer.DeezerUserInfo;
import com.galsaza.model.firmware.FirmwareSupport;
import com.galsaza.model.firmware.FirmwareVersion;
import com.galsaza.model.iheartradio.IHeartRadioUserInfo;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.model.menu.PlayModeManager;
import com.galsaza.model.qobuz.QobuzUserInfo;
import com.galsaza.model.rhapsody.RhapsodyUserInfo;
import com.galsaza.model.session.AppSessionManager;
import com.galsaza.model.search.SearchEvent;
import com.galsaza.model.search.SearchEventType;
import com.galsaza.service.ServiceManager;
import com.galsaza.spotify.SpotifyHelper;
import com.galsaza.utils.QQMusicHelper;
import com.galsaza.view.devicehome.ConfirmDialog;
import com.galsaza.view.devicehome.TipsDialog;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonBase;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;
import com.galsaza.view.pagesmsccontent.deezer.DeezerBaseFragment;
import com.galsaza.view.pagesmsccontent.deezer.DeezerLoginFragment;
import com.galsaza.view.pagesmsccontent.deezer.DeezerMainFragment;
import com.galsaza.view.pagesmsccontent.douban.DoubanLoginFragment;
import com.galsaza.view.pagesmsccontent.douban.DoubanMainFragment;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.favorite.FavoriteFragment;
import com.galsaza.view.pagesmsccontent.help.HelpMainActivity;
import com.galsaza.view.pagesmsccontent.iheart.IHeartMainFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioLoginFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioHomeFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.base.IHeartRadioBaseFragment;
import com.galsaza.view.pagesmsccontent.mymusic.MyMusicFragment;
import com.galsaza.view.pagesmsccontent.mymusic.RecentPlayFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.SearchFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.SearchTabsFragment;
import com.galsaza.view.pagesmsccontent.pandora.PandoraLoginFragment;
import com.galsaza.view.pagesmsccontent.pandora.PandoraMainFragment;
import com.galsaza.view.pagesmsccontent.qingtingfm.QingtingMainFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzLoginFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzMainFragment;
import com.galsaza.view.pagesmsccontent.qqfm.ui.QQFMMainFragment;
import com.galsaza.view.pagesmsccontent.qqmusic.QQplayReadyActivity;
import com.galsaza.view.pagesmsccontent.radiode.RadioDeMainFragment;
import com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyBaseFragment;
import com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyLoginFragment;
import com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyMainFragment;
import com.galsaza.view.pagesmsccontent.spotify.SpotifyActivity;
import com.galsaza.view.pagesmsccontent.tencent_tvs.action.TencentTVSAction;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSLoginInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TencentTVSDataInfo;
import com.galsaza.view.pagesmsccontent.tencent_tvs.view.TencentTVSReadyInfoHelper;
import com.galsaza.view.pagesmsccontent.tidal.TidalMainFragment;
import com.galsaza.view.pagesmsccontent.tunein.TuneInMainFragment;
import com.galsaza.view.pagesmsccontent.dueros.action.AlexaLoginHelper;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.vtuner.VTunerMainFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.XimalayaMainFragment;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

/**
 * Implements Observer so the PlayModeManager singleton, and AppSessionManager when
 * searchObserverEnabled is set, can push events into update; an Observable may notify from any
 * thread, which is why update hands most of its work to uiHandler.
 */
public class MenuContentFragment extends BaseMenuFragment implements Observer
{

    /**
     * Static, so every instance shares it and any class can change it; it is read only in the
     * QQPlayer branch, where true opens QQplayReadyActivity first and false launches the installed
     * external app directly.
     */
    public static boolean enableObserver = true;
    /**
     * Inflated once and kept for the life of the fragment, so onCreateView can return the same
     * tree when the view is recreated instead of inflating it again.
     */
    View menuView;
    TextView internetHint;
    ListView listView;
    Button settingsButton;
    LinearLayout headerBox;
    /**
     * Filled from the application's resources in initView; the default theme branch reads a pixel
     * offset from it, so initView must run before applyMenuTheme.
     */
    Resources resources = null;

    /**
     * Used only by startDouban, while deviceHelper below is used only by startPandora; both are
     * created in onCreate and reused for every request.
     */
    private DoubanLoginHelper playHelper = null;
    PandoraLoginHelper deviceHelper;

    /**
     * The list the adapter currently shows; the click listener reads items.get(position) at tap
     * time, so this field and the adapter's items must be replaced together or a tap would act on
     * a different entry than the one drawn.
     */
    List<MenuItem> items;
    /**
     * Null until the first setMenuItems call; setSelectedIndex and the TYPE_UUID_CHANGED and
     * TYPE_SUPPORT_PLM_CHANGED handlers check for null before using it.
     */
    SlideMenuAdapter adapter;
    PTRScrollView scrollView = null;
    Activity activity;
    /**
     * Position of the highlighted row, with -1 meaning none; it is stored even while adapter is
     * null so that setMenuItems can reapply it to the next adapter it builds.
     */
    int selectedIndex = -1;
    /**
     * Created when the fragment object is constructed, which ties it to the main thread's looper;
     * posts from network callbacks therefore run on the UI thread, and the 20-second progress
     * fallbacks are scheduled on it too.
     */
    Handler uiHandler = new Handler();
    /**
     * Built in onCreate and posted with zero delay after a page is chosen, so the host shows the
     * content pane and hides the menu on the next turn of the message loop rather than in the
     * middle of the current click handling.
     */
    Runnable refreshRunnable = null;

    /**
     * Returns the activity saved in onAttach, cast to FragmentActivity; it is null before
     * attachment, and dismissLoading and refreshRunnable further assume the host is a
     * MusicContentPagersActivity.
     */
    public FragmentActivity getHostActivity()
    {
        return (FragmentActivity) activity;
    }
    /**
     * Registers this fragment as an observer before any view exists, requests coarse location when
     * it is missing, and prepares the two login helpers and refreshRunnable used by later taps.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with deleteObserver in onDestroy; the singleton holds a reference to this
        // fragment until then, so the two calls must stay matched.
        PlayModeManager.getInstance().addObserver(this);

        // The same flag guards the removal in onDestroy, which keeps add and delete paired;
        // changing the flag between the two would leave them unmatched.
        if (AppConfig.searchObserverEnabled)
        {
            AppSessionManager.getInstance().addObserver(this);
        }

        // Request code 10 routes the answer to the matching case in onRequestPermissionsResult;
        // when the permission is already held, onPermissionGranted runs at once instead.
        if (ContextCompat.checkSelfPermission(this.getActivity(),  Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String [] {Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }else{
            onPermissionGranted();
        }

        deviceHelper=new PandoraLoginHelper();
        playHelper = new DoubanLoginHelper();

        // Does nothing unless the host is a MusicContentPagersActivity; there it shows the content
        // pane and then hides the menu, in that order.
        refreshRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if((MenuContentFragment.this.getHostActivity())instanceof MusicContentPagersActivity)
                {
                    ((MusicContentPagersActivity)(MenuContentFragment.this.getHostActivity())).showContent(true);
                    ((MusicContentPagersActivity)(MenuContentFragment.this.getHostActivity())).showMenu(false);
                }

            }
        };

    }

    private void onPermissionGranted(){
    }

    /**
     * Only the first grant result is examined, so a request for several permissions is judged by
     * its first entry alone; request codes other than 10 and 11 are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Android delivers an empty array when a permission request is interrupted; returning here
        // avoids reading grantResults[0] from it.
        if(grantResults == null || grantResults.length < 1){
            return;
        }
        switch(permsRequestCode){

            // Both the granted and the denied outcome call onPermissionGranted, so refusing
            // location does not stop the menu from working.
            case 10:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();

                } else {
                    onPermissionGranted();
                }
                break;
            // Results for code 11 are only logged; no request with this code is made in this
            // class.
            case 11:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("MUZO-UI", "permission is granted after requested！");
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.d("MUZO-UI", "permission is not granted after requested！");
                } else {
                    Log.d("MUZO-UI", "permission is not granted after requested！");
                }
        }
    }

    /**
     * Removes the observers added in onCreate so the singletons stop calling update on a destroyed
     * fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        PlayModeManager.getInstance().deleteObserver(this);

        if (AppConfig.searchObserverEnabled)
        {
            AppSessionManager.getInstance().deleteObserver(this);
        }
    }

    /**
     * Stores the host for getHostActivity, refreshRunnable and the TencentTVS helper, which use
     * this field rather than getActivity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Reuses menuView when the view is recreated; a View can have only one parent, so it is first
     * detached from the container it was left in, because adding an attached view to a new parent
     * throws IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        if(menuView==null)
        {
            // Inflated with a null root, so the layout's root gets no layout params from a
            // container at inflate time.
            menuView = inflater.inflate(R.layout.frag_menu_content_left, null) ;
        }
        else if(menuView.getParent() != null)
        {
            ((ViewGroup)menuView.getParent()).removeView(menuView);
        }

        // initView must come first because bindSlots and initUtils use the views it looks up; all
        // three run on every call, so listeners and theme are reapplied to a reused view as well.
        initView();
        bindSlots();
        initUtils();
        return menuView;
    }

    /**
     * Binds items at once when a list is already cached, as happens after the view is recreated;
     * otherwise requestMenuItems is sent and the list arrives later as a TYPE_SUPPORT_MENU event
     * through update.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if(items!=null && items.size()>0)
        {
            adapter = setMenuItems(items);
        }
        else
        {
            PlayModeManager.getInstance().requestMenuItems();
        }
    }


    // Checks the firmware of the current device for support of the given service
    public boolean isServiceEnabled(int serviceType)
    {
        // With no current device the method returns true, so a tap on a service opens it without
        // any firmware check.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if(deviceItem != null)
        {
            int type = deviceItem.deviceInfo.type;
            int subId = deviceItem.deviceInfo.subId;
            int modeId = deviceItem.deviceInfo.modeId;
            // A customType other than -1 takes the place of type as the third FirmwareVersion
            // argument; for example modeId 2, subId 7, type 1 and customType 5 build
            // FirmwareVersion(2, 7, 5), while customType -1 builds FirmwareVersion(2, 7, 1).
            if(deviceItem.deviceInfo.customType != -1)
            {
                FirmwareVersion info = new FirmwareVersion(modeId,subId,deviceItem.deviceInfo.customType);
                return FirmwareSupport.isSupported(info, serviceType);
            }
            else
            {
                FirmwareVersion info = new FirmwareVersion(modeId,subId,type);
                return FirmwareSupport.isSupported(info, serviceType);
            }
        }
        return true;
    }

    /**
     * Dispatches on the exact, case-sensitive name string. Branches that return handle the tap
     * fully; branches that set frag fall through to the shared page-swap block; branches that do
     * neither reach the play-mode block, where a name that is not a plm_ entry matches nothing, so
     * the URL items and the voice items end there with no further effect.
     */
    private void onMenuItemClicked(int position, ListView listView, MenuItem data)
    {
        // The sub-page flag is cleared on every tap before dispatch; startAlexa and
        // startAmazonAlexa clear it again when their reply arrives.
        MenuNavigationState.setSubPageOpen(false);
        BaseMusicFragment frag = null;

        String name = data.name;
        // Handled asynchronously by startAmazonAlexa; frag stays null here, so control continues
        // to the play-mode block, where this name matches nothing.
        if(name.equals("Amazon"))
        {
            this.startAmazonAlexa(data,position);
        }
        else if(name.equals("tencent tvs")){
            startTencentTVS(data,position);

        }
        else if(name.equals("baiduvoice"))
        {
            startAlexa(position);
        }
        else if(name.equals("favorite"))
        {
            frag = new FavoriteFragment();
        }
        else if(name.equals("music"))
        {
            frag = new MyMusicFragment();
        }
        else if(name.equals("recentPlay"))
        {
            // The recently-played page gets a translated title and is told it was opened from the
            // menu.
            frag = new RecentPlayFragment();
            String title = StringResources.getString("mymusic_Recently_Played");
            ((RecentPlayFragment)frag).setTitle(title);
            ((RecentPlayFragment)frag).setFromMenu(true);
        }
        else if(name.equals("HymShop"))
        {
            // Opens a URL read from the string resources with ACTION_VIEW, leaving it to whatever
            // app handles the link; the second URL item below does the same with another resource
            // key.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url=StringResources.getString("hym_shop_url");
            intent.setData(Uri.parse(url));
            this.startActivity(intent);
        }
        else if(name.equals("HymMusic"))
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url=StringResources.getString("hym_music_url");
            intent.setData(Uri.parse(url));
            this.startActivity(intent);
        }
        else if(name.equals("search"))
        {
            // DeviceFlags.imageTheme chooses the tabbed search page; both variants are marked as
            // opened from the menu.
            if(DeviceFlags.imageTheme)
            {
                frag = new SearchTabsFragment();
                ((SearchTabsFragment)frag).setFromMenu(true);
            }
            else
            {
                frag = new SearchFragment();
                ((SearchFragment)frag).setFromMenu(true);
            }
        }
        else if(name.equals("douban"))
        {
            // Each service branch checks firmware support first; when the check fails it shows the
            // outdated-firmware toast and returns before the row is highlighted.
            if(!this.isServiceEnabled(11))
            {
                this.showOutdatedNotice();
                return;
            }

            // The row is highlighted before the asynchronous login query starts, so it stays
            // selected even if the query fails.
            this.setSelectedIndex(position);
            startDouban();
            return;
        }    else if(name.equals("pandora"))
        {
            if(!this.isServiceEnabled(21))
            {
                this.showOutdatedNotice();
                return;
            }
            this.setSelectedIndex(position);
            startPandora();
            return;
        }
        else if(name.equals("TuneIn"))
        {
            if(!this.isServiceEnabled(16))
            {
                this.showOutdatedNotice();
                return;
            }
            frag = new TuneInMainFragment();
        }
        else if(name.equals("Ximalaya"))
        {
            if(!this.isServiceEnabled(15))
            {
                this.showOutdatedNotice();
                return;
            }
            // Build.VERSION.SDK is the string form of the API level; concatenating it with "" and
            // parsing gives the number, and below 14 the tap is ignored without any message.
            if(Integer.parseInt(""+ Build.VERSION.SDK) < 14)
            {
                return;
            }
            frag = new XimalayaMainFragment();
        }
        else if(name.equals("spotify")) {
            if (!this.isServiceEnabled(22)) {
                this.showOutdatedNotice();
                return;
            }
            // startSpotify highlights the row itself, and only while the fragment is attached.
            this.startSpotify(position);
            return;
        }
        else if(name.equals("light_ctrl")) {
            return;
        }
        else if(name.equals("IHeartRadio"))
        {
            if (!this.isServiceEnabled(17)) {
                this.showOutdatedNotice();
                return;
            }
            // With AppConfig.newIHeartRadioLogin set, the three caches are cleared so later pages
            // load fresh data, and the device is asked for the login state; otherwise the older
            // IHeartMainFragment opens without any query.
            if (AppConfig.newIHeartRadioLogin) {
                IHeartRadioCache.setStationsCache(false, null);
                IHeartRadioCache.setGenresCache(false, null);
                IHeartRadioCache.setFavoritesCache(false, null);
                this.startIHeartRadio(position);
                return;
            }
            frag = new IHeartMainFragment();
        }
        else if(name.equals("Qingtingfm"))
        {
            if(!this.isServiceEnabled(14))
            {
                this.showOutdatedNotice();
                return;
            }
            frag = new QingtingMainFragment();
        }
        else if(name.equals("tfcard"))
        {

        }
        else if(name.equals("downloaded"))
        {

        }
        else if(name.equals("QQPlayer"))
        {
            if(!this.isServiceEnabled(3))
            {
                this.showOutdatedNotice();
                return;
            }
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, and that null case offers the install dialog instead.
            PackageManager pm=WAApplication.instance.getApplicationContext().getPackageManager();
            Intent intentMediaNotification = new Intent();
            intentMediaNotification = pm.getLaunchIntentForPackage("com.tencent.qqmusic") ;
            if ( intentMediaNotification == null)
            {
                QQMusicHelper.showInstallDialog(this.getActivity());
            }
            else
            {
                // enableObserver chooses between the readiness screen and launching the external
                // app directly.
                if(enableObserver)
                    startActivity(new Intent(getActivity(), QQplayReadyActivity.class));
                else
                    startActivity(intentMediaNotification);
            }
            return;
        }
        else if(name.equals("TiDal"))
        {
            if(!this.isServiceEnabled(18))
            {
                this.showOutdatedNotice();
                return;
            }
            frag = new TidalMainFragment();
            // TidalMainFragment.fromMenu is static, so it stays true for later instances until
            // other code resets it.
            TidalMainFragment.fromMenu = true;
        }
        else if(name.equals("radiode"))
        {
            frag = new RadioDeMainFragment();
        }
        else if(name.equals("add_musice_service"))
        {
            // Items that start their own activity return at once, so no row highlight and no page
            // swap happen for them.
            this.getActivity().startActivity(new Intent(this.getActivity(),AddMoreServicesActivity.class));
            return;
        }
        else if(name.equals("about_us"))
        {
            this.getActivity().startActivity(new Intent(this.getActivity(), LocalSettingActivity.class));
            return;
        }
        else if(name.equals("vTuner"))
        {
            frag = new VTunerMainFragment();
        }
        else if(name.equals("Rhapsody"))
        {
            // RhapsodyApi.catalogParam and the two setRhapsodyMode flags are static and persist
            // between taps; this branch and the other item routed to startRhapsody each set all
            // three before the query, so switching between the two items never inherits the
            // other's settings. Here catalogParam becomes empty and both modes become true.
            if(!this.isServiceEnabled(23))
            {
                this.showOutdatedNotice();
                return;
            }
            RhapsodyApi.catalogParam = "";
            RhapsodyBaseFragment.setRhapsodyMode(true);
            RhapsodyListAdapter.setRhapsodyMode(true);
            startRhapsody(position,"Rhapsody");
            return;
        }
        else if(name.equals("QQFM"))
        {
            if(!this.isServiceEnabled(24))
            {
                this.showOutdatedNotice();
                return;
            }
            this.setSelectedIndex(position);
            startQQFM();
            return;
        }
        else if(name.equals("Aldi Life Muisk"))
        {
            if(!this.isServiceEnabled(31))
            {
                this.showOutdatedNotice();
                return;
            }
            // Sets the same three static values as the branch above, this time with a catalog
            // parameter appended to requests and both modes off, then reuses startRhapsody with
            // its own type string.
            RhapsodyApi.catalogParam = "&catalog=DE_ALDI_BOLT";

            RhapsodyBaseFragment.setRhapsodyMode(false);
            RhapsodyListAdapter.setRhapsodyMode(false);
            startRhapsody(position,"AldiLife");
            return;
        }
        else if(name.equals("deezer"))
        {
            if(!this.isServiceEnabled(28))
            {
                this.showOutdatedNotice();
                return;
            }
            // startDeezer highlights the row only after a reply that selects a page.
            startDeezer(position);
            return;
        }
        else if(name.equals("deezer") || name.equals("Rhapsody"))
        {
            WAApplication.instance.showToast(this.getActivity(), true, StringResources.getString("title_coming_soon_disabled"));
            return;
        }
        else if(name.equals("Qobuz"))
        {
            if(!this.isServiceEnabled(27))
            {
                this.showOutdatedNotice();
                return;
            }
            // startQobuz does nothing when there is no current device.
            this.startQobuz(position);
            return;
        }
        else if(name.equals("help"))
        {
            // This item resolves its host through getHostActivity and the next one through
            // getActivity; both refer to the attached host.
            startActivity(new Intent(getHostActivity(), HelpMainActivity.class));
            return;
        }else if(name.equals("Settings"))
        {
            startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            return;
        }

        // Shared page-swap path: highlight the row, queue refreshRunnable to show content and hide
        // the menu, reset FragmentHelper state, clear the back stack and release held fragments,
        // close the menu, and only then replace R.id.vfrag; the swap is skipped when the host is
        // gone or has no R.id.vfrag view.
        if(frag!=null)
        {
            this.setSelectedIndex(position);
            uiHandler.postDelayed(refreshRunnable, 0);
            FragmentHelper.reset();
            FragmentHelper.clearBackStack(getActivity());
            FragmentHelper.releaseFragments(getActivity());
            this.dismissLoading();

            if(this.getHostActivity()!=null)
            {
                if(this.getHostActivity().findViewById(R.id.vfrag)!=null)
                    FragmentHelper.replaceFragment(this.getHostActivity(),R.id.vfrag, frag,false);
            }
            // Pages opened through this shared path clear the voice-page flag that the voice
            // branches set to true.
            if(name.equals("IHeartRadio") && AppConfig.newIHeartRadioLogin)
            {

            }
            else if ( name.equals("Rhapsody")) {

            } else if ( name.equals("Amazon") ) {
                ;
            } else {
                MenuNavigationState.setVoicePageOpen(false);
            }


        }
        else
        {
            // Play-mode switching, which does nothing without a current device. Each plm_ name
            // maps to a command sent to the device and to a medium tag stored locally; for example
            // plm_bluetooth sends "bluetooth" and stores "BLUETOOTH", while plm_line-in2 sends
            // "line-in2" but stores "SECORD_LINEIN".
            DeviceItem info = WAApplication.instance.currentDevice;
            if(info!=null)
            {
                String TypePlay = null ;

                // The separator row is not a mode; TypePlay stays null, so nothing is sent or
                // stored.
                if ( name.equals("plm_sperator") ) {

                } else if (name.equals("plm_line-in")) {
                    TypePlay = "line-in" ;
                    DeviceProperties.sendCommand(info, "line-in");
                } else if (name.equals("plm_line-in2")) {
                    TypePlay = "secord_linein" ;
                    DeviceProperties.sendCommand(info, "line-in2");
                } else if (name.equals("plm_radio")) {
                    TypePlay = "fm" ;
                    DeviceProperties.sendCommand(info, "FM");
                } else if (name.equals("plm_bluetooth")) {
                    TypePlay = "bluetooth" ;
                    DeviceProperties.sendCommand(info, "bluetooth");
                } else if (name.equals("plm_udisk")) {
                    // Tapping the storage that is already playing returns without sending
                    // anything; the comparison ignores case because the tag is stored upper-cased
                    // below.
                    if(info.playStatus.getPlayMedium().equalsIgnoreCase("songlist-local"))
                        return;

                    TypePlay = "songlist-local" ;
                    DeviceProperties.sendCommand(info, "udisk");
                    // The two flags say which storage was just chosen; scheduleUsbCheck rewrites
                    // the status for the other storage one second later and then refreshes the
                    // play modes.
                    scheduleUsbCheck(true, false);

                } else if (name.equals("plm_tfcard")) {
                    if(info.playStatus.getPlayMedium().equalsIgnoreCase("songlist-local_tf"))
                        return;

                    TypePlay = "songlist-local_tf" ;
                    DeviceProperties.sendCommand(info, "TFcard");
                    scheduleUsbCheck(false, true);

                } else if (name.equals("plm_optical")) {
                    TypePlay = "optical" ;
                    DeviceProperties.sendCommand(info, "optical");

                }

                // The local status is updated at once so the menu redraws with the new mode
                // without waiting for the device to report back; adapter is set by this point
                // because taps only come from a list bound by setMenuItems.
                if(TypePlay!=null)
                {
                    if(info.playStatus!=null)
                    {
                        info.playStatus.setPlayMedium(TypePlay.toUpperCase());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    /**
     * Does nothing while detached. When DeviceFlags.imageTheme is off, or
     * AppConfig.spotifyInstructionsOnly is on, ContainerActivity opens with the
     * "spotify_instructions" fragment tag; otherwise SpotifyHelper.isConnectAvailable selects
     * SpotifyActivity, and when it is false the installed external app is launched, or the
     * download dialog is shown if the app is missing.
     */
    private void startSpotify(int position)
    {
        if(getActivity()!=null)
        {
            setSelectedIndex(position);
            if(!DeviceFlags.imageTheme)
            {
                startActivity(new Intent(getHostActivity(),ContainerActivity.class).putExtra("FRAGMENT_TAG", "spotify_instructions"));
            }
            else
            {
                if(AppConfig.spotifyInstructionsOnly)
                {
                    startActivity(new Intent(getHostActivity(),ContainerActivity.class).putExtra("FRAGMENT_TAG", "spotify_instructions"));
                }
                else
                {
                    boolean def = SpotifyHelper.isConnectAvailable();
                    if(def)
                    {
                        startActivity(new Intent(getActivity(),SpotifyActivity.class));
                    }
                    else
                    {
                        PackageManager pm=WAApplication.instance.getApplicationContext().getPackageManager();
                        Intent intentMediaNotification = new Intent();
                        // A null launch intent means the package is not installed or has no
                        // launcher entry, which leads to the download dialog.
                        intentMediaNotification = pm.getLaunchIntentForPackage("com.spotify.music") ;
                        if ( intentMediaNotification != null)
                        {
                            setSelectedIndex(position);
                            startActivity(intentMediaNotification);
                        }
                        else
                        {
                            showSpotifyDownloadDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses one of two dialog classes depending on DeviceFlags.imageTheme, with the same outcome
     * either way: cancel only dismisses, while confirm dismisses and, when the store app is
     * present, opens its details page for the package. With no store app, confirm just closes the
     * dialog.
     */
    private void showSpotifyDownloadDialog()
    {
        if(DeviceFlags.imageTheme)
        {
            final ConfirmDialog dialog = new ConfirmDialog(this.getHostActivity());
            dialog.hideTitle();
            dialog.setButtonTexts(StringResources.getString("setting_Cancel"),StringResources.getString("setting_Confirm"));
            dialog.setMessage(StringResources.getString("spotify_Find_no_Spotify__would_like_to_download_"));
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener ()
            {
                @Override
                public void onCancel(Dialog object)
                {
                    object.dismiss();
                }

                @Override
                public void onConfirm(Dialog object)
                {
                    object.dismiss();
                    if ( isMarketInstalled(WAApplication.instance.getBaseContext(), "com.android.vending") == true  )
                    {
                        if(uiHandler!=null)
                            uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The market: URI is pinned to the store package with
                                    // setPackage, so only that app handles it, and the launch is
                                    // posted to uiHandler after the dialog has been dismissed.
                                    Uri uri = Uri.parse(String.format(
                                            "market://details?id=%s","com.spotify.music"));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    if (intent != null) {
                                        intent.setPackage("com.android.vending");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            });
                    }
                }
            });
            dialog.show();
        }
        else
        {
            final TipsDialog dialog = new TipsDialog(this.getHostActivity());
            dialog.setMessage(StringResources.getString("spotify_Find_no_Spotify__would_like_to_download_"));
            dialog.setConfirmColor(ThemeColors.accentColor);
            dialog.setListener(new TipsDialog.TipsDialogListener()
            {
                @Override
                public void onConfirm(Dialog object)
                {
                    object.dismiss();
                    if ( isMarketInstalled(WAApplication.instance.getBaseContext(), "com.android.vending") == true  )
                    {
                        if(uiHandler!=null)
                            uiHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Uri uri = Uri.parse(String.format(
                                            "market://details?id=%s","com.spotify.music"));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                    if (intent != null) {
                                        intent.setPackage("com.android.vending");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            });
                    }
                }

                @Override
                public void onCancel(Dialog object)
                {
                    object.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns true only when some activity answering ACTION_MAIN with CATEGORY_APP_MARKET belongs
     * to strMarketPkgName; a null context, a null or empty query result, or no matching package
     * all give false.
     */
    public boolean isMarketInstalled(Context context, String strMarketPkgName)
    {
        if(context == null)
            return false ;

        boolean rtn = false;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);

        if ( list == null || list.size() == 0) {
            return false ;
        }

        int length = list.size();
        // A failure reading one entry's package name leaves it empty, so that entry is skipped and
        // the scan goes on; the first exact match ends the loop.
        for(int i = 0; i < length; i++)
        {
            String packageName = "";
            try
            {
                packageName = list.get(i).activityInfo.packageName;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(packageName) && packageName.equals(strMarketPkgName))
            {
                rtn = true;
                break;
            }
        }
        return rtn;
    }

    /**
     * Runs one second later on the UI thread and reads currentDevice at that moment, not at
     * scheduling time. For the storage that was not chosen, storageStatus is overwritten with a
     * fixed marker; for example choosing the USB disk passes (true, false), so a device with a TF
     * card gets the MMC marker while the USB case is left alone. refreshPlayModes runs afterwards
     * even when there is no device.
     */
    private void scheduleUsbCheck(final boolean udiskSelected, final boolean tfcardSelected) {

        uiHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                DeviceItem info = WAApplication.instance.currentDevice;
                if ( info != null ) {

                    if ( info.hasUsb == true ) {
                        if ( udiskSelected == false)
                            info.storageStatus = "AXX+USB+FFF" ;
                    }

                    if ( info.hasTfCard == true ) {
                        if ( tfcardSelected == false)
                            info.storageStatus = "AXX+MMC+FFF" ;
                    }
                }

                PlayModeManager.getInstance().refreshPlayModes();
            }
        }, 1000);
    }

    /**
     * Uses the application context, so the toast can show even after the fragment has been
     * detached.
     */
    public void showOutdatedNotice()
    {
        Toast.makeText(WAApplication.instance.getApplicationContext(), StringResources.getString("content_Current_version_is_out_of_date__Please_upgrade_your_firmware_"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the host's slide menu; it is synchronized on the fragment, and the cast assumes the
     * host is a MusicContentPagersActivity, otherwise it throws ClassCastException.
     */
    private synchronized void dismissLoading()
    {
        if(getActivity()!=null)
            ((MusicContentPagersActivity)getActivity()).closeMenu();
    }

    /**
     * Looks up the views used by the rest of the class, fills their texts, and turns
     * pull-to-refresh off while keeping scrolling. The no-internet header is shown only when the
     * current device reports no internet; with no device, its visibility is left as the layout
     * sets it.
     */
    @Override
    public void initView()
    {
        resources = WAApplication.instance.getResources();
        scrollView = (PTRScrollView) menuView.findViewById(R.id.scrollview_content);
        scrollView.setJustScrolling(true);
        scrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        headerBox = (LinearLayout) menuView.findViewById(R.id.vmenu_headerbox);
        listView = (ListView)menuView.findViewById(R.id.vlist);
        settingsButton = (Button)menuView.findViewById(R.id.vset_local);
        internetHint = (TextView) menuView.findViewById(R.id.vmenu_internet);
        settingsButton.setText(StringResources.getString("content_Settings"));
        internetHint.setText(StringResources.getString("setting_Please_make_sure_you_are_connected_to_the_internet"));

        DeviceItem info = WAApplication.instance.currentDevice;
        if(info!=null)
        {
            boolean internet = info.deviceInfo.isInternetConnected();
            if(internet)
            {
                headerBox.setVisibility(View.GONE);
            }
            else
            {
                headerBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires the settings button to LocalSettingActivity; it runs on every onCreateView, and the
     * new listener replaces the previous one rather than adding to it.
     */
    @Override
    public void bindSlots()
    {
        settingsButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getActivity().startActivity(new Intent(getActivity(), LocalSettingActivity.class));
            }
        });
    }

    @Override
    public void initUtils()
    {
        applyMenuTheme();
    }

    /**
     * The first true flag wins, checked in the order colorTheme, imageTheme, buttonTheme; with
     * none set, the button gets a different label, white text and a default icon.
     */
    private void applyMenuTheme()
    {
        if(DeviceFlags.colorTheme)
        {
            applyColorTheme();
        }
        else if(DeviceFlags.imageTheme)
        {
            applyImageTheme();
        }
        else if(DeviceFlags.buttonTheme)
        {
            applyButtonTheme(ThemeColors.buttonNormal,ThemeColors.buttonPressed);
        }
        else
        {
            settingsButton.setText(StringResources.getString("content_About_GGMM"));
            settingsButton.setTextColor(Color.WHITE);
            Drawable dra=StringResources.getDrawable(WAApplication.instance, 0, "setting_ggmm_default");
            // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set
            // to the minimum size first; without them the icon would have empty bounds and not
            // show.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            settingsButton.setCompoundDrawables(dra,null,null,null);
            settingsButton.setCompoundDrawablePadding(resources.getDimensionPixelOffset(R.dimen.px3));
        }
    }

    /**
     * Colour theme: the menu background colour plus the header colour pair applied to the settings
     * button.
     */
    private void applyColorTheme()
    {
        menuView.setBackgroundColor(ThemeColors.menuBackground);
        applyButtonTheme(ThemeColors.headerBackground,ThemeColors.headerPressed);
    }

    /**
     * Image theme: the header box gets the header colour, the header image is shown, and the
     * internet hint becomes a full-height, vertically centred, clickable entry that opens
     * LinkDeviceAddActivity and then marks the host with setFromDeviceAdd(true).
     */
    private void applyImageTheme()
    {
        headerBox.setBackgroundColor(ThemeColors.headerBackground);

        ImageView imageView = (ImageView)menuView.findViewById(R.id.vmenu_img);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(StringResources.getDrawable(WAApplication.instance, 0, "intercome_intercomhome_006"));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        internetHint.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.ts_mid));
        internetHint.setBackgroundColor(ThemeColors.headerBackground);
        internetHint.setTextColor(ThemeColors.headerText);
        internetHint.setGravity(Gravity.CENTER_VERTICAL);
        internetHint.setLayoutParams(param);
        internetHint.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),LinkDeviceAddActivity.class);
                startActivity(intent);
                ((MusicContentPagersActivity)getActivity()).setFromDeviceAdd(true);
            }

        });


        settingsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimension(R.dimen.ts_bigger));

        applyButtonTheme(ThemeColors.headerBackground,ThemeColors.headerPressed);
    }

    /**
     * Tints the settings icon and colours the button text with colour state lists built from the
     * same two colours, so icon and label change together when the button's state changes; bounds
     * are set for the same reason as in the default theme.
     */
    private void applyButtonTheme(int normal,int select)
    {
        Drawable dr = WAApplication.instance.getResources().getDrawable(R.drawable.icon_sourcemanage_setting_default);
        dr = StringResources.tintDrawable(StringResources.wrapDrawable(dr), StringResources.createColorStateList(normal,select));

        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        settingsButton.setCompoundDrawables(dr,null,null,null);
        settingsButton.setTextColor(StringResources.createColorStateList(normal,select));
    }

    /**
     * Does nothing without uiHandler or a current device's play status. Otherwise it shows a wait
     * dialog, asks for the "Qobuz" account, and on the UI thread opens either the login page or
     * the main page through the same reset-and-replace steps as onMenuItemClicked.
     */
    private void startQobuz(final int position)
    {
        if(uiHandler!=null && this.getCurrentSource()!=null)
        {
            // Fallback that hides the progress dialog after 20 seconds if the device never
            // answers; nothing removes it, so it also runs after a reply has arrived.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);

            ServiceManager manager = WAApplication.instance.getServiceManager();
            // Without a service manager the request cannot be sent; showProgressDialog(false) is
            // called and the method returns before the wait dialog is shown or the row is
            // highlighted.
            if(manager == null)
            {
                WAApplication.instance.showProgressDialog(this.getHostActivity(), false, null);
                return;
            }
            String str = StringResources.getString("setting_Please_wait");
            WAApplication.instance.showProgressDialog(this.getHostActivity(), true, str);
            QobuzLoginRequest.getUserInfo(manager, "Qobuz", new QobuzLoginRequest.UserInfoListener()
            {
                @Override
                public void onSuccess(final QobuzUserInfo userInfo)
                {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getHostActivity(), false, null);
                    if(uiHandler!=null)
                    {
                        uiHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                QobuzBaseFragment frag = null;

                                // Only the exact message "not login" selects the login page; any
                                // other message is taken as signed in, and its user info is stored
                                // in QobuzAccountManager before the main page opens.
                                if(userInfo.msg.equals("not login"))
                                {
                                    frag = new QobuzLoginFragment();
                                }
                                else
                                {
                                    frag = new QobuzMainFragment();
                                    QobuzAccountManager.getInstance().setUserInfo(userInfo);
                                }

                                if(frag!=null)
                                {
                                    setSelectedIndex(position);
                                    uiHandler.postDelayed(refreshRunnable, 0);
                                    FragmentHelper.reset();
                                    FragmentHelper.clearBackStack(getActivity());
                                    FragmentHelper.releaseFragments(getActivity());
                                    MenuContentFragment.this.dismissLoading();

                                    if(MenuContentFragment.this.getHostActivity()!=null)
                                    {
                                        if(MenuContentFragment.this.getHostActivity().findViewById(R.id.vfrag)!=null)
                                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(),R.id.vfrag, frag,false);
                                    }
                                }

                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable e)
                {
                    // The failure is logged, the toast is posted to the UI thread, and the
                    // progress dialog is hidden from the callback's own thread.
                    AlexaLogger.log("MUZO-UI", "getUserInfo: "+e.getMessage());
                    uiHandler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            WAApplication.instance.showToastWithGravity(MenuContentFragment.this.getActivity(), true, StringResources.getString("content_Fail"),Gravity.CENTER);
                        }
                    });
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getHostActivity(), false, null);
                }
            });
        }
    }

    /**
     * Asks for Pandora login info without checking for a current device. When service.isLoggedIn() is true,
     * the three values are saved and the main page opens. When it is false, the stored account is
     * cleared and the login page opens. A failure also opens the login page but keeps the stored
     * account.
     */
    private void startPandora()
    {
        // Shows the content pane and hides the menu before the query starts, as startDouban does,
        // rather than after the reply.
        uiHandler.postDelayed(refreshRunnable, 0);
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(this.getHostActivity(), true, str);
        deviceHelper.getLoginInfo(new ServiceManager.PandoraListener(){

            @Override
            public void onSuccess(
                    final org.teleal.cling.support.playqueue.callback.browsequeue.model.PandoraLoginInfo service) {
                // The fragment reset and page swap are posted to the UI thread, while the progress
                // dialog is hidden right after posting, so it may close just before the new page
                // appears.
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FragmentHelper.reset();
                        FragmentHelper.clearBackStack(getActivity());
                        FragmentHelper.releaseFragments(getActivity());
                        MenuContentFragment.this.dismissLoading();
                        if(service.isLoggedIn())
                        {
                            // The three fields of the reply are stored before the main page is
                            // created.
                            PandoraAccount.save(service.s, service.t, service.a);
                            PandoraMainFragment frag = new PandoraMainFragment();
                            if(frag!=null && MenuContentFragment.this.getHostActivity()!=null)
                                FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                        }
                        else
                        {
                            PandoraAccount.clear();
                            PandoraLoginFragment frag = new PandoraLoginFragment();
                            if(frag!=null && MenuContentFragment.this.getHostActivity()!=null)
                                FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                        }
                    }
                });
                WAApplication.instance.showProgressDialog(MenuContentFragment.this.getHostActivity(), false, null);

            }

            @Override
            public void onFailure(Throwable error) {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MenuContentFragment.this.dismissLoading();
                        // On failure only the menu is closed before the login page replaces
                        // R.id.vfrag; the FragmentHelper reset steps of the success path are not
                        // run.
                        PandoraLoginFragment frag = new PandoraLoginFragment();
                        if(frag!=null && MenuContentFragment.this.getHostActivity()!=null)
                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                    }

                });

                WAApplication.instance.showProgressDialog(MenuContentFragment.this.getHostActivity(), false, null);

            }

        });

    }

    /**
     * Closes the menu and clears the voice-page flag before the request. When service.isLoggedIn() is true,
     * the main page opens with the login info. When it is false, the login page opens. On failure,
     * the stored account is cleared and the login page opens.
     */
    private void startDouban()
    {
        dismissLoading();
        MenuNavigationState.setVoicePageOpen(false);

        uiHandler.postDelayed(refreshRunnable, 0);
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(this.getHostActivity(), true, str);
        // currentDevice is passed as it is and is null when no device is selected.
        playHelper.getLoginInfo(WAApplication.instance.currentDevice, new ServiceManager.DoubanListener(){

            @Override
            public void onSuccess(final org.teleal.cling.support.playqueue.callback.browsequeue.model.DoubanLoginInfo service) {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FragmentHelper.reset();
                        FragmentHelper.clearBackStack(getActivity());
                        FragmentHelper.releaseFragments(getActivity());
                        MenuContentFragment.this.dismissLoading();
                        if(service.isLoggedIn())
                        {
                            DoubanMainFragment frag = new DoubanMainFragment();
                            if(frag!=null)
                            {
                                // The reply object itself is handed to the main page, so it gets
                                // the same login info that was checked here.
                                frag.setLoginInfo(service);
                                FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                            }
                        }
                        else
                        {
                            DoubanLoginFragment frag = new DoubanLoginFragment();
                            if(frag!=null && MenuContentFragment.this.getActivity()!=null)
                            {
                                FragmentHelper.replaceFragment(MenuContentFragment.this.getActivity(), R.id.vfrag, frag, false);
                            }
                        }
                    }
                });

                WAApplication.instance.showProgressDialog(MenuContentFragment.this.getHostActivity(), false, null);

            }

            @Override
            public void onFailure(
                    Throwable error) {
                // On failure the fragment reset and menu close run in the callback itself, before
                // the login page is posted to the UI thread.
                FragmentHelper.reset();
                FragmentHelper.clearBackStack(getActivity());
                FragmentHelper.releaseFragments(getActivity());
                MenuContentFragment.this.dismissLoading();
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DoubanAccount.clear();
                        DoubanLoginFragment frag = new DoubanLoginFragment();
                        if(frag!=null && MenuContentFragment.this.getActivity()!=null)
                        {
                            FragmentHelper.replaceFragment(MenuContentFragment.this.getActivity(), R.id.vfrag, frag, false);
                        }
                    }

                });

                WAApplication.instance.showProgressDialog(MenuContentFragment.this.getHostActivity(), false, null);
            }

        });
    }

    /**
     * Opens the page at once without asking the device anything: it repeats the reset sequence
     * used after a login query and then replaces R.id.vfrag with a new QQFMMainFragment.
     */
    private void startQQFM()
    {
        dismissLoading();
        MenuNavigationState.setVoicePageOpen(false);

        uiHandler.postDelayed(refreshRunnable, 0);
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(this.getHostActivity(), true, str);
        FragmentHelper.reset();
        FragmentHelper.clearBackStack(getActivity());
        FragmentHelper.releaseFragments(getActivity());
        MenuContentFragment.this.dismissLoading();

        QQFMMainFragment frag = new QQFMMainFragment();
        FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
    }

    @Override
    public void updateThemeWisound()
    {
    }

    /**
     * FragmentEvent handling is posted to uiHandler, and handleEvent posts again, so those changes
     * land two loop turns later; SearchEvent is handled on the notifying thread; ThemeEvent goes
     * to updateThemeWisound; any other argument is ignored.
     */
    @Override
    public void update(Observable observable, final Object data)
    {
        if(uiHandler!=null)
        {
            if(data instanceof FragmentEvent)
            {
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MenuContentFragment.this.handleEvent((FragmentEvent)data);
                    }
                });
            }
            else if(data instanceof SearchEvent )
            {
                handleSearchEvent((SearchEvent)data);
            }
            else if(data instanceof ThemeEvent)
            {
                updateThemeWisound();
            }
        }
    }

    /**
     * Builds a new adapter on every call and stores menuItems in items; the listener reads the
     * items field at tap time, so a later in-place swap of items is picked up without a new
     * listener. A saved selectedIndex other than -1 is reapplied, and the caller must assign the
     * returned adapter to the adapter field, as each call site does.
     */
    private SlideMenuAdapter setMenuItems(List<MenuItem> menuItems)
    {
        items = menuItems;

        SlideMenuAdapter adapter = new SlideMenuAdapter(getHostActivity());

        adapter.setItems(menuItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                onMenuItemClicked(position,listView,items.get(position));
            }

        });

        if(selectedIndex!=-1)
        {
            adapter.setSelectedPosition(selectedIndex);
            adapter.notifyDataSetChanged();
        }

        return adapter;
    }

    /**
     * Handles four event types; any other type is ignored.
     */
    private void handleEvent(final FragmentEvent event)
    {
        if(event.getType()==FragmentEventType.TYPE_SUPPORT_MENU )
        {
            if(uiHandler!=null)
            {
                uiHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // A full menu rebuild clears the highlight first, so setMenuItems applies
                        // none to the new list.
                        List<MenuItem> itemList = (List<MenuItem>) event.getData();
                        selectedIndex = -1;
                        adapter = setMenuItems(itemList);
                    }
                });
            }
        }else if(event.getType()==FragmentEventType.TYPE_UUID_CHANGED)
        {
            // A new device UUID invalidates the highlighted row, so it is cleared in place without
            // rebuilding the list.
            if(uiHandler!=null)
            {
                uiHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if(adapter!=null)
                        {
                            selectedIndex = -1;
                            adapter.setSelectedPosition(selectedIndex);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        else if(event.getType()==FragmentEventType.TYPE_SUPPORT_PLM_CHANGED )
        {
            // With an adapter already bound, the items are swapped into it and the highlight is
            // kept by position, not by item. For example, with row 3 highlighted and a new list
            // that inserts an entry at position 1, row 3 now holds what was row 2, and that row is
            // highlighted. Without an adapter, a full build runs as for TYPE_SUPPORT_MENU.
            if(adapter!=null)
            {
                uiHandler.post(new Runnable()
                {

                    @Override
                    public void run() {

                        selectedIndex = adapter.getSelectedPosition();
                        List<MenuItem> itemList = (List<MenuItem>) event.getData();
                        items = itemList;
                        adapter.setItems(itemList);
                        adapter.setSelectedPosition(selectedIndex);
                        adapter.notifyDataSetChanged();
                    }
                });
            }else{
                uiHandler.post(new Runnable()
                {

                    @Override
                    public void run() {

                        List<MenuItem> itemList = (List<MenuItem>) event.getData();
                        selectedIndex = -1;
                        adapter = setMenuItems(itemList);
                    }
                });
            }

        }
        else if(event.getType()==FragmentEventType.TYPE_INTERNET_CHANGED)
        {
            if(uiHandler!=null)
            {
                DeviceItem info = WAApplication.instance.currentDevice;
                if(info!=null)
                {
                    // The internet state is read now, on the handler's thread, and only the
                    // visibility change is posted; with no current device the header is left as it
                    // is.
                    final boolean internet = info.deviceInfo.isInternetConnected();
                    uiHandler.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            if(internet)
                            {
                                headerBox.setVisibility(View.GONE);
                            }
                            else
                            {
                                headerBox.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Records the index even when there is no adapter yet, so setMenuItems can apply it later;
     * with an adapter the row is redrawn at once.
     */
    private void setSelectedIndex(int index)
    {
        selectedIndex=index;
        if(adapter!=null)
        {
            adapter.setSelectedPosition(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the menu when this search event type arrives; it runs on the notifying thread, not
     * through uiHandler.
     */
    private void handleSearchEvent(SearchEvent event)
    {
        if(AppConfig.searchObserverEnabled && event.getType() == SearchEventType.TYPE_SEARCH_DOSSTINGBA_MUSICS)
        {
            dismissLoading();
        }
    }


    /**
     * The play status of the current device, or null when none is selected; startQobuz and
     * startIHeartRadio treat null as a reason to stop before any request.
     */
    private PlayStatus getCurrentSource()
    {
        DeviceItem item = WAApplication.instance.currentDevice;
        if(item!=null)
            return item.playStatus;

        return null;
    }

    /**
     * Asks the device for the "iHeartRadio" account state. "Auto_Define" saves a copy of the
     * account under the path of the play status captured at tap time and opens the home page; "not
     * login" and "action timeout" open the login page; any other message only hides the dialog. A
     * failure shows a toast.
     */
    private void startIHeartRadio(final int pos)
    {
        final PlayStatus playStatus = getCurrentSource();
        if(playStatus==null)
            return;
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, str);
        if(uiHandler!=null)
        {
            // The same 20-second progress fallback as in startQobuz, queued whether or not the
            // device answers.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);
            IHeartRadioLoginRequest.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartRadioLoginRequest.UserInfoListener() {
                @Override
                public void onSuccess(final IHeartRadioUserInfo result) {
                    Log.i("IHEART_NEW", "从盒子获取用户信息成功！！！");
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                IHeartRadioBaseFragment frag = null;
                                if (result.msg.equals("Auto_Define")) {
                                    Log.i("IHEART_NEW", "盒子已经有iHeartRadio用户登录！！！      msg: " + result.msg
                                            + "  customRadio: " + result.customRadio
                                            + ", name: " + result.name + ", sessionId: " + result.sessionId + ", profileId: " + result.profileId);
                                    String path = playStatus.getPath();
                                    // Only name, sessionId, profileId and customRadio are copied
                                    // into a fresh object, so other fields of the reply are not
                                    // stored.
                                    IHeartRadioUserInfo exBackup = new IHeartRadioUserInfo();
                                    exBackup.name = result.name;
                                    exBackup.sessionId = result.sessionId;
                                    exBackup.profileId = result.profileId;
                                    exBackup.customRadio = result.customRadio;

                                    IHeartRadioAccountManager.getInstance().saveUserInfo(exBackup, path);
                                    frag = new IHeartRadioHomeFragment();
                                } else if (result.msg.equals("not login")) {
                                    Log.i("IHEART_NEW", "盒子没有iHeartRadio用户登录！！！");
                                    frag = new IHeartRadioLoginFragment();
                                } else if (result.msg.equals("action timeout")) {
                                    Log.i("IHEART_NEW", "用户登录超时！！！");
                                    frag = new IHeartRadioLoginFragment();
                                }
                                // The page swap uses the same highlight, menu-close, reset and
                                // replace steps as the shared path in onMenuItemClicked.
                                if (frag != null) {
                                    setSelectedIndex(pos);
                                    uiHandler.postDelayed(refreshRunnable, 0);
                                    FragmentHelper.reset();
                                    FragmentHelper.clearBackStack(getActivity());
                                    FragmentHelper.releaseFragments(getActivity());
                                    MenuContentFragment.this.dismissLoading();

                                    if (MenuContentFragment.this.getHostActivity() != null) {
                                        if (MenuContentFragment.this.getHostActivity().findViewById(R.id.vfrag) != null)
                                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.i("IHEART_NEW", "从盒子获取用户信息失败！！！");
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("iheartradio_Fail"));

                }
            });
        }
    }

    /**
     * Reads currentDevice.uuid, so it does nothing when there is no current device. "action
     * timeout" and "not login" open the login page. Any other message besides "Auto_Define" opens
     * nothing.
     */
    private void startRhapsody(final int pos,final String type)
    {
        if(WAApplication.instance.currentDevice==null)
            return;
        String str = StringResources.getString("playview_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, str);
        if(uiHandler!=null)
        {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);

            // The device is identified by its uuid, and the type string chosen by the menu branch
            // is forwarded, so both catalog items share this method.
            RhapsodyLoginRequest.getInstance().getUserInfo(WAApplication.instance.currentDevice.uuid, type, new RhapsodyLoginRequest.UserInfoListener() {
                @Override
                public void onSuccess(final RhapsodyUserInfo result) {
                    Log.i("RHAPSODY","从盒子获取用户信息成功！！！");
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                RhapsodyBaseFragment frag = null;
                                if (result.msg.equals("Auto_Define")) {
                                    Log.i("RHAPSODY","盒子已经有RHAPSODY用户登录！！！      msg: " + result.toString());
                                    // The account is saved with the device uuid and the type
                                    // passed in by the menu branch.
                                    RhapsodyAccountManager.getInstance().saveUserInfo(result, WAApplication.instance.currentDevice.uuid,type);
                                    frag = new RhapsodyMainFragment();
                                } else if (result.msg.equals("action timeout")) {
                                    Log.i("RHAPSODY", "用户登录超时！！！");
                                    frag = new RhapsodyLoginFragment();
                                }else if (result.msg.equals("not login")) {
                                    Log.i("RHAPSODY","盒子没有RHAPSODY用户登录！！！");

                                    frag = new RhapsodyLoginFragment();
                                }
                                // This path highlights the row, closes the menu and replaces
                                // R.id.vfrag without the FragmentHelper reset and back-stack
                                // clearing used by the other service handlers.
                                if (frag != null) {
                                    setSelectedIndex(pos);
                                    uiHandler.postDelayed(refreshRunnable, 0);
                                    MenuContentFragment.this.dismissLoading();

                                    if (MenuContentFragment.this.getHostActivity() != null) {
                                        if (MenuContentFragment.this.getHostActivity().findViewById(R.id.vfrag) != null)
                                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                                    }
                                }
                            }
                        });
                    }
                }


                @Override
                public void onFailure(Throwable t) {
                    Log.i("RHAPSODY","从盒子获取用户信息失败！！！");
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("napster_Fail"));

                }
            });
        }
    }

    /**
     * Needs no current device; the request names only the "Deezer" service. "Auto_Define" stores
     * the account in DeezerUserManager and opens the main page, "not login" opens the login page,
     * and "action timeout" is only logged, so no page changes after the dialog hides.
     */
    private void startDeezer(final int pos)
    {
        String str = StringResources.getString("playview_Loading____");
        WAApplication.instance.showProgressDialog(getActivity(), true, str);
        if(uiHandler!=null)
        {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);

            DeezerAccountRequest.getInstance().getUserInfo("Deezer", new DeezerAccountRequest.UserInfoListener() {
                @Override
                public void onSuccess(final DeezerUserInfo result) {
                    Log.i("RHAPSODY","从盒子获取用户信息成功！！！");
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DeezerBaseFragment frag = null;

                                if (result.msg.equals("Auto_Define")) {
                                    Log.i("Deezer","盒子已经有Deezer用户登录！！！      msg: " + result.toString());
                                    DeezerUserManager.getInstance().setUserInfo(result);
                                    frag = new DeezerMainFragment();
                                } else if (result.msg.equals("action timeout")) {
                                    Log.i("Deezer", "用户登录超时！！！");
                                } else if (result.msg.equals("not login")) {
                                    Log.i("Deezer","盒子没有Deezer用户登录！！！");
                                    frag = new DeezerLoginFragment();
                                }

                                // Same swap as in startRhapsody: highlight, close the menu and
                                // replace R.id.vfrag without a FragmentHelper reset.
                                if (frag != null) {
                                    setSelectedIndex(pos);
                                    uiHandler.postDelayed(refreshRunnable, 0);
                                    MenuContentFragment.this.dismissLoading();

                                    if (MenuContentFragment.this.getHostActivity() != null) {
                                        if (MenuContentFragment.this.getHostActivity().findViewById(R.id.vfrag) != null)
                                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                                    }
                                }
                            }
                        });
                    }
                }


                @Override
                public void onFailure(Throwable t) {
                    Log.i("RHAPSODY","从盒子获取用户信息失败！！！");
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("napster_Fail"));

                }
            });
        }
    }

    /**
     * Asks the device for its voice-service login state and, on any successful reply, opens
     * AddDeviceContentFragment told whether the device is signed in. The voice-page flag is set
     * and the sub-page flag cleared just before the swap; a failure shows a toast.
     */
    private void startAlexa(final int pos)
    {
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, str);
        if(uiHandler!=null)
            {
                uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);

            AlexaLoginHelper.getLoginStatus(WAApplication.instance.currentDevice, "ALEXA", new AlexaLoginHelper.AlexaLoginCallback() {
                @Override
                public void onSuccess(final AlexaLoginResult result) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AddDeviceContentFragment frag = null;
                                frag = new AddDeviceContentFragment();
                                AlexaReadyInfo readyinfo = null;
                                // The ready info is given the current device and R.id.vfrag as its
                                // container id.
                                readyinfo = new AlexaReadyInfo(0);
                                readyinfo.deviceItem = WAApplication.instance.currentDevice;
                                readyinfo.frameId = R.id.vfrag;
                                frag.setReadyInfo(readyinfo);
                                if (frag != null) {
                                    // Only "login" counts as signed in; "not login" and any other
                                    // message give false.
                                    boolean loginSuccess = false;
                                    if(result.msg.equals("login"))
                                    {
                                        loginSuccess = true;
                                    }
                                    else if(result.msg.equals("not login"))
                                    {
                                        loginSuccess = false;
                                    }

                                    frag.setLoggedIn(loginSuccess);

                                    setSelectedIndex(pos);
                                    uiHandler.postDelayed(refreshRunnable, 0);
                                    MenuContentFragment.this.dismissLoading();

                                    MenuNavigationState.setVoicePageOpen(true);
                                    MenuNavigationState.setSubPageOpen(false);

                                    if (MenuContentFragment.this.getHostActivity() != null) {
                                        if (MenuContentFragment.this.getHostActivity().findViewById(R.id.vfrag) != null)
                                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                                    }
                                }
                            }
                        });
                    }
                }


                @Override
                public void onFailure(int error, Exception e) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("alexa_Fail"));

                }
            });
        }
    }

    /**
     * Only a TVSLoginInfo result leads anywhere; any other result type just hides the dialog. On
     * the UI thread the row is highlighted, a TencentTVSDataInfo is filled with the current device
     * and R.id.vfrag, and TencentTVSReadyInfoHelper.clickLogin takes over using the activity saved
     * in onAttach.
     */
    private void startTencentTVS(MenuItem data,final int pos){
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, str);
        if(uiHandler!=null)
        {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);
            TencentTVSAction.getUserInfo(WAApplication.instance.currentDevice, "ALEXA", new TVSCallbackImp() {
                @Override
                public void onSuccess(Object result) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    if(result instanceof TVSLoginInfo) {
                        if (uiHandler != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setSelectedIndex(pos);
                                    TVSLoginInfo loginInfo = (TVSLoginInfo) result;
                                    boolean isLogin = false;
                                    // isLogin is true only for "login"; "not login" and any other
                                    // message leave it false.
                                    if (loginInfo.msg.equals("login")) {
                                        isLogin = true;
                                    } else if (loginInfo.msg.equals("not login")) {
                                        isLogin = false;
                                    }
                                    TencentTVSDataInfo dataInfo = new TencentTVSDataInfo();
                                    dataInfo.setFromAddr(0);
                                    dataInfo.setDeviceItem(WAApplication.instance.currentDevice);
                                    dataInfo.setFrameId(R.id.vfrag);

                                    TencentTVSReadyInfoHelper helper = new TencentTVSReadyInfoHelper(activity, dataInfo, isLogin);
                                    helper.clickLogin();

                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(int error, Exception e) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("content_Fail"));

                }
            });
        }

    }

    /**
     * "login" opens FragAmazonLogout and "not login" opens FragAmazonAlexaReadyInfo, each given a
     * DataInfo with the current device and R.id.vfrag; any other message opens nothing once the
     * dialog hides. The voice-page flag is set before the swap, as in startAlexa.
     */
    private void startAmazonAlexa(MenuItem data, final int pos)
    {
        String str = StringResources.getString("setting_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, str);
        if(uiHandler!=null)
        {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgressDialog(MenuContentFragment.this.getActivity(), false, null);

                }
            }, 20000);

            AlexaAccountHelper.getLoginStatus(WAApplication.instance.currentDevice, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
                @Override
                public void onSuccess(final AlexaLoginInfo info) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FragAmazonBase frag = null;
                                if (info.msg.equals("login")) // 已登录
                                {
                                    frag = new FragAmazonLogout();
                                    DataInfo dataInfo = new DataInfo();
                                    dataInfo.deviceItem = WAApplication.instance.currentDevice;
                                    dataInfo.frameId = R.id.vfrag;
                                    ((FragAmazonLogout) frag).setDataInfo(dataInfo);
                                } else if (info.msg.equals("not login")) {
                                    frag = new FragAmazonAlexaReadyInfo();
                                    DataInfo readyinfo = new DataInfo();
                                    readyinfo.deviceItem = WAApplication.instance.currentDevice;
                                    readyinfo.frameId = R.id.vfrag;
                                    ((FragAmazonAlexaReadyInfo) frag).setDataInfo(readyinfo);
                                }
                                if (frag != null) {
                                    setSelectedIndex(pos);
                                    uiHandler.postDelayed(refreshRunnable, 0);
                                    MenuContentFragment.this.dismissLoading();

                                    MenuNavigationState.setVoicePageOpen(true);
                                    MenuNavigationState.setSubPageOpen(false);

                                    if (MenuContentFragment.this.getHostActivity() != null) {
                                        if (MenuContentFragment.this.getHostActivity().findViewById(R.id.vfrag) != null)
                                            FragmentHelper.replaceFragment(MenuContentFragment.this.getHostActivity(), R.id.vfrag, frag, false);
                                    }
                                }
                            }
                        });
                    }
                }


                @Override
                public void onFailure(int error, Exception e) {
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
                    WAApplication.instance.showToast(getActivity(), true, StringResources.getString("alexa_Fail"));
                }
            });
        }

    }
}
