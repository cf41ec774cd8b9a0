package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.DeviceItem;

import d.aa;
import d.e_2;
import d.f_2;
import d.p;
import d.u;
import d.v;
import d.y;
import d.z;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base for the per-device HTTP clients. Asynchronous methods report request-building and network
 * failures through the Callback rather than throwing them to the caller.
 */
public class OkHttpHelper {
    public final u jsonMediaType = u.a("application/json; charset=utf-8");
    private final u octetMediaType = u.a("application/octet-stream");
    /**
     * All requests from one helper share this client and its 30, 10 and 15 second timeouts. The
     * field is protected so a subclass can supply a differently configured client.
     */
    protected v client = new v.a_2()
            .b(30, TimeUnit.SECONDS)
            .c(10, TimeUnit.SECONDS)
            .a(15, TimeUnit.SECONDS)
            .a();
    /**
     * Bound to the main looper explicitly, so the helper can be constructed on any thread and
     * callbacks still run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Protected: instances come from subclasses such as SharedOkHttpHelper, not from direct
     * construction.
     */
    protected OkHttpHelper() {
    }


    public void getAsync(String url, Callback callback) {
        enqueueGet(url, callback);
    }

    /**
     * Blocks the calling thread until the response has been read. Returns null if anything throws,
     * so callers must null-check.
     */
    public ApiResponse getSync(String url) {
        return fetchSync(url);
    }

