package com.tencent.ai.tvs.zxing.util;

import android.widget.TextView;

/** Lets the caller style the speaker's QR screen's texts. */
public interface DDQRCodeFontUICallback {
    void onFontChange(TextView number1, TextView title, TextView hint, TextView number2, TextView title2, TextView hint2,
            TextView state, TextView custom, TextView refresh);
}
