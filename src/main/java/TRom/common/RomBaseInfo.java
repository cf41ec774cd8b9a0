/*
 * Carries one device's identity fields (a GUID byte array, several strings and a numeric id) and
 * converts them to and from the JCE tagged binary format. writeTo and readFrom use the same tag
 * numbers 0 to 6, so a change to one must be matched in the other. display renders the same fields
 * as text. Fields are public and also reachable through plain getters and setters.
 */
package TRom.common;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RomBaseInfo extends JceStruct implements Cloneable {
    /**
     * Shared template passed to the stream when reading tag 0; it is built once as a one-byte
     * array on the first readFrom and reused by every instance.
     */
    static byte[] cache_vGUID;
    public byte[] vGUID = null;
    public String sQUA = "";
    public String sIMEI = "";
    public String sQIMEI = "";
    public String sLC = "";
    public long iRomId = 0;
    public String sPackName = "";

    public final String className() {
        return "TRom.RomBaseInfo";
    }

    public final String fullClassName() {
        return "TRom.RomBaseInfo";
    }

    /**
     * Routes the field initializers through the setters, so a new instance holds a null vGUID,
     * empty strings and an iRomId of 0.
     */
    public RomBaseInfo() {
        setVGUID(this.vGUID);
        setSQUA(this.sQUA);
        setSIMEI(this.sIMEI);
        setSQIMEI(this.sQIMEI);
        setSLC(this.sLC);
        setIRomId(this.iRomId);
        setSPackName(this.sPackName);
    }

    public RomBaseInfo(byte[] vGUID, String sQUA, String sIMEI, String sQIMEI, String sLC, long iRomId, String sPackName) {
        setVGUID(vGUID);
        setSQUA(sQUA);
        setSIMEI(sIMEI);
        setSQIMEI(sQIMEI);
        setSLC(sLC);
        setIRomId(iRomId);
        setSPackName(sPackName);
    }

    public final byte[] getVGUID() {
        return this.vGUID;
    }

    public final void setVGUID(byte[] vGUID) {
        this.vGUID = vGUID;
    }

    public final String getSQUA() {
        return this.sQUA;
    }

    public final void setSQUA(String sQUA) {
        this.sQUA = sQUA;
    }

    public final String getSIMEI() {
        return this.sIMEI;
    }

    public final void setSIMEI(String sIMEI) {
        this.sIMEI = sIMEI;
    }

    public final String getSQIMEI() {
        return this.sQIMEI;
    }

    public final void setSQIMEI(String sQIMEI) {
        this.sQIMEI = sQIMEI;
    }

    public final String getSLC() {
        return this.sLC;
    }

    public final void setSLC(String sLC) {
        this.sLC = sLC;
    }

    public final long getIRomId() {
        return this.iRomId;
    }

    public final void setIRomId(long iRomId) {
        this.iRomId = iRomId;
    }

    public final String getSPackName() {
        return this.sPackName;
    }

    public final void setSPackName(String sPackName) {
        this.sPackName = sPackName;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof RomBaseInfo)) {
            return false;
        }
        // Only a RomBaseInfo reaches this cast; null and any other object return false
        // above.
        RomBaseInfo t = (RomBaseInfo) o;
        // Compares all seven fields pairwise through JceUtil.equals, stopping at the first
        // mismatch.
        return JceUtil.equals(this.vGUID, t.vGUID) && JceUtil.equals(this.sQUA, t.sQUA) && JceUtil.equals(this.sIMEI, t.sIMEI) && JceUtil.equals(this.sQIMEI, t.sQIMEI) && JceUtil.equals(this.sLC, t.sLC) && JceUtil.equals(this.iRomId, t.iRomId) && JceUtil.equals(this.sPackName, t.sPackName);
    }

    /**
     * Every call prints a stack trace and returns 0, so all instances share one hash code.
     */
    public final int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone gives a shallow copy, so the vGUID array is the same one in both objects. The
     * class is Cloneable, so the catch is not reached in normal use.
     */
    public final Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    /**
     * Tags 0, 1 and 5 are always written. The optional strings at tags 2, 3, 4 and 6 are left out
     * when null, matching the optional reads in readFrom.
     */
    public final void writeTo(JceOutputStream _os) {
        _os.write(this.vGUID, 0);
        _os.write(this.sQUA, 1);
        if (this.sIMEI != null) {
            _os.write(this.sIMEI, 2);
        }
        if (this.sQIMEI != null) {
            _os.write(this.sQIMEI, 3);
        }
        if (this.sLC != null) {
            _os.write(this.sLC, 4);
        }
        _os.write(this.iRomId, 5);
        if (this.sPackName != null) {
            _os.write(this.sPackName, 6);
        }
    }

    /**
     * Tags 0 and 1 are read as required and the rest as optional, mirroring writeTo. The cache is
     * set up first because the tag 0 read needs it.
     */
    public final void readFrom(JceInputStream _is) {
        if (cache_vGUID == null) {
            cache_vGUID = new byte[1];
            cache_vGUID[0] = (byte) 0;
        }
        this.vGUID = (byte[]) _is.read(cache_vGUID, 0, true);
        this.sQUA = _is.readString(1, true);
        this.sIMEI = _is.readString(2, false);
        this.sQIMEI = _is.readString(3, false);
        this.sLC = _is.readString(4, false);
        this.iRomId = _is.read(this.iRomId, 5, false);
        this.sPackName = _is.readString(6, false);
    }

    public final void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vGUID, "vGUID");
        _ds.display(this.sQUA, "sQUA");
        _ds.display(this.sIMEI, "sIMEI");
        _ds.display(this.sQIMEI, "sQIMEI");
        _ds.display(this.sLC, "sLC");
        _ds.display(this.iRomId, "iRomId");
        _ds.display(this.sPackName, "sPackName");
    }
}
