/*
 * Same shape as ReadyInfoTask, but running it passes the captured fragment and device to
 * DirectLinkSuccessFragment.access$4100 instead.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import com.galsaza.model.DeviceItem;

final class ReadyInfoTaskTwo implements Runnable {
    private final DirectLinkSuccessFragment fragment;
    private final DeviceItem device;

    private ReadyInfoTaskTwo(DirectLinkSuccessFragment fragment, DeviceItem device) {
        this.fragment = fragment;
        this.device = device;
    }

    /**
     * Each call builds a new instance, so every scheduled task keeps its own fragment and device
     * pair.
     */
    public static Runnable create(DirectLinkSuccessFragment fragment, DeviceItem device) {
        return new ReadyInfoTaskTwo(fragment, device);
    }

    @Override
    public void run() {
        DirectLinkSuccessFragment.access$4100(fragment, device);
    }
}
