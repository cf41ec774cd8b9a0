package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;

/** The VARO "connect the speaker" page, whose own code is missing: the plain step page (title and back). */
public class ConnectSpeakerFragment extends LinkStepFragment {
    public ConnectSpeakerFragment() {
        title = "adddevice_Connect_speaker";
    }
}
