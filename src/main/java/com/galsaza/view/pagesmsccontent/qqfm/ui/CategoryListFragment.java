/*
 * Lists the categories under the current categoryId and opens an album list for the one chosen.
 * onCreateView inflates the same page layout the album list uses, initView finds its views and
 * builds the adapter, bindSlots wires back and row clicks, and loadCategories fills the adapter
 * from the request's answer. onCategoryClick passes the chosen category's id and name on as the
 * next page's categoryId and title.
 */
package com.galsaza.view.pagesmsccontent.qqfm.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmApi;
import com.galsaza.view.pagesmsccontent.qqfm.api.QqfmCallback;
import com.galsaza.view.pagesmsccontent.qqfm.adapter.CategoryListAdapter;
import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import java.util.List;

public class CategoryListFragment extends QqfmBaseFragment {

    View rootView;

    TextView titleView = null;
    Button backButton;
    Button moreButton;
    ListView listView;

    CategoryListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied.
        rootView = inflater.inflate(R.layout.fragment_frag_qqfm, null);

        // initView must come first: bindSlots sets listeners on views it finds, and the callbacks
        // fill the adapter it creates.
        initView();
        bindSlots();

        loadCategories();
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

        // title must be non-null here; the base class starts it as an empty string.
        titleView.setText(title.toUpperCase());
        adapter = new CategoryListAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void loadCategories() {
        QqfmApi.getCategories(categoryId, new QqfmCallback() {
            @Override
            public void onSuccess(List<? extends QQFMBaseItem> items) {
                // The answer replaces the adapter's items, and notifyDataSetChanged redraws the
                // rows.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                WAApplication.app.showLoading(getActivity(), false, null);
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure only the loading indicator is hidden; the list keeps what it had.
                WAApplication.app.showLoading(getActivity(), false, null);
            }
        });
    }

    @Override
    public void bindSlots() {
        super.bindSlots();

        backButton.setOnClickListener(CategoryListBackClickListener.create(this));
        listView.setOnItemClickListener(CategoryListItemClickListener.create(this));
    }

    /**
     * The cast requires the adapter to hold CategoryListBean entries; a null item at the tapped
     * position opens nothing.
     */
    void onCategoryClick(AdapterView<?> parent, View view, int position, long id) {
        CategoryListResult.CategoryListBean item = (CategoryListResult.CategoryListBean) parent.getAdapter().getItem(position);
        if (item != null) {
            AlbumListFragment fragment = new AlbumListFragment();
            fragment.setCategoryId(item.getCategory_id());
            fragment.setTitle(item.getCategory_name());

            FragmentHelper.addFragment(getActivity(), R.id.vfrag, fragment, true);
        }
    }
}
