package com.tencent.ai.tvs.qrcodesdk;

/** The signature the server made for the current WeChat QR sign-in. */
public class WxQRCodeInfoManager {
    private static final WxQRCodeInfoManager instance = new WxQRCodeInfoManager();
    public String qrcodeSig = "";

    public static WxQRCodeInfoManager getInstance() {
        return instance;
    }
}
