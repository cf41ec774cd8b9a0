/*
 * Keeps one ServiceManager per device id: the first request for an id creates and tags a manager,
 * and every later request for that id returns the same one.
 */
package com.galsaza.service;

import java.util.HashMap;
import java.util.Map;

/** The ServiceManager of each speaker, by its device id. */
public class ServiceManagerRegistry {
    private static final ServiceFactory instance = new ServiceFactory();
    private final Map<String, ServiceManager> managers = new HashMap<String, ServiceManager>();

    public static ServiceFactory getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first requests for one id share a single manager.
     */
    public synchronized ServiceManager getServiceManager(String deviceId) {
        ServiceManager manager = managers.get(deviceId);
        if (manager == null) {
            manager = new ServiceManager();
            manager.deviceId = deviceId;
            managers.put(deviceId, manager);
        }
        return manager;
    }
}
