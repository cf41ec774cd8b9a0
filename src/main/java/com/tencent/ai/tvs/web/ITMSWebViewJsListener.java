package com.tencent.ai.tvs.web;

import org.json.JSONObject;

/** A service the page's script calls by name; true when the call was handled. */
public interface ITMSWebViewJsListener {
    boolean onJsCallNativeFunc(String method, JSONObject args);
}
