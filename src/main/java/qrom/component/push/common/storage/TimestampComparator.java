/*
 * Orders scene records by timeStamp, oldest first; Long.compare avoids the overflow a subtraction
 * could cause.
 */
package qrom.component.push.common.storage;

import java.util.Comparator;

/** Oldest first. */
class TimestampComparator implements Comparator<NetSceneInfo> {
    TimestampComparator(NetSceneIpInfo owner) {
    }

    @Override
    public int compare(NetSceneInfo a, NetSceneInfo b) {
        return Long.compare(a.timeStamp, b.timeStamp);
    }
}
