/*
 * Bundles a chosen address node with the size of the list it came from, its index in that list and
 * the client IP, plus a toString for logging.
 */
package qrom.component.wup.iplist;

import qrom.component.wup.iplist.model.IpPortNode;

public final class IpPortNodeInfo {
    public String clientIp;
    public int ipIndex;
    public int ipListSize;
    public IpPortNode node;

    /**
     * Argument order differs from the field declaration order: the list size comes before the
     * index.
     */
    public IpPortNodeInfo(IpPortNode ipPortNode, int ipListSize, int ipIndex, String clientIp) {
        this.node = ipPortNode;
        this.ipListSize = ipListSize;
        this.ipIndex = ipIndex;
        this.clientIp = clientIp;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(48);
        stringBuilder.append("IPPortNodeInfo=[");
        stringBuilder.append("mNode=").append(this.node);
        stringBuilder.append(", mIPListSize=").append(this.ipListSize);
        stringBuilder.append(", mIPIndex=").append(this.ipIndex);
        stringBuilder.append(", mClientIP=").append(this.clientIp);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
