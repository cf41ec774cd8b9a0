/*
 * Two strings; sIdInfo takes tag 0 and sQBId tag 1.
 */
package SmartService;

public final class IDCenterQBIdStruct extends SmartStruct {
    public String sQBId = "";
    public String sIdInfo = "";
}
