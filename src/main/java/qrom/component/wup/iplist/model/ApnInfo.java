/*
 * One access point's server addresses, with the index to try first, written out as JSON for
 * storage.
 */
package qrom.component.wup.iplist.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The server addresses for one access point, and which of them to try first. */
public final class ApnInfo extends IpListItem {
    public int apnIndex;
    public long lastUpdateTimestamp;
    public String clientIp = "";
    /**
     * Index into ipPortNodes of the node to try first; IpListManager.select reduces it modulo the
     * list size, so 5 with three nodes picks index 2.
     */
    public int preferNodeIndex;
    public List<IpPortNode> ipPortNodes = new ArrayList<>();

    public ApnInfo(int apnIndex) {
        this.apnIndex = apnIndex;
    }

    /** The fields IpListCache.fromJson reads. */
    public final void toJson(JSONObject json) throws JSONException {
        JSONArray nodes = new JSONArray();
        for (IpPortNode node : ipPortNodes)
            nodes.put(new JSONObject().put("ip", node.ip).put("port", node.port));
        // The client address is stored under the key clientIP, not clientIp.
        json.put("lastUpdateTimestamp", lastUpdateTimestamp).put("clientIP", clientIp).put("preferNodeIndex", preferNodeIndex)
                .put("ipPortNodeList", nodes);
    }
}
