package com.galsaza.view.pagesmsccontent;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.skin.StringResources;

/**
 * A page whose own code is missing, written in its plainest form: its title and a back
 * button that closes it; it keeps what its caller hands it.
 */
public class PlainPage extends BaseMusicFragment {
    protected String title = "";
    /** Whether the slide menu opened it. */
    public boolean fromMenu;

    public PlainPage() {
    }

    protected PlainPage(String title) {
        this.title = StringResources.getString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plain_page;
    }

    @Override
    public void initView() {
        initPageView(cview);
        ((TextView) cview.findViewById(R.id.vtitle)).setText(title);
    }
}
