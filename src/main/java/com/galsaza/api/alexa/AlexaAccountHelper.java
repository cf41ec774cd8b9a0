package com.galsaza.api.alexa;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.model.alexa.AlexaProfile;
import com.galsaza.model.alexa.AlexaProfileInfo;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.utils.http.SharedOkHttpHelper;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * A speaker's Alexa side over its HTTP API (sign-in state, profile, Amazon tokens, language,
 * request sound, sign-out), and the exchange of an Amazon sign-in code for tokens at Amazon.
 * Each speaker command is named after the method that sends it.
 */
public class AlexaAccountHelper {

    /** Told how a sign-in query or a token exchange ended. */
    public interface AlexaLoginListener {
        default void onSuccess(AlexaLoginInfo info) {
        }

        default void onFailure(int code, Exception e) {
        }

        default void onTokenSuccess(AlexaLoginInfo token) {
        }

        default void onTokenFailed(int code, Exception e) {
        }

        // The direct setup pages' names of onSuccess / onFailure (queryLogin)
        default void onResult(AlexaLoginInfo info) {
        }

        default void onError(int code, Exception e) {
        }
    }

    /**
     * The address of an Amazon sign-in host; the system property amazon.signin.url points runs and
     * tests at a stand-in instead.
     */
    public static String amazonUrl(String host) {
        return System.getProperty("amazon.signin.url", "https://" + host);
    }

    private static DeviceItem device(String ip) {
        DeviceItem device = new DeviceItem();
        device.ip = ip;
        return device;
    }

    private static void send(DeviceItem device, String command, OkHttpHelper.Callback callback) {
        OkHttpHelper.getClient(device).getAsync(CommandUrls.paramUrl(device, command), callback);
    }

    /** Sends a command that the speaker answers with OK; any other answer is a failure. */
    private static void set(DeviceItem device, String command, final EmptyCallback callback) {
        send(device, command, new EmptyCallback() {
            @Override
            public void onSuccess(Object response) {
                String text = ((ApiResponse) response).text;
                if ("OK".equals(text))
                    callback.onSuccess(response);
                else
                    callback.onFailure(new Exception(text));
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(error);
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The language Alexa speaks on the speaker, as a locale code in the ApiResponse text. */
    public static void getLanguage(String ip, EmptyCallback callback) {
        send(device(ip), "getLanguage", callback);
    }

    public static void setLanguage(String ip, String code, EmptyCallback callback) {
        set(device(ip), "setLanguage:" + code, callback);
    }

    /** The request sound, as JSON in the ApiResponse text: {"hands_free":1,"have_prompt":1}. */
    public static void getSoundState(String ip, EmptyCallback callback) {
        send(device(ip), "getSoundState", callback);
    }

    public static void setSoundState(String ip, int state, EmptyCallback callback) {
        set(device(ip), "setSoundState:" + state, callback);
    }

    /** Whether the speaker is signed in to Alexa: "login" or "not login" in msg and status. */
    public static void getLoginStatus(DeviceItem device, String type, final AlexaLoginListener listener) {
        send(device, "getLoginStatus:" + type, new EmptyCallback() {
            @Override
            public void onSuccess(Object response) {
                AlexaLoginInfo info = new AlexaLoginInfo();
                info.msg = info.status = ((ApiResponse) response).text;
                listener.onSuccess(info);
            }

            @Override
            public void onFailure(Exception error) {
                listener.onFailure(-1, error);
            }
        });
    }

    public static void checkLoginState(DeviceItem device, String type, AlexaLoginListener listener) { getLoginStatus(device, type, listener); }

    // The BLE success page's name of getLoginStatus
    public static void login(DeviceItem device, String type, AlexaLoginListener listener) { getLoginStatus(device, type, listener); }

    /** getLoginStatus, told as onResult / onError. */
    public static void queryLogin(DeviceItem device, String type, final AlexaLoginListener listener) {
        getLoginStatus(device, type, new AlexaLoginListener() {
            @Override
            public void onSuccess(AlexaLoginInfo info) {
                listener.onResult(info);
            }

            @Override
            public void onFailure(int code, Exception e) {
                listener.onError(code, e);
            }
        });
    }

    /** The speaker's Alexa profile, handed to the callback as an AlexaProfile. */
    public static void fetchAlexaProfile(DeviceItem device, final EmptyCallback callback) {
        send(device, "fetchAlexaProfile", new EmptyCallback() {
            @Override
            public void onSuccess(Object response) {
                AlexaProfile profile = new AlexaProfile();
                try {
                    JSONObject json = new JSONObject(((ApiResponse) response).text);
                    profile.userId = json.optString("userId");
                    profile.clientId = json.optString("clientId");
                    profile.productId = json.optString("productId");
                    profile.serialNumber = json.optString("serialNumber");
                    profile.redirectUri = json.optString("redirectUri");
                    profile.refreshToken = json.optString("refreshToken");
                    profile.accessToken = json.optString("accessToken");
                } catch (Exception e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(profile);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(error);
            }
        });
    }

    /** Hands the speaker the Amazon tokens it signs in to Alexa with. */
    public static void setAmazonAccessToken(DeviceItem device, String accessToken, String refreshToken, EmptyCallback callback) {
        set(device, "setAmazonAccessToken:" + encode(accessToken) + ":" + encode(refreshToken), callback);
    }

    /** Signs the speaker out of Alexa. */
    public static void logout(DeviceItem device, EmptyCallback callback) {
        set(device, "logout", callback);
    }

    /**
     * Exchanges a sign-in code for tokens at Amazon's token endpoint. A failure hands on the HTTP
     * status (-1 without an answer).
     */
    public static void getAmazonTokenByCode(AlexaProfileInfo profile, String authCode, final AlexaLoginListener listener) {
        String redirectUri;
        try {
            redirectUri = URLDecoder.decode(profile.redirectUri, "UTF-8");
        } catch (Exception e) {
            listener.onTokenFailed(-1, e);
            return;
        }
        SharedOkHttpHelper.getInstance().postFormAsync(Arrays.asList(
                new OkHttpHelper.NameValue("grant_type", "authorization_code"),
                new OkHttpHelper.NameValue("code", authCode == null ? "" : authCode),
                new OkHttpHelper.NameValue("client_id", profile.clientId),
                new OkHttpHelper.NameValue("redirect_uri", redirectUri)),
                amazonUrl("api.amazon.com") + "/auth/o2/token", new EmptyCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        ApiResponse answer = (ApiResponse) response;
                        try {
                            JSONObject json = new JSONObject(answer.text);
                            if (answer.statusCode == 200 && json.has("access_token")) {
                                AlexaLoginInfo token = new AlexaLoginInfo();
                                token.authCode = authCode;
                                token.accessToken = json.getString("access_token");
                                token.refreshToken = json.optString("refresh_token");
                                token.tokenType = "access_token";
                                listener.onTokenSuccess(token);
                                return;
                            }
                        } catch (Exception ignored) {
                        }
                        listener.onTokenFailed(answer.statusCode, new Exception(answer.text));
                    }

                    @Override
                    public void onFailure(Exception error) {
                        listener.onTokenFailed(-1, error);
                    }
                });
    }
}
