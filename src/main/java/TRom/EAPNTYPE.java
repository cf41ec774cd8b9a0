/*
 * A fixed set of named access-point values, each printing its own name.
 */
package TRom;

import java.io.Serializable;

/** The JCE enum of access points. */
public final class EAPNTYPE implements Serializable {
    /**
     * Fields beginning with an underscore carry names that begin with a digit, which a Java
     * identifier cannot.
     */
    public static final EAPNTYPE OTHER = new EAPNTYPE("OTHER"), CMWAP = new EAPNTYPE("CMWAP"), CMNET = new EAPNTYPE("CMNET"),
            UNIWAP = new EAPNTYPE("UNIWAP"), UNINET = new EAPNTYPE("UNINET"), CTWAP = new EAPNTYPE("CTWAP"), CTNET = new EAPNTYPE("CTNET"),
            _3GWAP = new EAPNTYPE("3GWAP"), _3GNET = new EAPNTYPE("3GNET");
    private final String name;

    /**
     * Private, so code outside the class cannot create further values.
     */
    private EAPNTYPE(String name) {
        this.name = name;
    }

    /**
     * Returns the stored name, so _3GNET prints as "3GNET".
     */
    @Override
    public String toString() {
        return name;
    }
}
