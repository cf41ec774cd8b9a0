package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.FragmentHelper;

/** The setup wizard's host: its steps are pages in the frame R.id.vlink_add_frame. */
public class LinkDeviceAddActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_link_device_add);
    }

    /** Shows the page in place of the one shown; with addToBackStack, Back returns to that one. */
    public void showFragment(Fragment page, boolean addToBackStack) {
        FragmentHelper.replaceFragment(this, R.id.vlink_add_frame, page, addToBackStack);
    }

    public void replaceFragment(Fragment page, boolean addToBackStack) {
        showFragment(page, addToBackStack);
    }
}
