package qrom.component.wup.iplist;

import TRom.EAPNTYPE;

import qrom.component.wup.base.net.ApnType;
import qrom.component.wup.base.net.ConnectInfo;

public final class ApnMapper {
    /**
     * Maps the connection's APN type and name to an EAPNTYPE by substring match. A null name is
     * treated as empty so the contains checks cannot throw.
     */
    public static EAPNTYPE toEapnType(ConnectInfo connectInfo) {
        ApnType apnType = connectInfo.getApnType();
        String apnName = connectInfo.getApnName();
        if (apnName == null) {
            apnName = "";
        }
        // The first matching substring wins. Unmatched names fall back to g for NET and f for WAP,
        // and any other type gives a.
        if (apnType == ApnType.APN_TYPE_NET) {
            if (apnName.contains("cmnet")) {
                return EAPNTYPE.c;
            }
            if (apnName.contains("ctnet")) {
                return EAPNTYPE.g;
            }
            if (apnName.contains("uninet")) {
                return EAPNTYPE.e;
            }
            if (apnName.contains("3gnet")) {
                return EAPNTYPE.i;
            }
            return EAPNTYPE.g;
        } else if (apnType != ApnType.APN_TYPE_WAP) {
            return EAPNTYPE.a;
        } else {
            if (apnName.contains("cmwap")) {
                return EAPNTYPE.b;
            }
            if (apnName.contains("ctwap")) {
                return EAPNTYPE.f;
            }
            if (apnName.contains("uniwap")) {
                return EAPNTYPE.d;
            }
            if (apnName.contains("3gwap")) {
                return EAPNTYPE.h;
            }
            return EAPNTYPE.f;
        }
    }
}
