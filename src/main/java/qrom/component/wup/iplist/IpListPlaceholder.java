/*
 * Package-private class with no fields and no behavior.
 */
package qrom.component.wup.iplist;

final class IpListPlaceholder {
    IpListPlaceholder() {
    }
}
