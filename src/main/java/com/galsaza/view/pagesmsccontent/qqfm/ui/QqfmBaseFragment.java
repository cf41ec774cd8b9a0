/*
 * Holds the category id, album id, title and album name shared by the category, album and show
 * pages, starting as "0", "0" and empty strings. goBack pops the fragment back stack inside
 * MusicContentPagersActivity, finishes any other host activity, and does nothing once detached.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

public class QqfmBaseFragment extends BaseMusicFragment {

    String categoryId = "0";
    String albumId = "0";
    String title = "";
    String albumName = "";

    @Override
    public void initPageView(View view) {
        super.initPageView(view);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void goBack() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (activity instanceof MusicContentPagersActivity) {
                FragmentHelper.popFragmentBackStack(activity);
            } else {
                activity.finish();
            }
        }
    }
}
