package com.tencent.ai.tvs.zxing.qrscan;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the ZXing camera scanner view (outside code; see QRCodeView), as the layout names it. */
public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
