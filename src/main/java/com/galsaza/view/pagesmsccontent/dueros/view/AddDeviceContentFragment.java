package com.galsaza.view.pagesmsccontent.dueros.view;

import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;

/** The DuerOS page after setup (its code is missing): written in its plainest form, its title and a back button. */
public class AddDeviceContentFragment extends LinkStepFragment {
    public AlexaReadyInfo readyInfo;
    public boolean loggedIn;

    public AddDeviceContentFragment() {
        title = "DuerOS";
    }

    public void setDataInfo(AlexaReadyInfo info) { readyInfo = info; }
    public void setReadyInfo(AlexaReadyInfo info) { setDataInfo(info); }
    public void setLoginIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public void setLoggedIn(boolean loggedIn) { setLoginIn(loggedIn); }
}
