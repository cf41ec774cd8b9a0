/*
 * Shows the routers a speaker can see and starts that speaker's join to the one picked.
 * onCreateView inflates the page, asks the speaker for its access-point list, and fills both the
 * aps list and the row adapter with the reply on the UI thread. The connect button stores the
 * picked router and the typed password in the wizard activity. It then makes the speaker the
 * current device and opens DirectLinkFragment set to connect.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galsaza.GGMM.R;
import com.galsaza.api.DeviceProperties;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.WifiAp;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The router list of the direct setup (its own code is missing): the routers the speaker
 * sees, one chosen with its password hands on to DirectLinkFragment, which sends the join.
 */
public class ChooseNetworkFragment extends LinkStepFragment {
    /**
     * Kept in step with the adapter's rows, so a checked row's position indexes the router it
     * shows.
     */
    private final List<WifiAp> aps = new ArrayList<WifiAp>();

    public ChooseNetworkFragment() {
        title = "adddevice_Choose_network";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.frag_link_choose_network, container, false);
        initPageView(root);
        setTitleText(root, com.skin.StringResources.getString(title));
        final ListView list = (ListView) root.findViewById(R.id.vlist);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice);
        list.setAdapter(adapter);
        // The Zolo page hands on the speaker it found on the speaker's own network.
        final DeviceItem speaker = WAApplication.instance.linkDevice != null ? WAApplication.instance.linkDevice : WAApplication.instance.currentDevice;
        // Both outcomes post their work to root, so the views are touched on its UI thread.
        DeviceProperties.getApList(speaker, new DeviceProperties.WifiListCallback() {
            @Override
            public void onSuccess(String message, final List<WifiAp> found) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists grow in the same order: a reply of routers A and B gives rows
                        // "A" and "B", and checking row 1 picks B.
                        aps.addAll(found);
                        for (WifiAp ap : found)
                            adapter.add(ap.ssid);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a failure the list stays empty, so the connect button does
                        // nothing.
                        Toast.makeText(root.getContext(), "Could not read the router list", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        root.findViewById(R.id.vtxt_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int picked = list.getCheckedItemPosition();
                // With no checked row the position is negative, and a position past the end of aps
                // also fails this test, so the tap is ignored.
                if (picked < 0 || picked >= aps.size())
                    return;
                LinkDeviceAddActivity wizard = (LinkDeviceAddActivity) getActivity();
                LinkDeviceAddActivity.selectedAp = LinkDeviceAddActivity.routerInfo = aps.get(picked);
                wizard.setPassword(((EditText) root.findViewById(R.id.edit_router_pwd)).getText().toString());
                WAApplication.instance.currentDevice = speaker;
                wizard.deviceName = speaker.name;
                DirectLinkFragment link = new DirectLinkFragment();
                link.setNeedConnect(true);
                wizard.showFragment(link, true);
            }
        });
        return root;
    }
}
