package qrom.component.wup.iplist.model;

import TRom.EIPType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IpListCache extends IpListItem {
    /**
     * Keyed by the EIPType's value(), and each group also carries its own type for
     * serialization.
     */
    public Map<Integer, IpTypeGroup> nodesByType = new HashMap<>();

    public final IpTypeGroup getGroup(EIPType eIPType) {
        // A null type returns null without touching the map.
        return eIPType == null ? null : this.nodesByType.get(eIPType.value());
    }

    /**
     * Writes one nested object per group, keyed by the type's toString. fromJson resolves keys
     * through EIPType.convert(String), so the two forms must agree.
     */
    public final void toJson(JSONObject jSONObject) throws JSONException {
        for (Map.Entry<Integer, IpTypeGroup> entry : this.nodesByType.entrySet()) {
            JSONObject jSONObject2 = new JSONObject();
            entry.getValue().toJson(jSONObject2);
            jSONObject.put(entry.getValue().ipType.toString(), jSONObject2);
        }
    }

    /**
     * Merges into the existing map, and a group read from JSON replaces any group with the same
     * type key. Bad entries are skipped rather than aborting the load.
     */
    public final void fromJson(JSONObject jSONObject) {
        Iterator<String> keys = jSONObject.keys();
        while (keys.hasNext()) {
            String str = keys.next();
            try {
                EIPType ipType = EIPType.convert(str);
                // A key that resolves to no type is skipped entirely.
                if (ipType != null) {
                    IpTypeGroup ipTypeGroup = new IpTypeGroup(ipType);
                    JSONObject jSONObject2 = jSONObject.getJSONObject(str);
                    Iterator<String> keys2 = jSONObject2.keys();
                    while (keys2.hasNext()) {
                        String str2 = keys2.next();
                        try {
                            // Inner keys must be decimal APN indexes. A non-numeric key or any
                            // malformed node drops that whole APN entry but keeps the rest of the
                            // group.
                            ApnInfo apnInfo = new ApnInfo(Integer.valueOf(str2).intValue());
                            JSONObject jSONObject3 = jSONObject2.getJSONObject(str2);
                            // Missing fields default to 0, the empty string and 0 through the opt
                            // getters.
                            apnInfo.lastUpdateTimestamp = jSONObject3.optLong("lastUpdateTimestamp");
                            apnInfo.clientIp = jSONObject3.optString("clientIP");
                            apnInfo.preferNodeIndex = jSONObject3.optInt("preferNodeIndex");
                            JSONArray optJSONArray = jSONObject3.optJSONArray("ipPortNodeList");
                            if (optJSONArray != null) {
                                for (int i = 0; i < optJSONArray.length(); i++) {
                                    IpPortNode ipPortNode = new IpPortNode();
                                    JSONObject jSONObject4 = optJSONArray.getJSONObject(i);
                                    // Unlike the APN fields, ip and port are required, because
                                    // getString and getInt throw when they are absent.
                                    ipPortNode.ip = jSONObject4.getString("ip");
                                    ipPortNode.port = jSONObject4.getInt("port");
                                    apnInfo.ipPortNodes.add(ipPortNode);
                                }
                            }
                            ipTypeGroup.apnInfos.put(apnInfo.apnIndex, apnInfo);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    this.nodesByType.put(ipType.value(), ipTypeGroup);
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }
}
