/*
 * Result code, message and a list of AIPushMsg at tag 1.
 */
package SmartService;

import java.util.ArrayList;

public final class GetPushCardResponse extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public ArrayList<AIPushMsg> msgVec;
}
