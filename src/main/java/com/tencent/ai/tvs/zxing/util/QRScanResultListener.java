package com.tencent.ai.tvs.zxing.util;

import org.json.JSONObject;

/** Told how a scan to bind ended: the bound speaker's productID and dsn, or cancelled. */
public interface QRScanResultListener {
    void onSuccess(JSONObject result);

    void onCancel(JSONObject result);
}
