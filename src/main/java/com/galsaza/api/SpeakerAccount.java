package com.galsaza.api;

import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A music service's sign-in as the speaker keeps it, asked on its HTTP API. The app's code gives
 * no text for these commands, so each is named after the app's method that asks
 * ({@code getUserInfo:<service>}, {@code getLoginInfo:<service>}); the reply is a JSON object.
 */
public class SpeakerAccount {

    public interface Answer {
        void onSuccess(JSONObject reply);

        void onFailure(Throwable error);
    }

    public static void ask(DeviceItem device, String command, final Answer answer) {
        if (device == null) {
            answer.onFailure(new IllegalStateException("no speaker"));
            return;
        }
        DeviceProperties.requestWithParam(device, command, new EmptyCallback() {
            @Override
            public void onSuccess(Object content) {
                JSONObject reply;
                try {
                    reply = new JSONObject(((ApiResponse) content).text);
                } catch (JSONException e) {
                    answer.onFailure(e);
                    return;
                }
                answer.onSuccess(reply);
            }

            @Override
            public void onFailure(Exception e) {
                answer.onFailure(e);
            }
        });
    }
}
