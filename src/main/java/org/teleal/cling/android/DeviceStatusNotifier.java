/*
 * Process-wide Observable that passes device parameter maps to registered observers, each wrapped
 * in an event with status DEVICE_ON_LINE. The single instance is created through the holder class
 * the first time getInstance is called.
 */
package org.teleal.cling.android;

import com.androidwiimusdk.library.smartlinkver2.DeviceState;

import java.util.Map;
import java.util.Observable;

public class DeviceStatusNotifier extends Observable {
    private DeviceStatusNotifier() {
    }

    public static DeviceStatusNotifier getInstance() {
        return DeviceStatusNotifier.InstanceHolder.instance;
    }

    public void notifyStatus(Map<String, String> params) {
        // Observable.notifyObservers does nothing unless the changed flag is set; it calls each
        // observer on the caller's thread and then clears the flag.
        this.setChanged();
        // The params map is stored in the event by reference, so observers see later changes the
        // caller makes to it.
        this.notifyObservers(new DeviceStatusNotifier.DeviceStatusEvent(DeviceState.DEVICE_ON_LINE, params));
    }

    public static class DeviceStatusEvent {
        DeviceState status;
        Map<String, String> params;

        public DeviceStatusEvent(DeviceState status, Map<String, String> params) {
            this.status = DeviceState.DEVICE_ON_LINE;
            this.status = status;
            this.params = params;
        }

        public DeviceState getStatus() {
            return this.status;
        }

        public Map<String, String> getParams() {
            return this.params;
        }
    }

    /**
     * The JVM initializes this holder only on the first getInstance call and does so once across
     * all threads, so exactly one notifier exists.
     */
    private static class InstanceHolder {
        public static DeviceStatusNotifier instance = new DeviceStatusNotifier();
    }
}
