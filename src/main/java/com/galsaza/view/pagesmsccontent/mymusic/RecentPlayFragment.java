package com.galsaza.view.pagesmsccontent.mymusic;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;

/** The songs last played. Written in its plainest form: its title and a back button. */
public class RecentPlayFragment extends BaseMusicFragment {
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    /** Whether the slide menu opened it. */
    public boolean fromMenu;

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
