/*
 * Three strings; stNoncestr sorts before strAppID, so it takes tag 0.
 */
package SmartService;

public final class GetQRCodeSignatureReq extends SmartStruct {
    public String strAppID = "";
    public String stNoncestr = "";
    public String strTimestamp = "";
}
