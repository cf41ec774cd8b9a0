package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

/** The speaker-compatibility page (its code is missing): its title and a back button. */
public class SpeakerFragment extends LinkStepFragment {
    public SpeakerFragment() {
        title = "LINK_SPEAKER_COMPATIBLE";
    }
}
