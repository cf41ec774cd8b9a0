/*
 * Kinds of network access point: unknown, Wi-Fi, net or WAP.
 */
package qrom.component.wup.base.net;

public enum ApnType {
    APN_TYPE_UNKNOWN, APN_TYPE_WIFI, APN_TYPE_NET, APN_TYPE_WAP
}
