/*
 * Shows the albums of one category in a list. onCreateView inflates the page, initView finds the
 * views and builds the adapter, bindSlots wires the back button and row clicks, and loadAlbums
 * fills the adapter when the request answers. The categoryId and title come from the shared base
 * fields, which must be set before the view is built.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmApi;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmCallback;
import com.galsaza.view.pagesmsccontent.qqfm.adapter.AlbumListAdapter;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import java.util.List;

public class AlbumListFragment extends QqfmBaseFragment {

    View rootView;

    TextView titleView = null;
    Button backButton;
    Button moreButton;
    ListView listView;

    AlbumListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied here.
        rootView = inflater.inflate(R.layout.fragment_frag_qqfm, null);

        // initView must run before bindSlots, which sets listeners on the buttons and list that
        // initView looks up.
        initView();
        bindSlots();

        loadAlbums();
        return rootView;
    }

    @Override
    public void initView() {
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        listView = (ListView) rootView.findViewById(R.id.vlist);

        moreButton.setVisibility(View.INVISIBLE);

        super.initPageView(rootView);

        // title starts as an empty string in the base class, so an unset title gives a blank
        // heading rather than a crash.
        titleView.setText(title.toUpperCase());
        adapter = new AlbumListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void loadAlbums() {
        QqfmApi.getAlbums(categoryId, new QqfmCallback() {
            @Override
            public void onSuccess(List<? extends QQFMBaseItem> items) {
                // The answer replaces the adapter's items. On failure only the loading indicator
                // is hidden, and the list keeps whatever it held.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                WAApplication.app.showLoading(getActivity(), false, null);
            }

            @Override
            public void onFailure(Throwable e) {
                WAApplication.app.showLoading(getActivity(), false, null);
            }
        });
    }

    @Override
    public void bindSlots() {
        super.bindSlots();

        backButton.setOnClickListener(AlbumListBackClickListener.create(this));
        listView.setOnItemClickListener(AlbumListItemClickListener.create(this));
    }
}
