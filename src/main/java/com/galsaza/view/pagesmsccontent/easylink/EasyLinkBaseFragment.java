package com.galsaza.view.pagesmsccontent.easylink;

import android.content.res.Resources;
import android.view.View;

/** A page of the setup wizard: its view and the app's resources. */
public class EasyLinkBaseFragment extends com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment {
    protected View cview;
    protected Resources mResources;
}
