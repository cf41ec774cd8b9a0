/*
 * Entry screen of the iHeartRadio section: a CategoryListAdapter list titled with the localized
 * "iHeartRadio" string, upper-cased. The view is inflated once and cached in rootView. Every
 * onCreateView re-runs initView, bindSlots and initUtils on that view in this order, because
 * bindSlots needs the adapter and initUtils needs the resources that initView assigns. The adapter
 * reports two kinds of taps. Each opens a different child fragment in the vfrag container with the
 * tapped name as its category, then hides this fragment.
 */
package com.galsaza.view.pagesmsccontent.iheartradio;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.GGMM.R;
import com.galsaza.adapter.iheartradio.CategoryListAdapter;
import com.galsaza.api.theme.ThemeManager.ThemeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.util.Observable;

import com.skin.StringResources;

public class IHeartRadioHomeFragment extends BaseMusicFragment {

    /**
     * Inflated layout kept across onCreateView calls, so returning to this fragment reuses one
     * view instead of inflating a new one.
     */
    View rootView;

    ListView listView;
    Button backButton;
    TextView titleView;
    CategoryListAdapter adapter;

    private Resources resources = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iheartradio_main, null);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeView(rootView);
            }
        }
        // Each call rebuilds the adapter and re-attaches the listeners on the cached view, so the
        // list starts fresh every time the view is recreated.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        listView = (ListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        // The adapter constructor takes the activity, so it is only built while the fragment is
        // attached.
        if (getActivity() != null) {
            adapter = new CategoryListAdapter(getActivity());
            listView.setAdapter(adapter);
        }
        titleView.setText(StringResources.getString("iHeartRadio").toUpperCase());
    }

    @Override
    public void bindSlots() {
        // The host activity must be a MusicContentPagersActivity. Back closes the whole content
        // through it instead of popping the fragment back stack as the deeper iHeartRadio screens
        // do.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MusicContentPagersActivity) getActivity()).closeContent(true);
            }
        });
        adapter.setOnCategoryClickListener(new CategoryListAdapter.OnCategoryClickListener() {
            @Override
            public void onStationListClick(int pos, String itemName) {
                // itemName becomes the station fragment's category. That fragment upper-cases it
                // for its title and passes it to IHeartRadioApi.getStations.
                IHeartRadioMainFragment fragStations = new IHeartRadioMainFragment();
                if (fragStations != null) {
                    fragStations.setCategory(itemName);
                    FragmentHelper.addFragment(getActivity(), com.galsaza.GGMM.R.id.vfrag, fragStations, true);
                    FragmentHelper.hideFragment(getActivity(), IHeartRadioHomeFragment.this);
                }
            }

            @Override
            public void onListClick(int type, String name) {
                // name becomes the list fragment's category, which it uses only as its title; its
                // items are fetched without it.
                IHeartRadioListFragment frag = new IHeartRadioListFragment();
                if (frag != null) {
                    frag.setCategory(name);
                    FragmentHelper.addFragment(getActivity(), com.galsaza.GGMM.R.id.vfrag, frag, true);
                    FragmentHelper.hideFragment(getActivity(), IHeartRadioHomeFragment.this);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        applyBackgroundColor();
    }

    @Override
    public void update(Observable observable, Object data) {

        // Only ThemeEvent notifications are acted on here; any other data is ignored.
        if (data instanceof ThemeEvent) {
            //Update theme wisound
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {

    }

    private void applyBackgroundColor() {
        rootView.setBackgroundColor(resources.getColor(R.color.content_bg));
    }
}
