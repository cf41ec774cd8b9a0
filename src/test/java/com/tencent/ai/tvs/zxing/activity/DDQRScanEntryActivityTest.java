/*
 * Tests the scan-to-bind entry screen. setUp grants the camera permission, sets the static result
 * listener, and sets up DDQRScanEntryActivity, which must start ScanQRActivity for a result. scan
 * builds that scanner from the recorded intent, feeds it a code or a back press, and hands its
 * result back to the entry. confirm waits for the result screen's title and presses OK. The tests
 * then check what the listener heard, whether the entry finished, and the TVS service's bound,
 * members and qrStates maps.
 */
package com.tencent.ai.tvs.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.tencent.ai.tvs.Tvs;
import com.tencent.ai.tvs.zxing.qrscan.ZXingView;

import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInTvs;

/** Scan to bind: the entry screen starts the scanner, and what it scans is fetched, confirmed and bound. */
@RunWith(RobolectricTestRunner.class)
public class DDQRScanEntryActivityTest {
    private StandInTvs tvs;
    private final Tvs.Told told = new Tvs.Told();
    private DDQRScanEntryActivity entry;

    @Before
    public void setUp() throws Exception {
        tvs = StandIns.tvs();
        // Granted before the entry is set up, so the permission is already in place when the entry
        // starts the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A static field, so it must be set before the entry is set up; each later entry in a test
        // shares it.
        DDQRScanEntryActivity.sResultListener = told;
        entry = Robolectric.setupActivity(DDQRScanEntryActivity.class);
    }

    @After
    public void tearDown() {
        StandIns.stop(tvs);
    }

    /** The scanner the entry started sees this code (null: the user leaves it); its result goes back. */
    private void scan(String code) {
        ShadowActivity.IntentForResult started = shadowOf(entry).getNextStartedActivityForResult();
        // The entry must ask for the scanner with request code 11002.
        assertEquals(11002, started.requestCode);
        ScanQRActivity scanner = Robolectric.buildActivity(ScanQRActivity.class, started.intent).setup().get();
        // A null code plays the user leaving by the back key. Otherwise onCodeSeen on the
        // scanner's ZXingView plays a decoded frame.
        if (code == null)
            scanner.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        else
            ((ZXingView) scanner.findViewById(R.id.zxingview)).onCodeSeen(code);
        // Both paths must finish the scanner before its result is read.
        assertTrue(scanner.isFinishing());
        // Robolectric does not pass results between activities, so the scanner's result code and
        // intent are delivered to the entry by hand.
        shadowOf(entry).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private void confirm(int title) {
        TextView shown = entry.findViewById(R.id.ddqrresult_tvs_holo_title);
        // The title is set only after the scanned code has been looked up, so the test waits
        // before pressing OK.
        Wait.until(() -> shown.getText().toString().equals(entry.getString(title)));
        entry.findViewById(R.id.qrresultok).performClick();
    }

    @Test
    public void aSpeakersLoginCodeBindsItToTheUser() throws Exception {
        Tvs.signIn("hal");
        // A loginQR code leads to the binding confirmation.
        scan("https://qr.example/qrcode/loginQR?productID=p1&dsn=d1");
        confirm(R.string.tvs_scanresult_binding_title);
        // The success JSON carries productID and dsn from the scanned address, and the binding is
        // keyed "productID/dsn".
        assertEquals("success {\"productID\":\"p1\",\"dsn\":\"d1\"}", told.next());
        assertTrue(entry.isFinishing());
        assertEquals("wx-hal", tvs.bound.get("p1/d1"));
        // qrStates is keyed "productID/dsn/busName". Confirming leaves the binding state at 4, and
        // cancelling leaves it at 3 below.
        assertEquals(Integer.valueOf(4), tvs.qrStates.get("p1/d1/binding"));
    }

    @Test
    public void aFriendCodeJoinsTheUserToTheSpeaker() {
        Tvs.signIn("ida");
        // ida's speaker, put straight on the server: binding it through the app would call the entry's listener.
        tvs.bound.put("p2/d2", "wx-ida");
        // A mutable set holding only the owner, so the join below can add to it.
        tvs.members.put("p2/d2", new LinkedHashSet<>(Collections.singleton("wx-ida")));
        Tvs.signIn("jon");
        // A friendQR code naming the administrator leads to the device relation confirmation, with
        // "Speaker " plus the dsn as the result title.
        scan("https://qr.example/qrcode/friendQR?productID=p2&dsn=d2&adminAcctType=WechatOpenId&adminAcctAppId=wx-app&adminAcctId=wx-ida");
        confirm(R.string.tvs_scanresult_devrelation_title);
        assertEquals("Speaker d2", ((TextView) entry.findViewById(R.id.qrresulttitle)).getText().toString());
        assertEquals("success {\"productID\":\"p2\",\"dsn\":\"d2\"}", told.next());
        // The signed-in account is added to the device's members.
        assertTrue(tvs.members.get("p2/d2").contains("wx-jon"));
    }

    @Test
    public void cancellingIsToldAndAnUnknownCodeIsRefused() {
        Tvs.signIn("hal");
        scan("https://qr.example/qrcode/friendQR?productID=p2&dsn=d2&adminAcctType=WechatOpenId&adminAcctAppId=wx-app&adminAcctId=wx-ida");
        TextView title = entry.findViewById(R.id.ddqrresult_tvs_holo_title);
        Wait.until(() -> title.getText().toString().equals(entry.getString(R.string.tvs_scanresult_devrelation_title)));
        // Cancelling at the confirmation must report "cancel" and finish the entry.
        entry.findViewById(R.id.qrresultcancel).performClick();
        assertEquals("cancel", told.next());
        assertTrue(entry.isFinishing());

        // The first entry has finished, so each case sets up a new one. Its own scanner is then
        // picked up by scan.
        entry = Robolectric.setupActivity(DDQRScanEntryActivity.class);
        scan("https://qr.example/qrcode/loginQR?productID=p3&dsn=d3");
        confirm(R.string.tvs_scanresult_binding_title);
        // Cancelling after the binding title must report "cancel", and the server's binding state
        // for p3/d3 must move to 3.
        entry.findViewById(R.id.qrresultcancel).performClick();
        assertEquals("cancel", told.next());
        Wait.until(() -> Integer.valueOf(3).equals(tvs.qrStates.get("p3/d3/binding")));

        entry = Robolectric.setupActivity(DDQRScanEntryActivity.class);
        scan(null);
        assertEquals("cancel", told.next());
        assertTrue(entry.isFinishing());

        entry = Robolectric.setupActivity(DDQRScanEntryActivity.class);
        // A code on another host and without a dsn is refused. The entry must show the error-link
        // toast and finish.
        scan("https://elsewhere.example/qrcode/loginQR?productID=p1");
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a custom view, so its text is read from tvs_toast_textview and not
        // through getTextOfLatestToast.
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(entry.getString(R.string.scanqr_hint_errorlink), ((TextView) toast.findViewById(R.id.tvs_toast_textview)).getText());
        assertTrue(entry.isFinishing());
    }
}
