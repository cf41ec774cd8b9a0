/*
 * Account type and ids; strAcctAppId (tag 1) sorts before strAcctId (tag 2).
 */
package SmartService;

public final class AIPushAcctInfo extends SmartStruct {
    public int eAcctType;
    public String strAcctId = "";
    public String strAcctAppId = "";
}
