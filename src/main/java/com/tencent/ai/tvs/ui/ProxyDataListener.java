package com.tencent.ai.tvs.ui;

import org.json.JSONObject;

/** Gets what the user centre page hands to the app; true closes the page. */
public interface ProxyDataListener {
    boolean onDataRecv(JSONObject data);
}
