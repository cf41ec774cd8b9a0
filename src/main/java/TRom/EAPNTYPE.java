package TRom;

import java.io.Serializable;

/** The JCE enum of access points (its members named a to i in this build). */
public final class EAPNTYPE implements Serializable {
    public static final EAPNTYPE a = new EAPNTYPE("OTHER"), b = new EAPNTYPE("CMWAP"), c = new EAPNTYPE("CMNET"),
            d = new EAPNTYPE("UNIWAP"), e = new EAPNTYPE("UNINET"), f = new EAPNTYPE("CTWAP"), g = new EAPNTYPE("CTNET"),
            h = new EAPNTYPE("3GWAP"), i = new EAPNTYPE("3GNET");
    private final String name;

    private EAPNTYPE(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
