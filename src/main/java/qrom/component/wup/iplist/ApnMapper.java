/*
 * Maps a connection's APN type and name onto the EAPNTYPE enum by searching the name for known
 * substrings.
 */
package qrom.component.wup.iplist;

import TRom.EAPNTYPE;

import qrom.component.wup.base.net.ApnType;
import qrom.component.wup.base.net.ConnectInfo;

public final class ApnMapper {
    public static EAPNTYPE toEapnType(ConnectInfo connectInfo) {
        ApnType apnType = connectInfo.getApnType();
        String apnName = connectInfo.getApnName();
        // A null name is treated as empty so that contains() cannot throw, and a NET or WAP
        // connection with no name falls through to its default.
        if (apnName == null) {
            apnName = "";
        }
        // The first matching substring wins. Unmatched names fall back to CTNET for NET and CTWAP for WAP,
        // and any other type gives OTHER.
        if (apnType == ApnType.APN_TYPE_NET) {
            // Matching is case-sensitive, so a NET name of "CMNET" matches none of these checks
            // and ends as CTNET.
            if (apnName.contains("cmnet")) {
                return EAPNTYPE.CMNET;
            }
            if (apnName.contains("ctnet")) {
                return EAPNTYPE.CTNET;
            }
            if (apnName.contains("uninet")) {
                return EAPNTYPE.UNINET;
            }
            if (apnName.contains("3gnet")) {
                return EAPNTYPE._3GNET;
            }
            return EAPNTYPE.CTNET;
        } else if (apnType != ApnType.APN_TYPE_WAP) {
            return EAPNTYPE.OTHER;
        } else {
            if (apnName.contains("cmwap")) {
                return EAPNTYPE.CMWAP;
            }
            if (apnName.contains("ctwap")) {
                return EAPNTYPE.CTWAP;
            }
            if (apnName.contains("uniwap")) {
                return EAPNTYPE.UNIWAP;
            }
            if (apnName.contains("3gwap")) {
                return EAPNTYPE._3GWAP;
            }
            return EAPNTYPE.CTWAP;
        }
    }
}
