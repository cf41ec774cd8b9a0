/*
 * Error code and text with iBindOK, tagged iBindOK 0, iCode 1, sErrMsg 2.
 */
package SmartService;

public final class BindLocationRsp extends SmartStruct {
    public String sErrMsg = "";
    public int iCode;
    public int iBindOK;
}
