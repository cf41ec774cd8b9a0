/*
 * Starts the app under Robolectric and follows it to its first device. It resolves the only
 * launcher activity, builds it through setup, and waits until WAApplication has a current device
 * with a status. It checks that device and the DeviceStatusNotifier online notice against the
 * speaker StandIns puts on Wi-Fi, then waits for the slide menu to fill and renders the window to
 * a PNG.
 */
package com.galsaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import com.androidwiimusdk.library.smartlinkver2.DeviceState;
import org.teleal.cling.android.DeviceStatusNotifier;

import standin.StandInSpeaker;

/**
 * The program's start, with the stand-in speaker on the phone's Wi-Fi: the manifest's launcher
 * activity and its main screen with its slide menu (a screenshot goes to target/screen.png), and the app finding the
 * speaker and making it the current device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private StandInSpeaker speaker;

    @Before
    public void startStandIns() throws Exception {
        // A fresh speaker comes up before every test and StandIns.stop tears it down after, so
        // each test starts with its own speaker.
        speaker = StandIns.speakerOnWifi();
    }

    @After
    public void stopStandIns() throws Exception {
        StandIns.stop(speaker);
    }

    @Test
    public void startsMainScreenAndFindsTheSpeaker() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Exactly one activity in this package must answer MAIN with LAUNCHER; the test then loads
        // that class by name.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        List<Object> notices = new CopyOnWriteArrayList<>();
        Observer observer = (observable, notice) -> notices.add(notice);
        // The observer is added before the activity is built so the first notice, which get(0)
        // reads as the online event, is not missed.
        DeviceStatusNotifier.getInstance().addObserver(observer);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        assertNotNull(activity.findViewById(R.id.vfrag));

        // The wait ends only when the item and its status are both in place, since the asserts
        // below read both.
        Wait.until(() -> WAApplication.instance.currentDevice != null
                && WAApplication.instance.currentDevice.status != null);
        DeviceItem speakerItem = WAApplication.instance.currentDevice;
        assertEquals(Arrays.asList("Living Room", speaker.uuid, "127.0.0.1:" + System.getProperty("speaker.http.port")),
                Arrays.asList(speakerItem.name, speakerItem.uuid, speakerItem.ip));
        assertEquals("Living Room", speakerItem.status.deviceName);
        assertEquals(Arrays.asList(speakerItem), DeviceManager.getInstance().getDevices());
        DeviceStatusNotifier.DeviceStatusEvent online = (DeviceStatusNotifier.DeviceStatusEvent) notices.get(0);
        assertEquals(DeviceState.DEVICE_ON_LINE, online.getStatus());
        assertEquals(speaker.uuid, online.getParams().get("uuid"));
        DeviceStatusNotifier.getInstance().deleteObserver(observer);

        // the main screen opens with its slide menu: the sources, then the speaker's input modes
        ListView menu = (ListView) activity.findViewById(R.id.vmenu).findViewById(R.id.vlist);
        // Waiting for more than 28 rows lets the speaker's input modes join the sources before the
        // screenshot.
        Wait.until(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 28);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with w360dp-h640dp at xhdpi, 2 pixels
        // per dp, that is 720 pixels wide. NATIVE graphics mode makes the draw produce real
        // pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target folder must already exist, or the FileOutputStream constructor throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
