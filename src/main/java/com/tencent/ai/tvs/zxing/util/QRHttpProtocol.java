/*
 * Sends a GET for an address rewritten by LoginProxy.address, runs it on OkHttp's own threads, and
 * reports the outcome to the one registered listener by posting to the main thread. Every outcome
 * is tagged CMD_QRSTATE. On success the listener gets the body text. On failure it gets the
 * exception text, or "HTTP" plus the status code.
 */
package com.tencent.ai.tvs.zxing.util;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.tvs.LoginProxy;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Asks a scanned QR code's address what it stands for; the body (JSON) goes to the listener on the main thread. */
public class QRHttpProtocol {
    public static final int CMD_QRSTATE = 1;
    private static final QRHttpProtocol instance = new QRHttpProtocol();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * There is a single slot, so setting a listener replaces the previous one, and null silences
     * results.
     */
    private QRHttpListener listener;

    public static QRHttpProtocol getInstance() {
        return instance;
    }

    public void setQRHttpListener(QRHttpListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at once; the result arrives later through tell.
     */
    public void reqDingdangQRState(String url) {
        client.newCall(new Request.Builder().get().url(LoginProxy.address(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tell(false, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // Reading the body can fail partway through; that failure goes to onError as
                    // well, and the return stops a second report.
                    body = response.body().string();
                } catch (IOException e) {
                    tell(false, e.toString());
                    return;
                }
                // The body is read even for error statuses, so the status decides the outcome: a
                // 404 reaches onError as "HTTP 404" and its body is dropped.
                tell(response.isSuccessful(), response.isSuccessful() ? body : "HTTP " + response.code());
            }
        });
    }

    private void tell(final boolean ok, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when the request started, so a
                // listener replaced or cleared in the meantime receives or drops this result.
                if (listener == null)
                    return;
                if (ok)
                    listener.onSuccess(CMD_QRSTATE, text);
                else
                    listener.onError(CMD_QRSTATE, text);
            }
        });
    }
}
