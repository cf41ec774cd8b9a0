package com.galsaza.view.pagesmsccontent.mymusic;

import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;

/** The songs of one playlist of the phone. Written in its plainest form: its title and a back button. */
public class FolderFragment extends BaseMusicFragment {
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    private String name;
    private String folderName;

    public void setName(String name) {
        this.name = name;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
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
