package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.setup;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.skin.StringResources;

/** The page shown when a setup is cancelled. Written in its plainest form: its title and a back button. */
public class EasyLinkCancelFragment extends BaseMusicFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plain_page;
    }

    @Override
    public void initView() {
        initPageView(cview);
        ((TextView) cview.findViewById(R.id.vtitle)).setText(StringResources.getString("easylink_Setup_cancelled"));
    }
}
