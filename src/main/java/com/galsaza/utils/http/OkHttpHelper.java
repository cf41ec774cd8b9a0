/*
 * Wraps one OkHttp client so callers can send GET, POST, PUT and DELETE requests and get each
 * outcome on the Android main thread. Every asynchronous public method hands off to a private
 * enqueue method, which checks the address with isSendable, builds the request with a build method
 * and enqueues it. OkHttp's background callback then goes through notifyResponse, where
 * parseResponse reads the whole body into an ApiResponse, and notifySuccess or notifyFailure posts
 * the result through mainHandler. getSync instead blocks and returns the ApiResponse or null. The
 * static helpers choose a base URL and a client instance for a device.
 */
package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.DeviceItem;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OkHttpHelper {
    /**
     * Content type for putBodyAsync's string bodies; its charset makes the string go out as UTF-8.
     */
    public final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type for uploadFileAsync's file bodies.
     */
    private final MediaType octetMediaType = MediaType.parse("application/octet-stream");
    /**
     * One client per helper instance, shared by every request that instance sends. A call that
     * takes more than 15 seconds to connect, 10 seconds on a write, or 30 seconds between reads
     * fails with an IOException, which reaches onFailure.
     */
    protected OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper, so every callback below runs on the UI thread, whichever OkHttp
     * worker thread finished the call.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Protected, so instances only come from subclasses such as the SharedOkHttpHelper singleton.
     */
    protected OkHttpHelper() {
    }


    /**
     * Plain GET with no extra headers; the outcome arrives later on the main thread.
     */
    public void getAsync(String url, Callback callback) {
        enqueueGet(url, callback);
    }

    /**
     * Blocks the calling thread until the whole body is read, so it has to run off the main
     * thread. It returns null for an address that does not parse, for any exception, or for a null
     * response.
     */
    public ApiResponse getSync(String url) {
        return fetchSync(url);
    }

    private ApiResponse fetchSync(String url) {
        ApiResponse response = null;
        Request request = null;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse,
            // for example one without a scheme. In that case request stays null and no call is
            // made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (request != null) {
            Call call = client.newCall(request);
            try {
                // execute() runs on this thread. An exception from it or from reading the body is
                // printed and leaves response null.
                Response okhttpResponse = call.execute();
                response = parseResponse(okhttpResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;

    }

    /**
     * Sends a GET with no body, carrying the given pairs as request headers (see buildGetRequest).
     */
    public void postJsonAsync(List<NameValue> headers, String url, Callback callback) {
        enqueueJson(headers, url, callback);
    }

    /**
     * POST with params form-encoded in the body. It builds the same request as postParamsAsync,
     * which takes its arguments in a different order.
     */
    public void postFormAsync(List<NameValue> params, String url, Callback callback) {
        enqueuePostForm(url, callback, params);

    }

    /**
     * DELETE with no body and no extra headers.
     */
    public void deleteAsync(String url, Callback callback) {
        enqueueDelete(url, callback);
    }

    public void postParamsAsync(String url, Callback callback, List<NameValue> params) {
        enqueuePostForm(url, callback, params);
    }

    /**
     * Sends the headers plus a POST body built with FormBody, so the body is
     * application/x-www-form-urlencoded rather than multipart.
     */
    public void postMultipartAsync(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        enqueueMultipart(url, callback, headers, params);
    }

    /**
     * POST of the string unchanged, with no Content-Type unless the headers supply one.
     */
    public void postBodyAsync(String url, Callback callback, List<NameValue> headers, String bodyString) {
        enqueueBodyString(url, callback, headers, bodyString);
    }

    /**
     * PUT of the file's bytes as application/octet-stream.
     */
    public void uploadFileAsync(String url, Callback callback, List<NameValue> headers, File file) {
        enqueueFileUpload(url, callback, headers, file);
    }

    /**
     * PUT of the string as JSON, through enqueueDeleteBody and buildStringBodyRequest.
     */
    public void putBodyAsync(String url, Callback callback, List<NameValue> headers, String bodyString) {
        enqueueDeleteBody(url, callback, headers, bodyString);
    }

    /**
     * DELETE carrying the headers and a form-encoded body.
     */
    public void deleteWithParamsAsync(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        enqueueDeleteMultipart(url, callback, headers, params);
    }


    /**
     * Every enqueue method below follows the same steps: check the address, build the request,
     * enqueue it, then send OkHttp's onFailure to notifyFailure and onResponse to notifyResponse.
     * Each returns at once, and the outcome arrives later on the main thread.
     */
    private void enqueueJson(List<NameValue> headers, String url, Callback callback) {
        // This check must come before building. isSendable has already told the callback, so
        // returning here avoids a second notice, and only a checked address reaches the builder's
        // url().
        if (!isSendable(url, callback))
            return;
        Request request = buildGetRequest(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp call is nullponter"));
            } else {
                // OkHttp runs this callback on its own worker thread; the notify methods move the
                // outcome onto the main thread.
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        // Network errors, timeouts and cancellation all arrive here as an
                        // IOException.
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        // Any HTTP status arrives here, 404 and 500 included, and ends in
                        // onSuccess with statusCode set.
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueueGet(String url, Callback callback) {
        if (!isSendable(url, callback))
            return;
        Request request = new Request.Builder().url(url).build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueuePostForm(String url, Callback callback, List<NameValue> params) {
        if (!isSendable(url, callback))
            return;
        Request request = buildFormRequest(url, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueueMultipart(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        if (!isSendable(url, callback))
            return;
        Request request = buildMultipartRequest(url, headers, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueueBodyString(String url, Callback callback, List<NameValue> headers, String bodyString) {
        if (!isSendable(url, callback))
            return;
        Request request = buildBodyRequest(url, headers, bodyString);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    /**
     * An unreadable file does not fail here; see buildFileRequest.
     */
    private void enqueueFileUpload(String url, Callback callback, List<NameValue> headers, File file) {
        if (!isSendable(url, callback))
            return;
        Request request = buildFileRequest(url, headers, file);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueueDelete(String url, Callback callback) {
        if (!isSendable(url, callback))
            return;
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .build();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueueDeleteMultipart(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        if (!isSendable(url, callback))
            return;
        Request request = buildDeleteFormRequest(url, headers, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    private void enqueueDeleteBody(String url, Callback callback, List<NameValue> headers, String body) {
        if (!isSendable(url, callback))
            return;
        Request request = buildStringBodyRequest(url, headers, body);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            Call call = client.newCall(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void onResponse(Call finishedCall, Response response) {
                        notifyResponse(callback, response);
                    }

                });
            }
        }
    }

    /** False once the callback is told that okhttp takes the address for no URL. */
    private boolean isSendable(String url, Callback callback) {
        try {
            HttpUrl.get(url);
            return true;
        } catch (IllegalArgumentException e) {
            // The failure is posted, so the callback hears about it after the caller has returned,
            // not during this call.
            notifyFailure(callback, e);
            return false;
        }
    }

    private void notifyFailure(Callback callback, Exception exception) {
        // Posts rather than calling the callback directly, so onFailure always runs on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside run(), so a caller may pass null when it does not need the
                // outcome, and that outcome is then dropped.
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * The read response goes to onSuccess; a body that fails to arrive, or any other error in
     * reading it, goes to onFailure.
     */
    private void notifyResponse(Callback callback, Response response) {
        try {
            // parseResponse reads the body on OkHttp's worker thread before posting, so the main
            // thread only receives the finished ApiResponse.
            notifySuccess(callback, parseResponse(response));
        } catch (Exception e) {
            // Catches the IOException from reading as well as any runtime error, so every response
            // ends in exactly one callback.
            notifyFailure(callback, e);
        }
    }

    private void notifySuccess(Callback callback, Object result) {
        // The result is the ApiResponse from parseResponse, so callbacks should be declared as
        // Callback<ApiResponse>.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Despite their name, params are header pairs, not query parameters. addHeader keeps repeated
     * names as separate headers, and a null list adds none.
     */
    private Request buildGetRequest(String url, List<NameValue> params) {
        Request.Builder builder = new Request.Builder();
        if (params != null) {
            for (NameValue item : params) {
                // addHeader throws on a null or invalid name or value. That throw happens on the
                // caller's thread, before anything is sent or any callback runs.
                builder.addHeader(item.name, item.value);
            }
        }
        return builder
                .url(url)
                .build();
    }

    /**
     * Pairs become form fields in list order. With null params the form is empty but is still sent
     * as a POST.
     */
    private Request buildFormRequest(String url, List<NameValue> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (NameValue item : params) {
                formBuilder.add(item.name, item.value);
            }
        }
        FormBody formBody = formBuilder.build();
        return new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
    }

    /**
     * Headers go on the request and params go into a form-encoded POST body; either list may be
     * null.
     */
    private Request buildMultipartRequest(String url, List<NameValue> headers, List<NameValue> params) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.addHeader(item.name, item.value);
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (NameValue item : params) {
                formBuilder.add(item.name, item.value);
            }
        }
        FormBody formBody = formBuilder.build();
        return builder
                .url(url)
                .post(formBody)
                .build();
    }

    private Request buildBodyRequest(String url, List<NameValue> headers, String bodyString) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.addHeader(item.name, item.value);
            }
        }
        // With no media type, OkHttp encodes the string as UTF-8 and adds no Content-Type of its
        // own, so a Content-Type in headers is the only one sent.
        RequestBody requestBody = RequestBody.create((MediaType) null, bodyString);
        return builder
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * Same as buildMultipartRequest but sent as DELETE, which OkHttp allows to carry a body.
     */
    private Request buildDeleteFormRequest(String url, List<NameValue> headers, List<NameValue> params) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.addHeader(item.name, item.value);
            }
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (NameValue item : params) {
                formBuilder.add(item.name, item.value);
            }
        }
        FormBody formBody = formBuilder.build();
        return builder
                .url(url)
                .delete(formBody)
                .build();
    }

    private Request buildFileRequest(String url, List<NameValue> headers, File file) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.addHeader(item.name, item.value);
            }
        }
        // The file is read only when OkHttp writes the body on its worker thread. A missing or
        // unreadable file therefore fails the call there and reaches onFailure, instead of
        // throwing here.
        RequestBody requestBody = RequestBody.create(octetMediaType, file);
        return builder
                .url(url)
                .put(requestBody)
                .build();
    }

    private Request buildStringBodyRequest(String url, List<NameValue> headers, String body) {
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.addHeader(item.name, item.value);
            }
        }
        // jsonMediaType names charset utf-8, so the string is encoded as UTF-8 and sent with that
        // Content-Type.
        RequestBody requestBody = RequestBody.create(jsonMediaType, body);
        return builder
                .url(url)
                .put(requestBody)
                .build();
    }

    /**
     * Returns null only for a null response. A body that fails to arrive throws its IOException.
     */
    private ApiResponse parseResponse(Response response) throws IOException {
        if (response == null) {
            return null;
        }

        // The defaults from ApiResponse do not survive; every field is overwritten below.
        ApiResponse apiResponse = new ApiResponse();
        // Loads the whole body into memory; a read error throws IOException to the caller.
        apiResponse.body = response.body().bytes();
        // Decoded with the platform default charset, which is UTF-8 on Android, whatever charset
        // the response declares.
        apiResponse.text = new String(apiResponse.body);
        apiResponse.headers = response.headers();
        // Codes outside 2xx are stored, not thrown, so callers check statusCode themselves, as
        // getList does.
        apiResponse.statusCode = response.code();
        return apiResponse;
    }

    public static boolean isSecure(DeviceItem i) {
        return false;
    }

    public static String buildBaseUrl(DeviceItem i) {
        return isSecure(i) ? "https://" + i.ip + "/httpapi.asp?command=" : "http://" + i.ip + "/httpapi.asp?command=";
    }

    public static OkHttpHelper getClient(DeviceItem i) {
        return isSecure(i) ? SecureOkHttpHelper.getInstance() : SharedOkHttpHelper.getInstance();
    }

    /**
     * Generic over the result, but this helper passes the ApiResponse from parseResponse; both
     * methods run on the main thread.
     */
    public static abstract class Callback<T> {
        public abstract void onSuccess(T t);

        public abstract void onFailure(Exception error);
    }

    /**
     * One header, form field or parameter pair. The fields are package-private, so only code in
     * this package reads them.
     */
    public static class NameValue {
        String name;
        String value;

        /**
         * Leaves name and value null; fill them in before use, because the builders pass both
         * straight to OkHttp.
         */
        public NameValue() {
        }

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }


}
