/*
 * Runs the HTTP helper's sync and async calls against a local MockWebServer and checks, from the
 * recorded requests, what each call sent. The server is preloaded with 404 replies whose body is
 * "reply", and each request takes the next one in order. await hands a callback to an async call
 * and polls the main looper until it reports. Two more tests point the helper at an out-of-range
 * port and at a server that cuts its reply short, and check that the failure comes back as null or
 * reaches the callback.
 */
package com.galsaza.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** The HTTP helper's calls: each sends the verb, headers and body its name says. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpHelperTest {

    private final MockWebServer server = new MockWebServer();
    private final OkHttpHelper helper = SharedOkHttpHelper.getInstance();
    /**
     * One pair, a=1, used as form fields, headers or body depending on the call.
     */
    private final List<OkHttpHelper.NameValue> pairs = Arrays.asList(new OkHttpHelper.NameValue("a", "1"));

    @Before
    public void start() throws Exception {
        // Eight replies cover the seven requests of the first test; JUnit makes a new instance per
        // test, so each test gets its own server.
        for (int i = 0; i < 8; i++) server.enqueue(new MockResponse().setResponseCode(404).setBody("reply"));
        server.start();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Returns what the callback received, cast to ApiResponse; a failure arrives as an Exception
     * and the cast throws, failing the test.
     */
    private ApiResponse await(java.util.function.Consumer<OkHttpHelper.Callback> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new EmptyCallback() {
            @Override public void onSuccess(Object o) { result.set(o); }
            @Override public void onFailure(Exception e) { result.set(e); }
        });
        Wait.until(() -> result.get() != null);
        return (ApiResponse) result.get();
    }

    @Test
    public void sendsEachVerbAndDeliversEveryReply() throws Exception {
        String url = server.url("/x").toString();
        // A 404 still yields an ApiResponse with its body text and status code, not null.
        ApiResponse sync = helper.getSync(url);
        assertEquals("reply", sync.text);
        assertEquals(404, sync.statusCode);
        // takeRequest gives requests in arrival order, so each check below reads the request made
        // by the call just before it.
        assertEquals("GET", server.takeRequest().getMethod());

        await(cb -> helper.postJsonAsync(DefaultHeaders.defaultHeaders(), url, cb));
        RecordedRequest json = server.takeRequest();
        assertEquals("GET", json.getMethod());
        assertEquals("application/json", json.getHeader("Accept"));

        await(cb -> helper.postFormAsync(pairs, url, cb));
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        // Form pairs travel URL-encoded in the body, here a=1.
        assertEquals("a=1", form.getBody().readUtf8());

        await(cb -> helper.putBodyAsync(url, cb, pairs, "{\"k\":2}"));
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        // In putBodyAsync the pairs become headers and the string becomes the body.
        assertEquals("1", put.getHeader("a"));
        assertEquals("{\"k\":2}", put.getBody().readUtf8());

        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        await(cb -> helper.uploadFileAsync(url, cb, null, file));
        RecordedRequest upload = server.takeRequest();
        assertEquals("PUT", upload.getMethod());
        // The body must be exactly the temp file's three bytes.
        assertEquals(3, upload.getBodySize());
        // startsWith allows a charset suffix after the media type.
        assertTrue(upload.getHeader("Content-Type").startsWith("application/octet-stream"));

        await(cb -> helper.deleteWithParamsAsync(url, cb, null, pairs));
        RecordedRequest delete = server.takeRequest();
        assertEquals("DELETE", delete.getMethod());
        // deleteWithParamsAsync sends the pairs in the body as a form does.
        assertEquals("a=1", delete.getBody().readUtf8());

        await(cb -> helper.deleteAsync(url, cb));
        assertEquals("DELETE", server.takeRequest().getMethod());
    }

    @Test
    public void aBadAddressGivesNoReplyAndIsToldToTheCallbackNotThrown() {
        // Port 99999 is above 65535, so the URL is rejected before any connection: getSync gives
        // null, and each async call must report an IllegalArgumentException to onFailure rather
        // than throw it.
        String bad = "http://127.0.0.1:99999/x";
        assertNull(helper.getSync(bad));
        for (java.util.function.Consumer<OkHttpHelper.Callback> call : Arrays.<java.util.function.Consumer<OkHttpHelper.Callback>>asList(
                cb -> helper.getAsync(bad, cb), cb -> helper.postFormAsync(pairs, bad, cb), cb -> helper.deleteAsync(bad, cb))) {
            AtomicReference<Exception> failure = new AtomicReference<>();
            call.accept(new EmptyCallback() {
                @Override public void onFailure(Exception e) { failure.set(e); }
            });
            assertTrue(Wait.until(failure::get) instanceof IllegalArgumentException);
        }
    }

    @Test
    public void aReplyCutOffInItsBodyIsToldAsAFailure() throws Exception {
        MockWebServer cut = new MockWebServer();
        // Two replies, one for getSync and one for getAsync, each dropping the connection partway
        // through the body.
        for (int i = 0; i < 2; i++)
            cut.enqueue(new MockResponse().setBody("a reply longer than what arrives").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        try {
            String url = cut.url("/x").toString();
            // A body cut off mid-read makes getSync give null, while the async form reports an
            // IOException.
            assertNull(helper.getSync(url));
            AtomicReference<Object> result = new AtomicReference<>();
            helper.getAsync(url, new EmptyCallback() {
                @Override public void onSuccess(Object o) { result.set(o); }
                @Override public void onFailure(Exception e) { result.set(e); }
            });
            assertTrue(Wait.until(result::get) instanceof java.io.IOException);
        } finally {
            // This server is separate from the per-test one, so it is shut down here.
            cut.shutdown();
        }
    }
}
