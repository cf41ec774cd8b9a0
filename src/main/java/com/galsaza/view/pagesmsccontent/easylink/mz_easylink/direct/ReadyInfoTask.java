/*
 * Wraps a DirectLinkSuccessFragment and a DeviceItem in a Runnable, so the pair can go to anything
 * that takes a Runnable. Running it passes both to DirectLinkSuccessFragment.access$4000.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import com.galsaza.model.DeviceItem;

final class ReadyInfoTask implements Runnable {
    private final DirectLinkSuccessFragment fragment;
    private final DeviceItem device;

    private ReadyInfoTask(DirectLinkSuccessFragment fragment, DeviceItem device) {
        this.fragment = fragment;
        this.device = device;
    }

    public static Runnable create(DirectLinkSuccessFragment fragment, DeviceItem device) {
        return new ReadyInfoTask(fragment, device);
    }

    @Override
    public void run() {
        // Both references are captured when the task is created and never change, so the call uses
        // that exact fragment and device.
        DirectLinkSuccessFragment.access$4000(fragment, device);
    }
}
