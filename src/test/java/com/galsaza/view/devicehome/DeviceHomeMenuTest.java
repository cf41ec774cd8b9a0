package com.galsaza.view.devicehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.adapter.ShutdownTimerAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.alarm.AlarmSettingTimeActivity;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.DeviceContentActivity;
import com.galsaza.view.pagesdevcenter.ShutdownDeviceActivity;
import com.galsaza.view.pagesdevcenter.WiFiStrengthActivity;
import com.galsaza.view.pagesdevconfig.AboutDeviceActivity;
import com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.AlexaSettingsActivity;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConfig;
import standin.StandInSpeaker;

/** The speaker settings popup, opened from the main screen's speaker bar, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHomeMenuTest {
    private StandInSpeaker speaker;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        speaker = StandIns.speakerOnWifi();
        activity = Pages.mainScreenWithSpeaker();
    }

    @After
    public void tearDown() throws Exception {
        // Reset because eachItemStartsItsPageWithItsExtras turns this static flag on, and it would
        // otherwise carry into later tests.
        AppConfig.aliasFromOption = false;
        StandIns.stop(speaker);
    }

    /** Sends a command to the stand-in speaker's HTTP API and gives its answer. */
    private static String ask(String command) throws Exception {
        // The port comes from the property speakerOnWifi set; the command goes into the query
        // string as given.
        try (InputStream in = new URL("http://127.0.0.1:" + System.getProperty("speaker.http.port") + "/httpapi.asp?command=" + command).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private PopupWindow openPopup() {
        activity.findViewById(R.id.vdevice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets the click handler show the popup, which is then fetched as the latest one
        // the shadow application saw.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ListView list(PopupWindow popup) {
        return (ListView) popup.getContentView().findViewById(R.id.vlist);
    }

    private static ShutdownTimerAdapter rows(PopupWindow popup) {
        // The list has header views, so its adapter is a HeaderViewListAdapter; the rows come from
        // the adapter it wraps.
        return (ShutdownTimerAdapter) ((android.widget.HeaderViewListAdapter) list(popup).getAdapter()).getWrappedAdapter();
    }

    private static List<String> titles(PopupWindow popup) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows(popup).getCount(); i++)
            titles.add(rows(popup).getItems().get(i).title);
        return titles;
    }

    private static void click(PopupWindow popup, String title) {
        // Positions count the headers first, so the row's index is shifted by the header count; a
        // title not in the list gives -1, one before the first row.
        list(popup).performItemClick(null, list(popup).getHeaderViewsCount() + titles(popup).indexOf(title), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // Returns and removes the intent of the next started activity, or null if none was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensFromTheMainScreenWithTheSpeakersNameAndItems() {
        PopupWindow popup = openPopup();
        assertTrue(popup.isShowing());
        assertEquals("Living Room", ((TextView) popup.getContentView().findViewById(R.id.vname)).getText().toString());
        // With the default settings these seven rows show in this order; Alarm, Alarm Time and
        // Alexa Settings are absent until the next test turns them on.
        assertEquals(Arrays.asList("Speaker Name", "About Speaker", "Content", "Sleep Timer", "Bass and Treble",
                "Wi-Fi Strength", "Bluetooth Speakers"), titles(popup));
    }

    /** Speaker Name: the page shows the current speaker's name, and Done sends the new one, encoded, to that speaker. */
    @Test
    public void speakerNameRenamesTheCurrentSpeaker() {
        click(openPopup(), "Speaker Name");
        // Builds and sets up the alias page from the intent the menu started, since Robolectric
        // does not launch activities itself.
        AliasSettingActivity page = org.robolectric.Robolectric.buildActivity(AliasSettingActivity.class, started()).setup().get();
        android.widget.EditText name = page.findViewById(R.id.vname);
        assertEquals("Living Room", name.getText().toString());
        name.setText("Den #2 & 50%");
        page.findViewById(R.id.vdone).performClick();
        Wait.until(() -> speaker.name.equals("Den #2 & 50%"));
    }

    @Test
    public void eachItemStartsItsPageWithItsExtras() {
        // Set before the menu is built; the loop expects the Speaker Name intent to carry
        // fromOption true.
        AppConfig.aliasFromOption = true;
        // Built directly rather than through the speaker bar, so the three optional rows can be
        // switched on before it shows.
        DeviceHomeMenu menu = new DeviceHomeMenu(activity, WAApplication.instance.currentDevice);
        menu.setAlarmEnabled(true);
        menu.setAlarmTimeEnabled(true);
        menu.setAlexaEnabled(true);
        String[][] expected = {{"Speaker Name", AliasSettingActivity.class.getName()}, {"About Speaker", AboutDeviceActivity.class.getName()},
                {"Content", DeviceContentActivity.class.getName()}, {"Alarm", AlarmSettingMainActivity.class.getName()},
                {"Alarm Time", AlarmSettingTimeActivity.class.getName()}, {"Sleep Timer", ShutdownDeviceActivity.class.getName()},
                {"Wi-Fi Strength", WiFiStrengthActivity.class.getName()}, {"Alexa Settings", AlexaSettingsActivity.class.getName()}};
        // Each pass shows the menu again because every click must close it; the row title is the
        // assertion message, so a wrong class names its row.
        for (String[] item : expected) {
            menu.showMenu(activity.findViewById(R.id.vdevice));
            click(menu.optionsPopup, item[0]);
            Intent intent = started();
            assertEquals(item[0], item[1], intent.getComponent().getClassName());
            assertFalse(menu.optionsPopup.isShowing());
            if (item[0].equals("Speaker Name"))
                assertTrue(intent.getBooleanExtra("fromOption", false));
            if (item[0].equals("Content"))
                assertEquals(speaker.uuid, intent.getStringExtra("uuid"));
            if (item[0].equals("Alexa Settings"))
                assertEquals(WAApplication.instance.currentDevice.ip, intent.getStringExtra("ip"));
        }
        menu.showMenu(activity.findViewById(R.id.vdevice));
        // Bass and Treble starts no activity, so started() must give null.
        click(menu.optionsPopup, "Bass and Treble");
        assertEquals(null, started());
    }

    @Test
    public void sleepTimerReadsTheSpeakerAndCountsDownFromAnExactEntry() throws Exception {
        // Sets 1800 seconds on the speaker before opening, so the popup reads a running timer.
        ask("setShutdown:1800");
        PopupWindow popup = openPopup();
        TextView left = Wait.until(() -> {
            TextView tv = rows(popup).getShutdownTextView();
            return tv != null && tv.getText().length() > 0 ? tv : null;
        });
        // 1800 seconds shows as 30:00, or 29:59 if a second passes before the text is read.
        assertTrue(left.getText().toString(), left.getText().toString().matches("(30:00|29:59)"));
        assertTrue(rows(popup).getShutdownSwitch().isChecked());
        // Advancing the main looper's clock by 3 seconds runs the countdown: from 30:00 or 29:59
        // it reaches 29:57 or 29:56.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(left.getText().toString(), left.getText().toString().matches("29:5[67]"));
    }

    @Test
    public void switchAndRangeBarSetTheSpeakersSleepTimer() throws Exception {
        PopupWindow popup = openPopup();
        Switch on = Wait.until(() -> rows(popup).getShutdownSwitch());
        on.setChecked(true);
        // Switching on must send setShutdown:600; getShutdown above 590 confirms the speaker is
        // counting down from it.
        Wait.until(() -> speaker.commands.contains("setShutdown:600"));
        assertTrue(Integer.parseInt(ask("getShutdown")) > 590);
        Wait.until(() -> rows(popup).getShutdownTextView().getText().length() > 0);

        AlarmRangeBar bar = rows(popup).getShutdownRangeBar();
        // Lays the bar out 500 pixels wide so the touch has a position to map; a touch at x=250,
        // the middle, must send 3600 seconds.
        bar.layout(0, 0, 500, 64);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 10, 0));
        Wait.until(() -> speaker.commands.contains("setShutdown:3600"));
        assertTrue(Integer.parseInt(ask("getShutdown")) > 3590);
        // The shown time becomes 60:00 or a few seconds under it.
        Wait.until(() -> rows(popup).getShutdownTextView().getText().toString().matches("60:00|59:5."));

        on.setChecked(false);
        // Switching off sends -1, which the speaker then reports back, and the remaining-time text
        // is cleared.
        Wait.until(() -> speaker.commands.contains("setShutdown:-1"));
        assertEquals("-1", ask("getShutdown"));
        assertEquals("", rows(popup).getShutdownTextView().getText().toString());
    }

    @Test
    public void aFailedSetShowsSetFail() {
        PopupWindow popup = openPopup();
        Switch on = Wait.until(() -> rows(popup).getShutdownSwitch());
        WAApplication.instance.currentDevice.ip = "127.0.0.1:1";
        on.setChecked(true);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Setting failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void bluetoothStartsTheStoppedTransmitterThenOpensTheSpeakersPageWithTheHistory() {
        // Gives the speaker one Bluetooth history entry, which must reach the page's extras.
        speaker.btHistory.add("Kitchen");
        PopupWindow popup = openPopup();
        click(popup, "Bluetooth Speakers");
        Intent intent = Wait.until(() -> started());
        assertEquals(BTSpeakersSettingActivity.class.getName(), intent.getComponent().getClassName());
        // From queryStatus on, the command log must read status, then startServer:8, then the
        // history query, in that order.
        assertEquals(Arrays.asList("queryStatus", "startServer:8", "queryHistory"),
                speaker.commands.subList(speaker.commands.indexOf("queryStatus"), speaker.commands.size()));
        assertEquals(1, speaker.btCode);
        // The history reaches the page as a flag extra and a serializable list extra.
        assertTrue(intent.getBooleanExtra("bt history", false));
        assertEquals(Arrays.asList("Kitchen"), intent.getSerializableExtra("bt history array"));
        assertFalse(popup.isShowing());
    }
}
