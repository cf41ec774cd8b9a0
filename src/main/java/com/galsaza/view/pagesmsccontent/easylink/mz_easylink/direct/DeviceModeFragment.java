/*
 * Shows a fixed list of three device choices and, when one is tapped, stores it as the selected
 * speaker in LinkDeviceAddActivity and moves the flow to the password-entry step. onCreateView
 * reuses a cached root view, then runs initViews, setListeners and setupView in that order.
 * setListeners must come after initViews, because the adapter it attaches the click handler to is
 * created there. Theme colours are applied last, and Back finishes the host activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import config.DeviceFlags;
import config.ThemeColors;
import com.resources.ImageLoader;
import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.adapter.easylink.DeviceListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.easylink.SpeakerSetting;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The class registers as an Observer, but update ignores every notification, so no observable can
 * change this page.
 */
public class DeviceModeFragment extends BaseEasyLinkFragment implements Observer {
    private Resources m_rs = null;
    private View m_view = null;
    private ListView vlist = null;
    private List<SpeakerSetting> deviceList = new ArrayList<>();
    private String[] deviceNames = null;
    private String[] descriptions = null;
    private int[] iconIds = null;
    private DeviceListAdapter adapter;
    TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and cached in m_view, so a later onCreateView call
        // rebuilds the list and listeners on the same view.
        if (m_view == null) {
            m_view = inflater.inflate(R.layout.frag_link_device_mode, null);
        }
        initViews();
        setListeners();
        setupView();
        initPageView(m_view);
        setBottomButtonVisible(m_view, false);
        setHeaderVisible(m_view, true);
        return m_view;
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    public void initViews() {
        // This static flag on the host activity is set here and is not cleared anywhere in this
        // class.
        LinkDeviceAddActivity.deviceModeActive = true;
        m_rs = WAApplication.instance.getResources();
        vlist = (ListView) m_view.findViewById(R.id.vlist);
        statusText = (TextView) m_view.findViewById(R.id.vtxt1);
        // loadDevices reads colours from m_rs, so the resources must be fetched on the line above
        // before it runs.
        loadDevices();
        statusText.setText(StringResources.get("adddevice_Please_select_your_device"));
        adapter = new DeviceListAdapter(getActivity());
        // The adapter gets this same list object, so an adapter position is also a valid index
        // into deviceList.
        adapter.setData(deviceList);
        vlist.setAdapter(adapter);
    }

    /**
     * Appends three entries with mode 1, 2 and 3 in that order. All three use the same icon and
     * black colour, and the title keys run in reverse of the modes. For example, row 0 has mode 1
     * and the "creative_device_3" title. An existing list is cleared first, so it holds only these.
     */
    private void loadDevices() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        deviceList.clear();

        SpeakerSetting obj = new SpeakerSetting();
        obj.icon = ImageLoader.getImage("global_into");
        obj.title = StringResources.get("creative_device_3");
        obj.color = m_rs.getColor(R.color.black);
        obj.mode = 1;
        deviceList.add(obj);

        obj = new SpeakerSetting();
        obj.icon = ImageLoader.getImage("global_into");
        obj.title = StringResources.get("creative_device_2");
        obj.color = m_rs.getColor(R.color.black);
        obj.mode = 2;
        deviceList.add(obj);

        obj = new SpeakerSetting();
        obj.icon = ImageLoader.getImage("global_into");
        obj.title = StringResources.get("creative_device_1");
        obj.color = m_rs.getColor(R.color.black);
        obj.mode = 3;
        deviceList.add(obj);

    }

    public void setListeners() {
        adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (deviceList != null) {
                    // The tapped row index selects the matching entry. Tapping the second row
                    // stores the mode-2 setting before the password step is shown.
                    LinkDeviceAddActivity.selectedSpeaker = deviceList.get(position);
                    ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.LinkStep.LINK_INPUT_PWD);
                }
            }
        });
    }

    public void setupView() {
        applyTheme();
    }

    @Override
    public void onBack() {
        super.onBack();
        // Once the fragment is detached there is no activity to finish, so the call is skipped.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onNext() {
        super.onNext();
    }

    private void applyTheme() {
        applyPageTheme(m_view);

        // The status text is recoloured only in the password flow. Otherwise it keeps whatever
        // applyPageTheme gave it.
        if (DeviceFlags.passwordFlow) {
            statusText.setTextColor(ThemeColors.primaryText);
        }
    }
}
