/*
 * Wraps a single account id string, encoded at tag 0.
 */
package SmartService;

public final class AIAcctInfo extends SmartStruct {
    public String strAcctId = "";
}
