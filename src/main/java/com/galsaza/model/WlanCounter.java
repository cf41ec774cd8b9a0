package com.galsaza.model;

import com.galsaza.service.ServiceManager;

import org.teleal.cling.model.meta.Device;

/** Counts the media servers on the home network whose music can be shared. */
public class WlanCounter {
    private static final WlanCounter instance = new WlanCounter();

    public static WlanCounter getInstance() {
        return instance;
    }

    public int getCount() {
        int count = 0;
        if (ServiceManager.upnpService != null)
            for (Device device : ServiceManager.upnpService.getRegistry().getDevices())
                if (device.findService(":ContentDirectory:") != null)
                    count++;
        return count;
    }
}
