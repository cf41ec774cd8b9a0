/*
 * Holds per-APN info for one IP type, keyed by APN index, and serializes each entry under its
 * index written as a decimal string key.
 */
package qrom.component.wup.iplist.model;

import TRom.EIPType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IpTypeGroup extends IpListItem {
    EIPType ipType;
    public Map<Integer, ApnInfo> apnInfos;

    public IpTypeGroup(EIPType eIPType) {
        // The type is required because the cache uses its string form as the JSON key when writing
        // this group.
        if (eIPType == null) {
            throw new IllegalArgumentException("ipType should not be null");
        }
        this.ipType = eIPType;
        this.apnInfos = new HashMap<>();
    }

    public final ApnInfo getApnInfo(int apnIndex) {
        return this.apnInfos.get(apnIndex);
    }

    public final void toJson(JSONObject json) throws JSONException {
        for (Map.Entry<Integer, ApnInfo> entry : this.apnInfos.entrySet()) {
            JSONObject apnJson = new JSONObject();
            entry.getValue().toJson(apnJson);
            // These decimal key strings are what IpListCache.fromJson parses back with
            // Integer.valueOf.
            json.put(entry.getKey().toString(), apnJson);
        }
    }
}
