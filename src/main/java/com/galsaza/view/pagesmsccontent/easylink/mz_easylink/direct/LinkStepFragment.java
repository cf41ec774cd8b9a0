package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.skin.StringResources;

/**
 * A setup step whose page's own code is missing: written in its plainest form, its title
 * and a back button that returns to the page before.
 */
public class LinkStepFragment extends BaseEasyLinkFragment {
    protected String title;

    public static LinkStepFragment of(String title) {
        LinkStepFragment page = new LinkStepFragment();
        page.title = title;
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.link_plain_page, container, false);
        initPageView(root);
        setTitleText(root, StringResources.getString(title));
        return root;
    }
}