    private ApiResponse fetchSync(String url) {
        ApiResponse response = null;
        y request = new y.a_2().a(url).c();
        if (request != null) {
            e_2 call = client.a(request);
            try {
                aa okhttpResponse = call.a();
                response = parseResponse(okhttpResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;

    }

    /**
     * The list here is attached as request headers, not as a body.
     */
    public void postJsonAsync(List<NameValue> headers, String url, Callback callback) {
        enqueueJson(headers, url, callback);
    }

    public void postFormAsync(List<NameValue> params, String url, Callback callback) {
        enqueueGetWithParams(url, callback, params);

    }

    public void deleteAsync(String url, Callback callback) {
        enqueueDelete(url, callback);
    }

    public void postParamsAsync(String url, Callback callback, List<NameValue> params) {
        enqueuePostForm(url, callback, params);
    }

    /**
     * headers become request headers and params become form fields; either list may be null.
     */
    public void postMultipartAsync(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        enqueueMultipart(url, callback, headers, params);
    }

    public void postBodyAsync(String url, Callback callback, List<NameValue> headers, String bodyString) {
        enqueueBodyString(url, callback, headers, bodyString);
    }

    public void uploadFileAsync(String url, Callback callback, List<NameValue> headers, File file) {
        enqueueFileUpload(url, callback, headers, file);
    }

    public void putBodyAsync(String url, Callback callback, List<NameValue> headers, String bodyString) {
        enqueueDeleteBody(url, callback, headers, bodyString);
    }

    public void deleteWithParamsAsync(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        enqueueDeleteMultipart(url, callback, headers, params);
    }


    /**
     * All enqueue methods follow this pattern. A null request or call is reported through the
     * callback instead of being thrown; otherwise exactly one of the two overrides below delivers
     * the outcome.
     */
    private void enqueueJson(List<NameValue> headers, String url, Callback callback) {
        y request = buildGetRequest(url, headers);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        // Every response that arrives goes to onSuccess whatever its status code,
                        // so callers must inspect statusCode to detect HTTP errors.
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueGet(String url, Callback callback) {
        y request = new y.a_2().a(url).c();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueuePostForm(String url, Callback callback, List<NameValue> params) {
        y request = buildFormRequest(url, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueMultipart(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        y request = buildMultipartRequest(url, headers, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueBodyString(String url, Callback callback, List<NameValue> headers, String bodyString) {
        y request = buildBodyRequest(url, headers, bodyString);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueFileUpload(String url, Callback callback, List<NameValue> headers, File file) {
        y request = buildFileRequest(url, headers, file);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueDelete(String url, Callback callback) {
        y request = new y.a_2()
                .a(url)
                .b()
                .c();
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueGetWithParams(String url, Callback callback, List<NameValue> params) {
        y request = buildDeleteRequest(url, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueDeleteMultipart(String url, Callback callback, List<NameValue> headers, List<NameValue> params) {
        y request = buildDeleteFormRequest(url, headers, params);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    private void enqueueDeleteBody(String url, Callback callback, List<NameValue> headers, String body) {
        y request = buildStringBodyRequest(url, headers, body);
        if (request == null) {
            notifyFailure(callback, new Exception("okhttp Request is nullponter"));
        } else {
            e_2 call = client.a(request);
            if (call == null) {
                notifyFailure(callback, new Exception("okhttp Call is nullponter"));
            } else {
                call.a(new f_2() {
                    @Override
                    public void a(e_2 failedCall, IOException e) {
                        notifyFailure(callback, e);
                    }

                    @Override
                    public void a(e_2 finishedCall, aa response) {
                        ApiResponse apiResponse = parseResponse(response);
                        notifySuccess(callback, apiResponse);
                    }

                });
            }
        }
    }

    /**
     * Posting keeps callback code off network threads. Posts run in the order they were made, and
     * a null callback means the outcome is silently dropped.
     */
    private void notifyFailure(Callback callback, Exception exception) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * The call goes through the raw Callback type, so a Callback<T> whose T cannot hold an
     * ApiResponse fails with ClassCastException on the main thread.
     */
    private void notifySuccess(Callback callback, Object result) {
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
     * A null list adds nothing; entries are applied in list order.
     */
    private y buildDeleteRequest(String url, List<NameValue> params) {
        y.a_2 builder = new y.a_2();
        if (params != null) {
            for (NameValue item : params) {
                builder.b(item.name, item.value);
            }
        }
        return builder
                .a(url)
                .b()
                .c();
    }

    private y buildGetRequest(String url, List<NameValue> params) {
        y.a_2 builder = new y.a_2();
        if (params != null) {
            for (NameValue item : params) {
                builder.b(item.name, item.value);
            }
        }
        return builder
                .a(url)
                .c();
    }

    /**
     * params become form fields; a null list adds no fields.
     */
    private y buildFormRequest(String url, List<NameValue> params) {
        p.a_2 formBuilder = new p.a_2();
        if (params != null) {
            for (NameValue item : params) {
                formBuilder.a(item.name, item.value);
            }
        }
        p formBody = formBuilder.a();
        return new y.a_2()
                .a(url)
                .a(formBody)
                .c();
    }

    private y buildMultipartRequest(String url, List<NameValue> headers, List<NameValue> params) {
        y.a_2 builder = new y.a_2();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.b(item.name, item.value);
            }
        }
        p.a_2 formBuilder = new p.a_2();
        if (params != null) {
            for (NameValue item : params) {
                formBuilder.a(item.name, item.value);
            }
        }
        p formBody = formBuilder.a();
        return builder
                .a(url)
                .a(formBody)
                .c();
    }

    private y buildBodyRequest(String url, List<NameValue> headers, String bodyString) {
        y.a_2 builder = new y.a_2();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.b(item.name, item.value);
            }
        }
        // No media type is given here, unlike buildStringBodyRequest, which tags its string with
        // jsonMediaType.
        z requestBody = z.a((u) null, bodyString);
        return builder
                .a(url)
                .a(requestBody)
                .c();
    }

    private y buildDeleteFormRequest(String url, List<NameValue> headers, List<NameValue> params) {
        y.a_2 builder = new y.a_2();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.b(item.name, item.value);
            }
        }
        p.a_2 formBuilder = new p.a_2();
        if (params != null) {
            for (NameValue item : params) {
                formBuilder.a(item.name, item.value);
            }
        }
        p formBody = formBuilder.a();
        return builder
                .a(url)
                .c(formBody)
                .c();
    }

    private y buildFileRequest(String url, List<NameValue> headers, File file) {
        y.a_2 builder = new y.a_2();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.b(item.name, item.value);
            }
        }
        // The file is sent with octetMediaType whatever its contents.
        z requestBody = z.a(octetMediaType, file);
        return builder
                .a(url)
                .c(requestBody)
                .c();
    }

    private y buildStringBodyRequest(String url, List<NameValue> headers, String body) {
        y.a_2 builder = new y.a_2();
        if (headers != null) {
            for (NameValue item : headers) {
                builder.b(item.name, item.value);
            }
        }
        z requestBody = z.a(jsonMediaType, body);
        return builder
                .a(url)
                .c(requestBody)
                .c();
    }

    /**
     * Returns null only for a null response. The body is read before the headers and status, so
     * when reading it throws IOException the result keeps statusCode 200 and null body and
     * headers, with text set to the exception message.
     */
    private ApiResponse parseResponse(aa response) {
        if (response == null) {
            return null;
        }

        ApiResponse apiResponse = new ApiResponse();
        try {
            try {
                apiResponse.body = response.f().e();
                // Decodes with the platform default charset (UTF-8 on Android) and ignores any
                // charset the server declares.
                apiResponse.text = new String(apiResponse.body);
                apiResponse.headers = response.e();
                apiResponse.statusCode = response.b();
            } catch (IOException e) {
                if (e != null)
                    apiResponse.text = e.getMessage();
            }
        } catch (Throwable ignored) {
        }
        return apiResponse;
    }

    /**
     * Returns false for every device, including null. As a result, buildBaseUrl always yields http
     * and getClient always returns the shared helper.
     */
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
     * T must accept an ApiResponse, because success always delivers one, or null.
     */
    public static abstract class Callback<T> {
        public abstract void onSuccess(T t);

        public abstract void onFailure(Exception error);
    }

    /**
     * Fields are package-private and are read only by the request builders in this class.
     */
    public static class NameValue {
        String name;
        String value;

        public NameValue() {
        }

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }


}
