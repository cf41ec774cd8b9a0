/*
 * Opens the show list of the tapped album. It reads the bean at the clicked position from the
 * list's adapter, hands it to a new AlbumShowFragment, and adds that fragment into the vfrag
 * container through FragmentHelper.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.view.View;
import android.widget.AdapterView;

import com.galsaza.GGMM.R;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;

final class AlbumListItemClickListener implements AdapterView.OnItemClickListener {

    private final AlbumListFragment fragment;

    private AlbumListItemClickListener(AlbumListFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(AlbumListFragment fragment) {
        return new AlbumListItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds only while the adapter's items are AlbumListBean entries; a null item
        // opens nothing.
        AlbumListResult.AlbumListBean item = (AlbumListResult.AlbumListBean) parent.getAdapter().getItem(position);
        if (item != null) {
            AlbumShowFragment fragment = new AlbumShowFragment();
            fragment.setAlbum(item);

            FragmentHelper.addFragment(this.fragment.getActivity(), R.id.vfrag, fragment, true);
        }
    }
}
