/*
 * Tests the main screen's slide menu row by row. setUp starts the speaker, an iHeartRadio server
 * and a QQ FM server, sets their base-URL properties and grants coarse location; tests change
 * speaker fields first when those fields shape the menu, then call start(). start opens the main
 * screen, finds the MenuContentFragment in vmenu and waits until its items include the speaker's
 * input mode "plm_bluetooth". Rows are addressed by MenuItem key: click turns the key into a
 * ListView position, and open also reopens the drawer and waits for a page of the wanted class.
 * started consumes the next activity intent, and tearDown resets the servers, properties and
 * DeviceFlags.imageTheme.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.galsaza.GGMM.R;
import com.galsaza.api.iheartradio.IHeartRadioAccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuItem;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.model.menu.PlayModeManager;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.pagesdevcenter.AddMoreServicesActivity;
import com.galsaza.view.pagesdevcenter.local.LocalSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;
import com.galsaza.view.pagesmsccontent.deezer.DeezerLoginFragment;
import com.galsaza.view.pagesmsccontent.deezer.DeezerMainFragment;
import com.galsaza.view.pagesmsccontent.douban.DoubanLoginFragment;
import com.galsaza.view.pagesmsccontent.douban.DoubanMainFragment;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.favorite.FavoriteFragment;
import com.galsaza.view.pagesmsccontent.help.HelpMainActivity;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioHomeFragment;
import com.galsaza.view.pagesmsccontent.iheartradio.IHeartRadioLoginFragment;
import com.galsaza.view.pagesmsccontent.mymusic.MyMusicFragment;
import com.galsaza.view.pagesmsccontent.mymusic.RecentPlayFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.SearchFragment;
import com.galsaza.view.pagesmsccontent.pandora.PandoraLoginFragment;
import com.galsaza.view.pagesmsccontent.pandora.PandoraMainFragment;
import com.galsaza.view.pagesmsccontent.qingtingfm.QingtingMainFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzLoginFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzMainFragment;
import com.galsaza.view.pagesmsccontent.qqfm.ui.QQFMMainFragment;
import com.galsaza.view.pagesmsccontent.radiode.RadioDeMainFragment;
import com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyLoginFragment;
import com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyMainFragment;
import com.galsaza.view.pagesmsccontent.tidal.TidalMainFragment;
import com.galsaza.view.pagesmsccontent.tunein.TuneInMainFragment;
import com.galsaza.view.pagesmsccontent.vtuner.VTunerMainFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.XimalayaMainFragment;
import com.tencent.ai.tvs.qrcode.QRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import config.DeviceFlags;
import standin.StandInIHeartRadio;
import standin.StandInQqfm;
import standin.StandInSpeaker;

/** The main screen's slide menu against the stand-in speaker: each row, clicked as the user clicks it. */
@RunWith(RobolectricTestRunner.class)
public class MenuContentFragmentTest {
    private StandInSpeaker speaker;
    private StandInIHeartRadio radio;
    private StandInQqfm qqfm;
    private MusicContentPagersActivity activity;
    /**
     * Found in start(); tests read its items and listView, so start() must run before any click.
     */
    private MenuContentFragment menu;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        radio = new StandInIHeartRadio();
        System.setProperty("iheartradio.base.url", radio.start());
        qqfm = new StandInQqfm();
        System.setProperty("qqfm.base.url", qqfm.start());
        // Granted before the main screen opens, in every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        StandIns.stop(speaker);
        radio.stop();
        qqfm.stop();
        System.clearProperty("iheartradio.base.url");
        System.clearProperty("qqfm.base.url");
        // DeviceFlags.imageTheme is a static flag, so it is reset here or the next test would
        // inherit it.
        DeviceFlags.imageTheme = false;
    }

    private void start() {
        activity = Pages.mainScreenWithSpeaker();
        menu = (MenuContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vmenu);
        // The "plm_bluetooth" key shows the speaker's input modes have been added, not only the
        // fixed rows.
        Wait.until(() -> menu.items != null && keys().contains("plm_bluetooth"));
    }

    /**
     * click uses a key's index here as the ListView position, so items and list rows are taken to
     * be in the same order. A missing key gives -1.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (MenuItem item : menu.items)
            keys.add(item.key);
        return keys;
    }

    private void click(String key) {
        int row = keys().indexOf(key);
        menu.listView.performItemClick(null, row, row);
        // Runs the tasks posted to the main looper, so the click's effects are done before the
        // test checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row and waits for the page the content frame shows. */
    private Fragment open(String key, Class<?> page) {
        // The drawer is opened first because each open checks, at the end, that the click closed
        // it.
        activity.showMenu(true);
        click(key);
        // The lambda yields null until the shown page is of the wanted class, then yields that
        // page.
        Fragment shown = Wait.until(() -> page.isInstance(Pages.shown(activity)) ? Pages.shown(activity) : null);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.vdrawer)).isDrawerOpen(GravityCompat.START));
        return shown;
    }

    /**
     * Robolectric removes the intent it returns, so each launch can be read only once; it gives
     * null when nothing was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMenuListsTheSourcesAndTheSpeakersInputModesAndOpensEachSourcesPage() {
        start();
        // No "plm_udisk" row exists while the speaker has no USB storage.
        assertTrue(keys().containsAll(List.of("favorite", "music", "IHeartRadio", "plm_line-in", "plm_optical")));
        assertFalse(keys().contains("plm_udisk"));
        Object[][] pages = {{"favorite", FavoriteFragment.class}, {"music", MyMusicFragment.class},
                {"recentPlay", RecentPlayFragment.class}, {"search", SearchFragment.class},
                {"TuneIn", TuneInMainFragment.class}, {"Ximalaya", XimalayaMainFragment.class},
                {"Qingtingfm", QingtingMainFragment.class}, {"TiDal", TidalMainFragment.class},
                {"radiode", RadioDeMainFragment.class}, {"vTuner", VTunerMainFragment.class}, {"QQFM", QQFMMainFragment.class}};
        assertEquals("TuneIn", Pages.title(open("TuneIn", TuneInMainFragment.class)));
        // Each page is opened from the same menu in turn; the last, QQ FM, is the page the final
        // wait checks.
        for (Object[] page : pages)
            open((String) page[0], (Class<?>) page[1]);
        // A static flag the TIDAL page carries when it was opened from the menu.
        assertTrue(TidalMainFragment.fromMenu);
        // the QQ FM page (the last) shows its categories before the test ends
        Wait.until(() -> Pages.find(Pages.shown(activity).getView(), ListView.class).getCount() > 0);
    }

    @Test
    public void voiceRowsFollowTheSpeakersSignIn() {
        start();
        open("Amazon", FragAmazonAlexaReadyInfo.class);
        // Without an Amazon token the Amazon row opens the ready-info page, and the baiduvoice
        // page reports loggedIn false.
        assertFalse(((AddDeviceContentFragment) open("baiduvoice", AddDeviceContentFragment.class)).loggedIn);
        // Once the speaker has an Amazon access token, Amazon opens the logout page and the
        // baiduvoice page reports loggedIn true.
        speaker.amazonAccessToken = "Atza|user";
        open("Amazon", FragAmazonLogout.class);
        assertTrue(((AddDeviceContentFragment) open("baiduvoice", AddDeviceContentFragment.class)).loggedIn);
        click("tencent tvs");
        // The QR code activity may start after the click returns, so the test waits until
        // started() gives an intent.
        Intent tvs = Wait.until(this::started);
        assertEquals(QRCodeActivity.class.getName(), tvs.getComponent().getClassName());
    }

    @Test
    public void eachServiceOpensItsSignInPageOrItsMainPageAsTheSpeakerIsSignedIn() {
        start();
        // Columns: menu key, account name stored on the speaker, sign-in page class, main page
        // class. "Aldi Life Muisk" uses the Rhapsody pages under the account "AldiLife".
        Object[][] services = {{"IHeartRadio", "iHeartRadio", IHeartRadioLoginFragment.class, IHeartRadioHomeFragment.class},
                {"deezer", "Deezer", DeezerLoginFragment.class, DeezerMainFragment.class},
                {"Qobuz", "Qobuz", QobuzLoginFragment.class, QobuzMainFragment.class},
                {"Rhapsody", "Rhapsody", RhapsodyLoginFragment.class, RhapsodyMainFragment.class},
                {"Aldi Life Muisk", "AldiLife", RhapsodyLoginFragment.class, RhapsodyMainFragment.class},
                {"douban", "Douban", DoubanLoginFragment.class, DoubanMainFragment.class},
                {"pandora", "Pandora", PandoraLoginFragment.class, PandoraMainFragment.class}};
        for (Object[] service : services) {
            open((String) service[0], (Class<?>) service[2]);
            // Douban and Pandora are given the account {"msg":"login"}; the others get the
            // user-info JSON with session "s1".
            boolean userInfo = !service[1].equals("Douban") && !service[1].equals("Pandora");
            speaker.accounts.put((String) service[1], userInfo
                    ? "{\"msg\":\"Auto_Define\",\"name\":\"ann\",\"sessionId\":\"s1\"}" : "{\"msg\":\"login\"}");
            // Reopening the same row after the account is stored must give the main page instead
            // of the sign-in page.
            open((String) service[0], (Class<?>) service[3]);
        }
        // The session from the stored JSON reaches the iHeartRadio account manager.
        assertEquals("s1", IHeartRadioAccountManager.getInstance().userInfo.sessionId);
        assertTrue(((DoubanMainFragment) open("douban", DoubanMainFragment.class)).loginInfo.isLoggedIn());
    }

    @Test
    public void aldiLifesPagesCarryItsTitleAndNapstersTheirs() {
        start();
        // The key "Aldi Life Muisk" opens a page titled "Aldi Life Musik", while a signed-in
        // Rhapsody row gives a page titled "Napster".
        assertEquals("Aldi Life Musik", Pages.title(open("Aldi Life Muisk", RhapsodyLoginFragment.class)));
        speaker.accounts.put("Rhapsody", "{\"msg\":\"Auto_Define\",\"name\":\"ann\",\"sessionId\":\"s1\"}");
        assertEquals("Napster", Pages.title(open("Rhapsody", RhapsodyMainFragment.class)));
    }

    @Test
    public void appsAndLinksOpenTheirIntents() {
        start();
        // Spotify opens ContainerActivity with the FRAGMENT_TAG extra "spotify_instructions"; no
        // page opens in the content frame.
        click("spotify");
        Intent spotify = started();
        assertEquals(ContainerActivity.class.getName(), spotify.getComponent().getClassName());
        assertEquals("spotify_instructions", spotify.getStringExtra("FRAGMENT_TAG"));
        // QQPlayer shows an alert dialog and starts no activity.
        click("QQPlayer");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(started());
        // HymShop opens the hym_shop_url string as an ACTION_VIEW link.
        click("HymShop");
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(activity.getString(R.string.hym_shop_url), link.getDataString());
    }

    @Test
    public void inputModeRowsSwitchTheSpeakersSourceAndStorageRefreshesThePlayModes() {
        start();
        // Each click waits until the speaker reports the new mode before the next one, so the
        // switches run in order and end on optical.
        for (String mode : new String[]{"line-in", "bluetooth", "optical"}) {
            click("plm_" + mode);
            Wait.until(() -> speaker.mode.equals(mode));
        }
        // After the optical switch the test expects play medium "OPTICAL" and mode 4 from
        // PlayModeManager.
        assertEquals("OPTICAL", WAApplication.instance.currentDevice.playStatus.getPlayMedium());
        assertEquals(4, PlayModeManager.getInstance().getPlayModeInfo().getCurrentMode());

        // Marking USB storage on the device and asking the manager for menu items again adds the
        // "plm_udisk" row.
        WAApplication.instance.currentDevice.hasUsb = true;
        PlayModeManager.getInstance().requestMenuItems();
        Wait.until(() -> keys().contains("plm_udisk"));
        List<Object> events = new ArrayList<>();
        Observer observer = (o, event) -> events.add(((FragmentEvent) event).getType());
        // PlayModeManager is a singleton shared by all tests, so the observer is removed at the
        // end.
        PlayModeManager.getInstance().addObserver(observer);
        click("plm_udisk");
        // Runs the looper's tasks due within one second, after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Switching to the USB disk should both change the speaker's mode and send
        // TYPE_SUPPORT_PLM_CHANGED to observers.
        Wait.until(() -> speaker.mode.equals("udisk") && events.contains(FragmentEventType.TYPE_SUPPORT_PLM_CHANGED));
        PlayModeManager.getInstance().deleteObserver(observer);
    }

    @Test
    public void aTfCardInTheSpeakerGivesItsRowWhichSwitchesTheSpeakerToIt() {
        // Set before start(), so the menu built on load can include the TF card row.
        speaker.tfCard = true;
        start();
        Wait.until(() -> keys().contains("plm_tfcard"));
        // The row index and row count are read before the switch, for comparison once a row is
        // added.
        int tfRow = keys().indexOf("plm_tfcard");
        int rows = menu.listView.getAdapter().getCount();
        click("plm_tfcard");
        Wait.until(() -> speaker.mode.equals("TFcard"));
        // a USB disk comes in meanwhile: the rows that the switch asks for again hold it just above
        // the TF card's, and a tap on that row is read from them
        speaker.upnp.queues.put("USBDiskQueue", new ArrayList<String>());
        WAApplication.instance.currentDevice.hasUsb = true;
        // Each check idles the looper for 500 ms until the list has exactly one more row.
        Wait.until(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return menu.listView.getAdapter().getCount() == rows + 1; });
        // tfRow is the position read before the refresh, so this click lands on the row that now
        // holds the USB disk.
        menu.listView.performItemClick(null, tfRow, tfRow);
        Wait.until(() -> speaker.mode.equals("udisk"));
    }

    @Test
    public void settingsHelpAndTheNoInternetHintStartTheirActivities() {
        // Both flags are set before start(); imageTheme is reset in tearDown.
        speaker.internet = false;
        DeviceFlags.imageTheme = true;
        start();
        // Each launch is read from started() right after its click, since each read consumes the
        // intent.
        click("Settings");
        assertEquals(LocalSettingActivity.class.getName(), started().getComponent().getClassName());
        click("help");
        assertEquals(HelpMainActivity.class.getName(), started().getComponent().getClassName());
        click("add_musice_service");
        assertEquals(AddMoreServicesActivity.class.getName(), started().getComponent().getClassName());
        // The vset_local view in the menu opens the same settings activity as the Settings row.
        menu.getView().findViewById(R.id.vset_local).performClick();
        assertEquals(LocalSettingActivity.class.getName(), started().getComponent().getClassName());

        View header = menu.getView().findViewById(R.id.vmenu_headerbox);
        // With the speaker offline, the test expects the header box to appear; it waits because it
        // is not shown at once.
        Wait.until(() -> header.getVisibility() == View.VISIBLE);
        menu.getView().findViewById(R.id.vmenu_internet).performClick();
        assertEquals(LinkDeviceAddActivity.class.getName(), started().getComponent().getClassName());
        // Opening the add-device page from this hint marks the activity with fromDeviceAdd.
        assertTrue(activity.fromDeviceAdd);
    }

    @Test
    public void anOutdatedFirmwareGetsTheOutOfDateToastAndNoPage() {
        // An older firmware than the one set at the end, given before start() so the menu is built
        // for it.
        speaker.firmware = "4.1.100";
        start();
        click("TuneIn");
        assertEquals(activity.getString(R.string.content_Current_version_is_out_of_date__Please_upgrade_your_firmware_),
                ShadowToast.getTextOfLatestToast());
        // The toast replaces the page: nothing is shown in the content frame.
        assertNull(Pages.shown(activity));
        speaker.firmware = "4.2.8020";
    }
}
