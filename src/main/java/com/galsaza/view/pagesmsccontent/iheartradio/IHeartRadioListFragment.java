/*
 * Shows a set of list items fetched by IHeartRadioApi.getListItems, titled with the upper-cased
 * category string given by the caller. initView assigns the views, adapter and resources and
 * starts the fetch. bindSlots and initUtils read those fields, so they rely on initView having
 * run. Tapping a row opens an IHeartRadioCategoryFragment in the vfrag container, passing the
 * item's name as its title and its url as the address to load, and then hides this fragment.
 */
package com.galsaza.view.pagesmsccontent.iheartradio;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.adapter.iheartradio.ListItemAdapter;
import com.galsaza.api.iheartradio.IHeartRadioApi;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.model.iheartradio.IHeartRadioListItem;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.FragmentHelper;

import java.util.List;
import java.util.Observable;

import com.skin.StringResources;

public class IHeartRadioListFragment extends BaseMusicFragment {
    ListView listView;
    Button backButton;
    TextView titleView;
    ListItemAdapter adapter;
    /**
     * Used only for the title; the fetch below takes no category argument.
     */
    String category;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    private Resources resources = null;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_iheartradio_main;
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        listView = (ListView) cview.findViewById(R.id.vlist);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        adapter = new ListItemAdapter(getActivity());
        listView.setAdapter(adapter);

        // A null category would throw here, so setCategory has to be called before the view is
        // built; "news" shows as "NEWS".
        titleView.setText(getCategory().toUpperCase());
        loadItems();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.popFragmentBackStack(getActivity());
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // List positions map directly onto adapter rows, so each row is read as an
                // IHeartRadioListItem.
                IHeartRadioListItem item = (IHeartRadioListItem) adapter.getItem(i);
                IHeartRadioCategoryFragment frag = new IHeartRadioCategoryFragment();
                frag.setCategory(item.name);
                // This url is what the next fragment passes to IHeartRadioApi.getCategories.
                frag.setUrl(item.url);
                FragmentHelper.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentHelper.hideFragment(getActivity(), IHeartRadioListFragment.this);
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


    void loadItems() {
        // Content stays hidden until one of the callbacks below shows it again.
        showContentView(false);
        IHeartRadioApi.getListItems(new IHeartRadioApi.ListItemsCallback() {
            @Override
            public void onFailure(Throwable e) {
                // A failure keeps the adapter's earlier items, so updateEmptyView decides from
                // that count before the localized failure toast appears.
                e.printStackTrace();
                showContentView(true);
                updateEmptyView();
                String failInfo = StringResources.getString("iheartradio_Fail");
                WAApplication.instance.showToast(getActivity(), true, failInfo);
            }

            @Override
            public void onSuccess(List<IHeartRadioListItem> models) {
                // Rows are replaced first and the list redrawn, so updateEmptyView sees the new
                // count.
                adapter.setItems(models);
                adapter.notifyDataSetChanged();
                showContentView(true);
                updateEmptyView();
            }
        });
    }

    private void updateEmptyView() {
        // Zero rows shows the empty view; any other count hides it.
        if (adapter.getCount() == 0) {
            showEmptyView(cview, true);
        } else {
            showEmptyView(cview, false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Theme events are forwarded only after the base class has processed the update.
        if (data instanceof ThemeEvent) {
            updateThemeWisound();
            return;
        }
    }

    @Override
    public void updateThemeWisound() {
    }
}
