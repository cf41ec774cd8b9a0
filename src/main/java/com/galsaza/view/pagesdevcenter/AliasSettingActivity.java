package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.api.MultiroomApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AliasSettingInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.EmptyCallback;
import com.skin.StringResources;

/**
 * The naming screen for a speaker (its code is missing): written in its plainest form. It shows the
 * speaker's name; Done sends the name to the speaker (setDeviceName) and gives its caller result 2.
 * The speaker is the one a setup page hands over in the statics (kept until the screen closes, so a
 * recreated screen names the same one), else the current device.
 */
public class AliasSettingActivity extends Activity {
    public static AliasSettingInfo aliasSettingInfo;
    public static AliasSettingInfo settingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_alias_setting);
        AliasSettingInfo info = aliasSettingInfo != null ? aliasSettingInfo : settingInfo;
        final DeviceItem device = info == null ? WAApplication.instance.currentDevice : info.deviceItem;
        ((TextView) findViewById(R.id.vtitle)).setText(StringResources.getString("adddevice_Name_your_speaker"));
        final EditText name = (EditText) findViewById(R.id.vname);
        if (device != null) name.setText(device.name);
        findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button) findViewById(R.id.vdone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device != null) {
                    device.name = name.getText().toString().trim();
                    MultiroomApi.setDeviceName(device, device.name, new EmptyCallback());
                }
                setResult(2, new android.content.Intent());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing())
            aliasSettingInfo = settingInfo = null;
    }
}
