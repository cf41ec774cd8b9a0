package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;

/** The VARO "connect the speaker" page, whose code the first commit does not hold: the plain step page (title and back). */
public class ConnectSpeakerFragment extends LinkStepFragment {
    public ConnectSpeakerFragment() {
        title = "adddevice_Connect_speaker";
    }
}
