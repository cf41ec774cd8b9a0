/*
 * Opens QRCodeActivity directly with an empty bundle and a Tvs.Told as its static state listener,
 * then feeds redirects to its web view's client to see which of them lead to a sign-in. A fresh
 * TVS service is started before each test and stopped after it.
 */
package com.tencent.ai.tvs.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.galsaza.testing.Pages;
import com.galsaza.testing.StandIns;
import com.galsaza.testing.Wait;
import com.tencent.ai.tvs.Tvs;
import com.tencent.ai.tvs.web.TMSWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInTvs;

/** The WeChat QR sign-in page's branches (its sign-in: TencentTVSTest), against the stand-in TVS server. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {
    private StandInTvs tvs;
    private final Tvs.Told told = new Tvs.Told();

    @Before
    public void setUp() throws Exception {
        tvs = StandIns.tvs();
    }

    @After
    public void tearDown() {
        StandIns.stop(tvs);
    }

    /** The page as loaded: the sign-in page's web view, once its address is loaded. */
    private TMSWebView open() {
        // This is a static field, so it is set before the page is built and stays in place for any
        // page built later in the same test.
        QRCodeActivity.mStateListener = told;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("bundle", new Bundle());
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TMSWebView web = Pages.find(page.getWindow().getDecorView(), TMSWebView.class);
        // Waiting for the exact QR login address ensures the client is installed and the page has
        // loaded before any redirect is fed in.
        Wait.until(() -> "http://usercenter.example/wx_qrcode_login.html".equals(shadowOf(web).getLastLoadedUrl()));
        return web;
    }

    @Test
    public void aCodeElsewhereIsIgnoredAndAFailedSignInIsTold() {
        TMSWebView web = open();
        // A code on a different host. After 500 ms of looper time, nothing may have reached the
        // listener.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/?code=anna");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(told.said.isEmpty());
        // With the TVS service stopped, the correct redirect must fail. The listener hears "error
        // 0", and no account is created for the code.
        tvs.stop();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://usercenter.example/done?code=anna");
        assertEquals("error 0", told.next());
        assertFalse(tvs.accounts.containsKey("wx-anna"));
    }
}
