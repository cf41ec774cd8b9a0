/*
 * Calls on a speaker's HTTP command API for TVS: reading its sign-in state and handing it an
 * account. Both requests run asynchronously and end in exactly one TVSCallbackImp call, with -1 as
 * the code for every failure.
 */
package com.galsaza.view.pagesmsccontent.tencent_tvs.action;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSCallbackImp;
import com.galsaza.view.pagesmsccontent.tencent_tvs.model.TVSLoginInfo;

import org.json.JSONObject;

import java.net.URLEncoder;

/** The speaker's side of TVS, over its HTTP API: its sign-in state, and the account to sign in with. */
public class TencentTVSAction {

    /** The speaker's sign-in of that kind, as a TVSLoginInfo. */
    public static void getUserInfo(DeviceItem device, String type, final TVSCallbackImp callback) {
        // The command is "getUserInfo:" followed by the type, sent to the given speaker.
        OkHttpHelper.getClient(device).getAsync(CommandUrls.paramUrl(device, "getUserInfo:" + type), new EmptyCallback() {
            @Override
            public void onSuccess(Object content) {
                try {
                    TVSLoginInfo info = new TVSLoginInfo();
                    // The reply must be JSON with a "msg" string; for example {"msg":"login"}
                    // gives info.msg "login". A reply that isn't JSON, or has no "msg", throws and
                    // is reported as a failure.
                    info.msg = new JSONObject(((ApiResponse) content).text).getString("msg");
                    callback.onSuccess(info);
                } catch (Exception e) {
                    // Parse failures and network failures both reach the caller as code -1, so the
                    // code does not tell them apart.
                    callback.onFailure(-1, e);
                }
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(-1, error);
            }
        });
    }

    /** Signs the speaker in with a TVS account (JSON of its ids and tokens). */
    public static void setUserInfo(DeviceItem device, JSONObject account, final TVSCallbackImp callback) {
        String url;
        try {
            // The account JSON is URL-encoded so its braces, quotes and colons pass through the
            // command URL intact.
            url = CommandUrls.paramUrl(device, "setUserInfo:" + URLEncoder.encode(account.toString(), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        OkHttpHelper.getClient(device).getAsync(url, new EmptyCallback() {
            @Override
            public void onSuccess(Object content) {
                // Only a reply of exactly "OK" counts as success, and the raw ApiResponse is
                // passed on. Any other text becomes the failure's message.
                if ("OK".equals(((ApiResponse) content).text))
                    callback.onSuccess(content);
                else
                    callback.onFailure(-1, new Exception(((ApiResponse) content).text));
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(-1, error);
            }
        });
    }
}
