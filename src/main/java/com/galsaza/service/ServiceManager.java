package com.galsaza.service;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

/** Joins the UPnP service classes to the bound UPnP service and to a device's services. */
public class ServiceManager {

    /** The bound UPnP service; the application sets it when it binds AndroidUpnpServiceImpl. */
    public static AndroidUpnpService upnpService;

    public static final ServiceFinder serviceFinder = new ServiceFinder();

    public static class ServiceFinder {
        /** The device's RenderingControl service (volume, channel, alarms), or null. */
        public Service findService(Device device) {
            return device.findService(":RenderingControl:");
        }

        /** The device's PlayQueue service, or null. */
        public Service getQueueService(Device device) {
            return device.findService(":PlayQueue:");
        }
    }
}
