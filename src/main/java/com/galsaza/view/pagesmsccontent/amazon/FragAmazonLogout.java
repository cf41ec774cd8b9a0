package com.galsaza.view.pagesmsccontent.amazon;

import android.view.View;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.skin.StringResources;

/**
 * The Alexa page the menu opens for a speaker that is signed in. Written in its plainest form: its
 * title and a back button; it keeps the device its caller hands it.
 */
public class FragAmazonLogout extends FragAmazonBase {
    DataInfo dataInfo = null;

    public void setDataInfo(DataInfo info) {
        dataInfo = info;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plain_page;
    }

    @Override
    public void initView() {
        ((TextView) cview.findViewById(R.id.vtitle)).setText(StringResources.getString("alexa_Amazon_Alexa"));
        cview.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }
}
