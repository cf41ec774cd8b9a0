/*
 * An id string and its eType, which sorts first at tag 0.
 */
package SmartService;

public final class IDCenterIdStruct extends SmartStruct {
    public String sId = "";
    public int eType;
}
