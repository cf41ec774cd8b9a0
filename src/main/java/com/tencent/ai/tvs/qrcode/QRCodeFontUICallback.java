package com.tencent.ai.tvs.qrcode;

import android.widget.TextView;

/** Lets the caller style the QR sign-in screen's texts. */
public interface QRCodeFontUICallback {
    void onFontChange(TextView title, TextView hint, TextView custom, TextView refresh);
}
