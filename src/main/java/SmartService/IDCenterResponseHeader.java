/*
 * Nested in several responses: two codes and error text, with iCode at tag 0.
 */
package SmartService;

public final class IDCenterResponseHeader extends SmartStruct {
    public int retCode;
    public String sErrMessage = "";
    public int iCode;
}
