/*
 * Keeps one LocationInfo per location type in a single shared instance, creating each on first
 * request.
 */
package com.tencent.ai.tvs.info;

import com.tencent.ai.tvs.env.ELocationType;

import java.util.EnumMap;

/** The user's home and company locations. */
public class LocManager {
    private static final LocManager instance = new LocManager();
    private final EnumMap<ELocationType, LocationInfo> locations = new EnumMap<ELocationType, LocationInfo>(ELocationType.class);

    public static LocManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same missing type get the same object; the
     * object returned is live, so callers edit it in place.
     */
    public synchronized LocationInfo getLocation(ELocationType type) {
        if (!locations.containsKey(type))
            locations.put(type, new LocationInfo());
        return locations.get(type);
    }
}
