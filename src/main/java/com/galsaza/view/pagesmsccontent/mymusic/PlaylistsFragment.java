package com.galsaza.view.pagesmsccontent.mymusic;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;

/** The phone's playlists. Written in its plainest form: its title and a back button. */
public class PlaylistsFragment extends BaseMusicFragment {
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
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
