package com.tencent.ai.tvs.qrcode;

/** The caller's own text on a QR screen: how it shows and what a click does. */
public interface QRCustomViewListener {
    int customViewVisibility();

    boolean customViewEnabled();

    CharSequence customViewText();

    void customViewListener();

    void customViewLongClickListener();
}
