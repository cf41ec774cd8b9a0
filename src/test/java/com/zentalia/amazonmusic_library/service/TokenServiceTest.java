/*
 * Robolectric tests of TokenService against a local AmazonSignIn server whose address is passed in
 * the system property "amazon.signin.url". Each test saves a refresh token through ToolUtils and
 * starts the service. It then polls the saved AMTokenBean to see whether an access token was
 * fetched and later replaced, whether the whole token was dropped, or whether the token was kept.
 */
package com.zentalia.amazonmusic_library.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsaza.testing.Wait;
import com.google.gson.Gson;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.utils.ToolUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.AmazonSignIn;

/** The Amazon Music token refresh, against the stand-in Amazon sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {
    private AmazonSignIn signIn;

    @Before
    public void setUp() throws Exception {
        signIn = new AmazonSignIn();
        // start() gives the server's address; the last test replaces this property with a port
        // that nothing listens on.
        System.setProperty("amazon.signin.url", signIn.start());
    }

    @After
    public void tearDown() {
        signIn.stop();
        // Cleared so that the next test does not see this test's address.
        System.clearProperty("amazon.signin.url");
    }

    /**
     * Builds the bean with Gson from JSON holding only refresh_token, so every other field keeps
     * Gson's default and no access token is saved yet.
     */
    private static void store(String refreshToken) {
        ToolUtils.SaveTokenInfo2Local(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"refresh_token\":\"" + refreshToken + "\"}", AMTokenBean.class));
    }

    /**
     * Gives null both when nothing is saved and when no access token has been fetched yet.
     */
    private static String accessToken() {
        AMTokenBean token = ToolUtils.ReadTokenInfoFromLocal(RuntimeEnvironment.getApplication());
        return token == null ? null : token.getAccess_token();
    }

    @Test
    public void startedItFetchesTheTokenAndRefreshesItEveryTenMinutes() {
        // The server accepts only refresh tokens in this set; the refusal test saves
        // "Atzr|unknown" without adding it.
        signIn.refreshTokens.add("Atzr|phone");
        store("Atzr|phone");
        Robolectric.buildService(TokenService.class).create().startCommand(0, 1);
        String first = Wait.until(() -> accessToken());
        // The fetch must keep the saved refresh token while it adds the access token.
        assertEquals("Atzr|phone", ToolUtils.ReadTokenInfoFromLocal(RuntimeEnvironment.getApplication()).getRefresh_token());

        // Moves the main looper's clock ten minutes ahead, running anything posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Yields null while the saved access token still equals the first one, so the wait ends
        // only on a different token.
        String second = Wait.until(() -> first.equals(accessToken()) ? null : accessToken());
        assertNotEquals(first, second);
    }

    @Test
    public void aRefusedRefreshForgetsTheToken() {
        store("Atzr|unknown");
        Robolectric.buildService(TokenService.class).create().startCommand(0, 1);
        Wait.until(() -> ToolUtils.ReadTokenInfoFromLocal(RuntimeEnvironment.getApplication()) == null);
        assertNull(accessToken());
    }

    @Test
    public void aRefreshThatCannotReachTheServerKeepsTheToken() throws Exception {
        store("Atzr|phone");
        // Binding port 0 picks a free port, and closing the socket leaves that port refusing
        // connections.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("amazon.signin.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Robolectric.buildService(TokenService.class).create().startCommand(0, 1);
        // No event marks the failed refresh, so this drains the main looper every 20 ms for two
        // seconds before checking that the token is still saved.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Atzr|phone", ToolUtils.ReadTokenInfoFromLocal(RuntimeEnvironment.getApplication()).getRefresh_token());
    }
}
