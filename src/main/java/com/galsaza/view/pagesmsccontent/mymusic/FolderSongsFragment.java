package com.galsaza.view.pagesmsccontent.mymusic;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.skin.StringResources;

/** The songs on the speaker's USB disk or TF card. Written in its plainest form: its title and a back button. */
public class FolderSongsFragment extends BaseMusicFragment {
    /** The key of the My Music row that opened it. */
    private String key = "";

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_plain_page;
    }

    @Override
    public void initView() {
        initPageView(cview);
        ((TextView) cview.findViewById(R.id.vtitle)).setText(StringResources.getString(key.endsWith("_tf") ? "mymusic_TF_Card" : "mymusic_USB_Disk"));
    }
}
