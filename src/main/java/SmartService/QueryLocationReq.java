/*
 * Account type at tag 0 and sQBId at tag 1.
 */
package SmartService;

public final class QueryLocationReq extends SmartStruct {
    public int eAcctType;
    public String sQBId = "";
}
