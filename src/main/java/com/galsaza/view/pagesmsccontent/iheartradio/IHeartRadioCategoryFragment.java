/*
 * Shows the list fetched from a URL set by the caller, titled with the upper-cased category name,
 * and lets the user go down one level. The caller sets category and url before the view is built.
 * initView then wires a CategoryItemListAdapter and starts the fetch, and the fetch callback fills
 * the adapter and toggles the loading and empty views. bindSlots and initUtils read the adapter,
 * views and resources that initView assigns, so they depend on it having run first.
 */
package com.galsaza.view.pagesmsccontent.iheartradio;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.adapter.iheartradio.CategoryItemListAdapter;
import com.galsaza.api.iheartradio.IHeartRadioApi;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.iheartradio.IHeartRadioCategory;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.FragmentHelper;

import java.util.List;
import java.util.Observable;

import com.skin.StringResources;

public class IHeartRadioCategoryFragment extends BaseMusicFragment {
    /**
     * Display name shown upper-cased as the title. It must be non-null by the time initView runs,
     * or toUpperCase throws.
     */
    private String category;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Address handed to IHeartRadioApi.getCategories when the list loads. IHeartRadioListFragment
     * sets it together with category.
     */
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    ListView listView;
    Button backButton;
    TextView titleView;

    CategoryItemListAdapter adapter;
    private Resources resources = null;

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_iheartradio_main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        listView = (ListView) cview.findViewById(R.id.vlist);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        adapter = new CategoryItemListAdapter(getActivity());
        listView.setAdapter(adapter);

        // For example, a category of "Top 40" gives the title "TOP 40".
        titleView.setText(getCategory().toUpperCase());
        loadItems();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to whatever fragment is below on the back stack, such as the list that
                // opened this one.
                FragmentHelper.popFragmentBackStack(getActivity());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CategoryItemListAdapter.Item item = (CategoryItemListAdapter.Item) adapter.getItem(i);
                // Only rows carrying an IHeartRadioCategory lead anywhere; a tap on a row with any
                // other data does nothing.
                if (item.data instanceof IHeartRadioCategory) {
                    IHeartRadioCategory category = (IHeartRadioCategory) item.data;
                    IHeartRadioStationFragment frag = new IHeartRadioStationFragment();
                    // The tapped category's name becomes the next fragment's title and the
                    // argument of its station-item fetch.
                    frag.setCategory(category.name);
                    FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                    FragmentHelper.hideFragment(getActivity(), IHeartRadioCategoryFragment.this);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        cview.setBackgroundColor(resources.getColor(R.color.content_bg));
    }

    private void loadItems() {
        // Content stays hidden while the request is in flight; both callbacks show it again.
        showContentView(false);
        IHeartRadioApi.getCategories(getUrl(), new IHeartRadioApi.CategoriesCallback() {
            @Override
            public void onFailure(Throwable e) {
                // A failure leaves the adapter's earlier rows in place, so a failed first load
                // shows the empty view followed by a localized toast.
                e.printStackTrace();
                showContentView(true);
                updateEmptyView();
                String failInfo = StringResources.getString("iheartradio_Fail");
                WAApplication.instance.showToast(getActivity(), true, failInfo);
            }

            @Override
            public void onSuccess(List<IHeartRadioCategory> models) {
                // notifyDataSetChanged has to follow setItems so the ListView redraws with the new
                // rows.
                adapter.setItems(models);
                adapter.notifyDataSetChanged();
                showContentView(true);
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        // The empty view appears exactly when the adapter holds zero rows, for example when no
        // categories come back.
        if (adapter.getCount() == 0) {
            showEmptyView(cview, true);
        } else {
            showEmptyView(cview, false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Theme events reach updateThemeWisound only after the base class has handled the
        // notification.
        if (data instanceof ThemeEvent) {
            updateThemeWisound();
            return;
        }
    }

    @Override
    public void updateThemeWisound() {
    }
}
