/*
 * Runs each transmitter command as an asynchronous HTTP GET to the speaker through one shared send
 * helper. Each command supplies a Reader that turns the reply text into its result. Both network
 * failures and replies that fail to parse reach the BtCallback as onFailure with a null object.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.controller;

import com.galsaza.api.command.CommandUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper;
import com.galsaza.view.pagesdevconfig.bt_transmitter.model.BtStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The transmitter on the speaker's HTTP API: queryStatus answers {"code":n,"mode":m},
 * startServer:&lt;mode&gt; answers OK, queryHistory answers a JSON array of names.
 */
public class BtTransmitterControllerImpl implements BtTransmitterController {

    /**
     * Turns a reply body into a command's result; throwing marks the reply as a failure.
     */
    private interface Reader {
        Object read(String text) throws Exception;
    }

    private static void send(DeviceItem device, String command, final Reader reader, final BtCallback callback) {
        OkHttpHelper.getClient(device).getAsync(CommandUrls.paramUrl(device, command), new EmptyCallback() {
            @Override
            public void onSuccess(Object response) {
                Object result;
                try {
                    result = reader.read(((ApiResponse) response).text);
                } catch (Exception e) {
                    // This calls the anonymous callback's own onFailure, so a parse error is
                    // reported exactly like a network error and onSuccess is skipped.
                    onFailure(e);
                    return;
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Exception error) {
                callback.onFailure(null, error);
            }
        });
    }

    /**
     * The reply must contain "code", or getInt throws and the callback gets a failure; "mode" is
     * optional and defaults to 0, so {"code":0} gives code 0 and mode 0.
     */
    @Override
    public void queryStatus(DeviceItem device, BtStatus unused, BtCallback callback) {
        send(device, "queryStatus", new Reader() {
            @Override
            public Object read(String text) throws Exception {
                JSONObject json = new JSONObject(text);
                BtStatus status = new BtStatus();
                status.code = json.getInt("code");
                status.mode = json.optInt("mode");
                return status;
            }
        }, callback);
    }

    /**
     * The status must not be null; its mode becomes part of the command, so mode 1 sends
     * "startServer:1".
     */
    @Override
    public void startServer(DeviceItem device, final BtStatus status, BtCallback callback) {
        send(device, "startServer:" + status.mode, new Reader() {
            @Override
            public Object read(String text) throws Exception {
                // The reply must be exactly "OK"; any other text becomes the exception message,
                // and success hands back the same status object.
                if (!"OK".equals(text))
                    throw new Exception(text);
                return status;
            }
        }, callback);
    }

    @Override
    public void queryHistory(DeviceItem device, BtStatus unused, BtCallback callback) {
        send(device, "queryHistory", new Reader() {
            @Override
            public Object read(String text) throws Exception {
                // Each element is read as a string in array order; an empty array gives an empty
                // list.
                JSONArray names = new JSONArray(text);
                ArrayList<String> history = new ArrayList<String>();
                for (int i = 0; i < names.length(); i++)
                    history.add(names.getString(i));
                return history;
            }
        }, callback);
    }
}
