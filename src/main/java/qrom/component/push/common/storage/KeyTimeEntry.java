package qrom.component.push.common.storage;

/** A stored list's key and the time it was saved. */
class KeyTimeEntry {
    String time;
    String key;

    KeyTimeEntry(UserInfo owner) {
    }
}
