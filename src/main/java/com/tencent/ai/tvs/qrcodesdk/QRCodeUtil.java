package com.tencent.ai.tvs.qrcodesdk;

import java.security.SecureRandom;

/** The nonce and time a WeChat QR sign-in is signed with; the server signs them with the app id. */
public class QRCodeUtil {
    public static String sNoncestr = "";
    public static String sTimeStamp = "";

    /** A fresh nonce and the current time in seconds. */
    public static boolean prepareSig() {
        sNoncestr = Long.toHexString(new SecureRandom().nextLong());
        sTimeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return true;
    }
}
