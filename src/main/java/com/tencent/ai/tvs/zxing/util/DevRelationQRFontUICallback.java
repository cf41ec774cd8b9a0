package com.tencent.ai.tvs.zxing.util;

import android.widget.TextView;

/** Lets the caller style the friend QR screen's texts. */
public interface DevRelationQRFontUICallback {
    void onFontChange(TextView title, TextView hint, TextView custom, TextView refresh);
}
