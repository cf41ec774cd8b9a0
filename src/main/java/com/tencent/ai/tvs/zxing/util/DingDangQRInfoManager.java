package com.tencent.ai.tvs.zxing.util;

import java.util.HashMap;

/** The state of each QR code by its business name: 1 shown, 2 scanned, 3 cancelled, 4 confirmed. */
public class DingDangQRInfoManager {
    private static final DingDangQRInfoManager instance = new DingDangQRInfoManager();
    public HashMap<String, Integer> qrStateMap = new HashMap<String, Integer>();

    public static DingDangQRInfoManager getInstance() {
        return instance;
    }
}
