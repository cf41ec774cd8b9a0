package com.galsaza.view.pagesmsccontent.mymusic.local;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.skin.StringResources;

/** The songs stored on the phone. Written in its plainest form: its title and a back button. */
public class AllSongsFragment extends BaseMusicFragment {
    /** Whether the page lists every song of the phone. */
    private boolean allSongs;

    public void setFlag(boolean allSongs) {
        this.allSongs = allSongs;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plain_page;
    }

    @Override
    public void initView() {
        initPageView(cview);
        ((TextView) cview.findViewById(R.id.vtitle)).setText(StringResources.getString("content_Phone"));
    }
}
