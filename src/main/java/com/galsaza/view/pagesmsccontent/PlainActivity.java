package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.skin.StringResources;

/** An activity whose own code is missing, written in its plainest form: its title and a back button. */
public class PlainActivity extends Activity {
    private final String title;

    protected PlainActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_plain_page);
        ((TextView) findViewById(R.id.vtitle)).setText(StringResources.getString(title));
        findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
