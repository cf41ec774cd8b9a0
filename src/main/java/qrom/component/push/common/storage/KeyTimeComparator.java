/*
 * Orders entries by saved time parsed as a long, oldest first; a non-numeric time throws
 * NumberFormatException.
 */
package qrom.component.push.common.storage;

import java.util.Comparator;

/** Oldest first. */
class KeyTimeComparator implements Comparator<KeyTimeEntry> {
    KeyTimeComparator(UserInfo owner) {
    }

    @Override
    public int compare(KeyTimeEntry a, KeyTimeEntry b) {
        return Long.compare(Long.parseLong(a.time), Long.parseLong(b.time));
    }
}
