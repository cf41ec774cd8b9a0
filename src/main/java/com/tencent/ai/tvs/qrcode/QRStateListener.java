package com.tencent.ai.tvs.qrcode;

import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;

/** Told how a QR sign-in or binding screen ended. */
public interface QRStateListener {
    void onSuccess(ELoginPlatform platform, int type, CommOpInfo info);

    void onError(int type, CommOpInfo info);
}
