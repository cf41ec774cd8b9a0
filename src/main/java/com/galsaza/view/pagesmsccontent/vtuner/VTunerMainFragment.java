package com.galsaza.view.pagesmsccontent.vtuner;

import com.galsaza.view.pagesmsccontent.PlainPage;

/** Written in its plainest form: its title and a back button (see PlainPage). */
public class VTunerMainFragment extends PlainPage {
    public VTunerMainFragment() {
        super("vTuner");
    }
}
