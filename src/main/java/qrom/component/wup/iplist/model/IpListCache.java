/*
 * In-memory, JSON-serializable cache of address nodes, grouped first by IP type and then by APN
 * index. toJson writes one object per type group, and each group writes one object per APN index.
 * fromJson rebuilds the same two levels, reading each APN's timestamp, client IP, preferred index
 * and ip/port node list. Malformed entries are skipped one at a time instead of aborting the whole
 * load.
 */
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
        // Returns null both for a null type and for a type that has no stored group.
        return eIPType == null ? null : this.nodesByType.get(eIPType.value());
    }

    /**
     * Writes one nested object per group, keyed by the type's toString. fromJson resolves keys
     * through EIPType.convert(String), so the two forms must agree.
     */
    public final void toJson(JSONObject json) throws JSONException {
        for (Map.Entry<Integer, IpTypeGroup> entry : this.nodesByType.entrySet()) {
            JSONObject groupJson = new JSONObject();
            entry.getValue().toJson(groupJson);
            json.put(entry.getValue().ipType.toString(), groupJson);
        }
    }

    /**
     * Merges into the existing map: a group read here replaces any group already held for the same
     * type, and groups of other types are kept.
     */
    public final void fromJson(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String typeName = keys.next();
            try {
                EIPType ipType = EIPType.convert(typeName);
                // Keys for which convert yields null are skipped without adding a group.
                if (ipType != null) {
                    IpTypeGroup ipTypeGroup = new IpTypeGroup(ipType);
                    JSONObject groupJson = json.getJSONObject(typeName);
                    Iterator<String> apnKeys = groupJson.keys();
                    while (apnKeys.hasNext()) {
                        String apnKey = apnKeys.next();
                        try {
                            // The APN key must be a decimal integer string. For example, the key
                            // "abc" throws here, and only that APN entry is dropped while the rest
                            // of the group still loads.
                            ApnInfo apnInfo = new ApnInfo(Integer.valueOf(apnKey).intValue());
                            JSONObject apnJson = groupJson.getJSONObject(apnKey);
                            // The opt getters fill in missing fields: 0 for the timestamp and the
                            // preferred index, and an empty string for the client IP.
                            apnInfo.lastUpdateTimestamp = apnJson.optLong("lastUpdateTimestamp");
                            apnInfo.clientIp = apnJson.optString("clientIP");
                            apnInfo.preferNodeIndex = apnJson.optInt("preferNodeIndex");
                            JSONArray nodes = apnJson.optJSONArray("ipPortNodeList");
                            if (nodes != null) {
                                for (int i = 0; i < nodes.length(); i++) {
                                    IpPortNode ipPortNode = new IpPortNode();
                                    JSONObject nodeJson = nodes.getJSONObject(i);
                                    // getString and getInt throw on a missing ip or port, which
                                    // drops the whole APN entry, including any nodes already read
                                    // for it.
                                    ipPortNode.ip = nodeJson.getString("ip");
                                    ipPortNode.port = nodeJson.getInt("port");
                                    apnInfo.ipPortNodes.add(ipPortNode);
                                }
                            }
                            ipTypeGroup.apnInfos.put(apnInfo.apnIndex, apnInfo);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // The group is stored even if every APN entry failed, which leaves an empty
                    // group for that type.
                    this.nodesByType.put(ipType.value(), ipTypeGroup);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
