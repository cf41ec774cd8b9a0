package com.galsaza.view.pagesmsccontent.easylink;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.view.View;

/** A page of the setup wizard: its view and the app's resources. */
public class EasyLinkBaseFragment extends Fragment {
    protected View cview;
    protected Resources mResources;
}
