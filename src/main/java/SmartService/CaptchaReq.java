/*
 * Id, token map and phone number, tagged from mapTokens at 0 to stId at 2.
 */
package SmartService;

import java.util.Map;

public final class CaptchaReq extends SmartStruct {
    public IDCenterIdStruct stId;
    public Map<Integer, IDCenterTokenStruct> mapTokens;
    public String sPhoneNumber = "";
}
