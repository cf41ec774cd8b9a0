package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.support.v4.app.FragmentActivity;

/** The device settings host of the Fabriq speakers; the Alexa far-field page closes it when done. */
public class FabriqDevSettingActivity extends FragmentActivity {
}
