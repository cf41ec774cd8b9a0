package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

/**
 * The device-config step after the WPS page (its code is missing): written in its plainest form. While
 * the speaker joins the router, it waits up to 60 s for a speaker to show up on the network with its
 * status read; then the success page, else the failure page.
 */
public class DeviceConfigFragment extends LinkStepFragment {
    static final long TIMEOUT_MS = 60000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long waited;

    public DeviceConfigFragment() {
        title = "adddevice_Please_wait";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        handler.post(poll);
        return root;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(poll);
        super.onDestroyView();
    }

    /** The speaker joined (it is the wizard's device now): the success page. */
    protected void onFound(LinkDeviceAddActivity activity) {
        activity.showFragment(new LinkSuccessFragment(), false);
    }

    /** No speaker in time: the failure page. */
    protected void onTimeout(LinkDeviceAddActivity activity) {
        activity.showStep(LinkDeviceAddActivity.LinkStep.LINK_FAILED, false);
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            LinkDeviceAddActivity activity = (LinkDeviceAddActivity) getActivity();
            if (activity == null) return;
            for (DeviceItem device : DeviceManager.getInstance().getDevices())
                if (device.status != null) {
                    activity.setDevice(device);
                    onFound(activity);
                    return;
                }
            if ((waited += 1000) > TIMEOUT_MS)
                onTimeout(activity);
            else
                handler.postDelayed(this, 1000);
        }
    };
}
