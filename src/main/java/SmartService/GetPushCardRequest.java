/*
 * Account record and a list of id strings, at tags 0 and 1.
 */
package SmartService;

import java.util.ArrayList;

public final class GetPushCardRequest extends SmartStruct {
    public AIAccountBaseInfo sAccountBaseInfo;
    public ArrayList<String> strIdVec;
}
