/*
 * Mutable ip/port pair that is parsed from and formatted to "ip:port" text, with equality on both
 * fields.
 */
package qrom.component.wup.iplist.model;

public final class IpPortNode extends IpListItem {
    public String ip = "";
    public int port = 0;

    /**
     * The no-arg form leaves ip empty and port 0 so that deserialization can fill in the fields.
     */
    IpPortNode() {
    }

    public IpPortNode(String ip, int port) {
        if (this.ip == null) {
            throw new IllegalArgumentException("ip should not be null");
        }
        this.ip = ip;
        this.port = port;
    }

    public IpPortNode(IpPortNode ipPortNode) {
        this.ip = ipPortNode.ip;
        this.port = ipPortNode.port;
    }

    public static IpPortNode parse(String text) {
        if (text != null) {
            String[] split = text.split(":");
            if (split.length == 2) {
                try {
                    return new IpPortNode(split[0], Integer.valueOf(split[1]).intValue());
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == null || !(other instanceof IpPortNode)) {
            return false;
        }
        IpPortNode ipPortNode = (IpPortNode) other;
        if (this.port != ipPortNode.port || !this.ip.equals(ipPortNode.ip)) {
            return false;
        }
        return true;
    }

    /**
     * Produces the same "ip:port" form that parse accepts, so parse(node.toAddress()) rebuilds an
     * equal node whenever the ip contains no colon.
     */
    public final String toAddress() {
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append(this.ip).append(":").append(this.port);
        return stringBuilder.toString();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(32);
        stringBuilder.append("IPPortNode[").append(this.ip).append(":").append(this.port).append("]");
        return stringBuilder.toString();
    }
}
