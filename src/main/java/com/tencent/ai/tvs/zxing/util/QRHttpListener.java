package com.tencent.ai.tvs.zxing.util;

/** Gets the answer to a scanned QR code's address: the body text, or the failure. */
public interface QRHttpListener {
    void onSuccess(int cmd, Object rsp);

    void onError(int cmd, Object errInfo);
}
