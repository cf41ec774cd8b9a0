/*
 * Empty abstract base class shared by the cache, type group and node model classes.
 */
package qrom.component.wup.iplist.model;

public abstract class IpListItem {
}
