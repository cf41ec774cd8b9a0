package com.galsaza.GGMM.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.ai.tvs.LoginProxy;

/** Where the WeChat app hands back its answer to a sign-in request (LoginProxy.requestLogin): the proxy takes it on. */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginProxy.getInstance("", "", this).handleWXIntent(getIntent());
        finish();
    }
}
