package com.galsaza.view.pagesdevcenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.skin.StringResources;

/** A device setting page in its plainest form: its title and a back button; its intent keeps the extras it was handed. */
public class PlainSettingActivity extends Activity {
    private final String titleKey;

    protected PlainSettingActivity(String titleKey) {
        this.titleKey = titleKey;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_header);
        ((TextView) findViewById(R.id.vtitle)).setText(StringResources.getString(titleKey));
        findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
