/*
 * Queries and commands a device over HTTP and turns replies into a DeviceStatus, a list of Wi-Fi
 * access points, or plain text for typed callbacks. Most methods get a client from
 * OkHttpHelper.getClient(device), take a URL from CommandUrls and issue an asynchronous GET. Raw
 * EmptyCallback variants pass the caller's callback straight through. Typed variants wrap it in an
 * EmptyCallback that rejects null content, casts it to ApiResponse, parses the text, and forwards
 * the result. Parse errors and null content go to the wrapper's onFailure, which forwards to the
 * typed callback. checkUpdateServer may chain into setUpdateServer depending on the reply.
 */
package com.galsaza.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.WifiAp;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.DefaultHeaders;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.utils.http.SharedOkHttpHelper;

public class DeviceProperties {

    public interface StringCallback {
        void onSuccess(String message);
        void onFailure(Throwable error);
    }

    public interface PropertyCallback {
        void onSuccess(String message, DeviceStatus status);
        void onFailure(Throwable error);
    }

    public interface WifiListCallback {
        void onSuccess(String message, List<WifiAp> aps);
        void onFailure(Throwable error);
    }

    /**
     * With ddevice non-null, its ip is put into a property URL built for device; otherwise the
     * plain status URL is used. Unlike the two-argument overload, this sends the request through
     * postJsonAsync with the default headers and calls the EmptyCallback super methods.
     */
    public static void getDeviceProperty(final DeviceItem device, DeviceItem ddevice, final PropertyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        StringBuffer url = new StringBuffer();
        if(ddevice != null)
            url.append(CommandUrls.propertyUrl(device, ddevice.ip));
        else
            url.append(CommandUrls.statusUrl(device));

        AlexaLogger.debug("DeviceProperty", "url==>" + url.toString());

        List<OkHttpHelper.NameValue> list = DefaultHeaders.defaultHeaders();
        client.postJsonAsync(list, url.toString(), new EmptyCallback(){
            @Override public void onSuccess(Object content) {
                super.onSuccess(content);
                if (content == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ApiResponse response = (ApiResponse) content;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    DeviceStatus status = DeviceStatus.parse(response.text);
                    if (null != device) {
                        // Both devStatus and status receive the same parsed object, so code
                        // reading either field sees the latest reply.
                        device.devStatus = device.status = status;
                    }

                    // A null callback is allowed; the device fields are still updated.
                    if (null != callback) {
                        callback.onSuccess(response.text, status);
                    }
                } catch (Exception ex) {
                    // Any exception in the try block lands here, including one thrown by
                    // callback.onSuccess, in which case the caller also receives onFailure after
                    // onSuccess.
                    ex.printStackTrace();
                    onFailure(ex);
                }

            }
            @Override public void onFailure(Exception ex) {
                super.onFailure(ex);
                AlexaLogger.debug("DeviceProperty", "DeviceProperty==>failure==>" + ex);
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * Same parsing and device update as the overload above, but with a GET through getAsync, no
     * headers and no super calls. The failure log records only the exception message.
     */
    public static void getDeviceProperty(final DeviceItem device, final PropertyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        StringBuffer url = new StringBuffer();
        url.append(CommandUrls.statusUrl(device));

        AlexaLogger.debug("DeviceProperty", "url==>" + url.toString());

        client.getAsync(url.toString(), new EmptyCallback(){
            @Override public void onSuccess(Object content) {
                if (content == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ApiResponse response = (ApiResponse) content;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    DeviceStatus status = DeviceStatus.parse(response.text);
                    if (null != device) {
                        device.devStatus = device.status = status;
                    }

                    if (null != callback) {
                        callback.onSuccess(response.text, status);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(ex);
                }

            }
            @Override public void onFailure(Exception ex) {
                AlexaLogger.debug("DeviceProperty", "DeviceProperty==>failure==>" + ex.getMessage());
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * Addresses the device by raw ip through the shared helper rather than a per-device client.
     * The parsed status is only handed to the callback and is not stored on any DeviceItem.
     */
    public static void getStatusExProperty( String ip, final PropertyCallback callback) {
        String api_RequestDeviceStatusProperty = "http://" + ip + "/httpapi.asp?command=getStatusEx";

        Log.v("DeviceProperty", "url==>" + api_RequestDeviceStatusProperty);
        SharedOkHttpHelper.getInstance().getAsync(api_RequestDeviceStatusProperty, new EmptyCallback(){

            @Override public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ApiResponse response = (ApiResponse) obj;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {

                    DeviceStatus status = DeviceStatus.parse(response.text);

                    if (null != callback) {
                        callback.onSuccess(response.text, status);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(ex);
                }
            }

            @Override public void onFailure(Exception ex) {
                Log.v("DeviceProperty", "DeviceProperty==>failure==>" + ex.getMessage());
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });

    }


    /**
     * Requests the same status URL as getDeviceProperty but leaves parsing to the caller's
     * callback.
     */
    public static void requestCommand(DeviceItem device, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.statusUrl(device), callback);
    }

    /**
     * The command URL's reply is passed on as unparsed text; only a null reply is turned into a
     * failure.
     */
    public static void requestCommand(final DeviceItem device, final StringCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.commandUrl(device), new EmptyCallback(){
            @Override public void onSuccess(Object content) {
                if (content == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ApiResponse response = (ApiResponse) content;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                if (null != callback) {
                    callback.onSuccess(response.text);
                }
            }

            @Override public void onFailure(Exception ex) {
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * Raw pass-through: the caller's callback receives the unprocessed response object.
     */
    public static void requestStatusCommand(DeviceItem device, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.statusExUrl(device), callback);
    }

    public static void requestDebugCommand(DeviceItem device, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.debugUrl(device), callback);
    }

    /**
     * Reports onSuccess even when the reply cannot be parsed. In that case the list is empty or
     * partial, and the text passed along is the possibly trimmed reply, not the original.
     */
    public static void getApList(DeviceItem device, final WifiListCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.apListUrl(device), new EmptyCallback(){
            @Override public void onSuccess(Object content) {
                if (content == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ApiResponse response = (ApiResponse) content;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                // A null text becomes "", which fails the JSON check. It has no "}," to trim at,
                // fails again at the second parse and yields onSuccess with "" and an empty list.
                String result = response.text != null ? response.text : "";
                boolean flag = false;
                try {
                    new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    flag = true;
                }

                // Invalid JSON: cut after the last complete entry and close the array
                if (flag) {
                    // Example: {"aplist":[{"ssid":"a"},{"ssid":"b is cut just after the first
                    // closing brace and gets "]}", giving {"aplist":[{"ssid":"a"}]}. With no "},"
                    // the text is left unchanged and the parse below fails, producing an empty
                    // list.
                    if (result.lastIndexOf("},") != -1) {
                        result = result.substring(0, result.lastIndexOf("},") + 1) + "]}";
                    }
                }

                List<WifiAp> list = new ArrayList<WifiAp>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("aplist");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is parsed on its own, so a bad entry, such as a non-integer
                        // channel, is dropped while the others are kept.
                        try {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            WifiAp wifiAp = new WifiAp();
                            // Keys missing from an entry leave that WifiAp field at its default
                            // value.
                            if (jsonObject2.has("auth")) wifiAp.auth = jsonObject2.getString("auth");
                            if (jsonObject2.has("bssid")) wifiAp.bssid = jsonObject2.getString("bssid");
                            if (jsonObject2.has("channel")) wifiAp.channel = jsonObject2.getInt("channel");
                            if (jsonObject2.has("encry")) wifiAp.encry = jsonObject2.getString("encry");
                            if (jsonObject2.has("rssi")) wifiAp.rssi = jsonObject2.getInt("rssi");
                            if (jsonObject2.has("ssid")) wifiAp.ssid = jsonObject2.getString("ssid");
                            if (jsonObject2.has("extch")) wifiAp.extch = jsonObject2.getInt("extch");
                            list.add(wifiAp);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception aa) {
                    aa.printStackTrace();
                }

                if (null != callback) {
                    callback.onSuccess(result, list);
                }
            }
            @Override public void onFailure(Exception ex) {
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * Raw pass-through with a caller-supplied value placed in the URL.
     */
    public static void requestWithParam(DeviceItem device, final String value, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.paramUrl(device, value), callback);
    }

    public static void requestWithValue( DeviceItem device, final String value, EmptyCallback callback) {
        // value must be non-null. The flag is 1 for a non-empty string and 0 for "", and
        // CommandUrls.valueUrl receives it alongside the value.
        int hasValue = value.length() > 0 ? 1 : 0;
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.valueUrl(device, hasValue, value), callback);
    }

    /**
     * Fire-and-forget: a null device is ignored, and getAsync is given a null callback, so the
     * reply goes unobserved here.
     */
    public static void sendCommand(DeviceItem device, final String value) {
        if (null != device) {
            OkHttpHelper client = OkHttpHelper.getClient(device);
            client.getAsync(CommandUrls.sendUrl(device, value), null);
        }
    }

    /**
     * The empty callback discards both success and failure.
     */
    public static void sendCommandNoReply(DeviceItem device) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.noReplyUrl(device), new EmptyCallback(){
            @Override public void onSuccess(Object obj) {

            }
            @Override public void onFailure(Exception ex) {

            }
        });
    }

    /**
     * Same fire-and-forget pattern, with an integer placed in the URL.
     */
    public static void sendIntCommand(DeviceItem device, final int value) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.sendIntUrl(device, value), new EmptyCallback(){
            @Override public void onSuccess(Object obj) {

            }
            @Override public void onFailure(Exception ex) {

            }
        });
    }

    public static void requestWithInt( DeviceItem device, int value, final StringCallback callback) {
        // Zero is sent as -1 and any other value unchanged, so 0 becomes -1 and 5 stays 5; a
        // literal 0 never reaches the URL.
        value = value == 0 ? -1 : value;
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.intUrl(device, value), new EmptyCallback(){
            // The reply text is forwarded unparsed; null content becomes a failure.
            @Override public void onSuccess(Object content) {
                if (content == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                ApiResponse response = (ApiResponse) content;
                if (response == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                if (null != callback) {
                    callback.onSuccess(response.text);
                }
            }

            @Override public void onFailure(Exception ex) {
                if (null != callback) {
                    callback.onFailure(ex);
                }
            }
        });
    }

    /**
     * The remaining request methods are raw pass-throughs that differ only in which CommandUrls
     * builder forms the URL from the extra argument.
     */
    public static void requestPlain(DeviceItem device, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.plainUrl(device), callback);
    }

    public static void requestNamedValue(DeviceItem device, String name, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.namedValueUrl(device, name), callback);
    }

    public static void requestKeyValue( DeviceItem device, String key, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.keyValueUrl(device, key), callback);
    }

    public static void requestByName( DeviceItem device, String name, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.byNameUrl(device, name), callback);
    }

    public static void requestNamedCommand(DeviceItem device, String name, EmptyCallback callback) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        client.getAsync(CommandUrls.namedUrl(device, name), callback);
    }

    /**
     * Reads the device's configured update server and rewrites it only when it names the old host.
     * Null replies, null text and request failures are all ignored silently.
     */
    public static void checkUpdateServer(final DeviceItem device) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        String url = CommandUrls.updateServerUrl(device);
        client.getAsync(url, new EmptyCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    return;
                }

                ApiResponse response = (ApiResponse) obj;
                if (response == null || response.text == null) {
                    return;
                }

                AlexaLogger.info("FIRMWARE-UPDATE", "GetUpdateServer Result Data:" + response.text);
                // Point devices still using the old update server to the new one
                if (response.text.toLowerCase().contains("fwupdate.old-server.example:8020".toLowerCase())) {
                    String url = response.text.replaceAll("(?i)fwupdate\\.old-server\\.example:8020", "update.new-server.example:8020");
                    // The whole rewritten reply text, not just the host, is sent back as the new
                    // setting.
                    DeviceProperties.setUpdateServer(device, url);
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Private and called only from checkUpdateServer. It sends data through the set-update-server
     * URL and only logs the device's reply.
     */
    private static void setUpdateServer(final DeviceItem device,  String data) {
        OkHttpHelper client = OkHttpHelper.getClient(device);
        String url = CommandUrls.setUpdateServerUrl(device, data);
        client.getAsync(url, new EmptyCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);

                if (obj == null) {
                    return;
                }

                ApiResponse response = (ApiResponse) obj;
                // A null response stops processing quietly; only a non-null reply is logged.
                if (response == null) {
                    return;
                }

                AlexaLogger.info("FIRMWARE-UPDATE", "SetUpdateServer Result Data:" + response.text);
            }

            @Override
            public void onFailure(Exception ex) {
                super.onFailure(ex);
            }
        });
    }
}
