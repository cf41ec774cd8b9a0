package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;

/** The step after a successful setup (its code is missing): its title and a back button. */
public class NextStepFragment extends LinkStepFragment {
    public NextStepFragment() {
        title = "adddevice_Next";
    }
}
