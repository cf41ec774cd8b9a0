/*
 * Result code, message and signature string, tagged errMsg 0, retCode 1, strSignature 2.
 */
package SmartService;

public final class GetQRCodeSignatureResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public String strSignature = "";
}
