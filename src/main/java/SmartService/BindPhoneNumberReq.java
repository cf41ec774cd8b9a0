/*
 * Id, token map, captcha and phone number; mapTokens, keyed by Integer, is tag 0.
 */
package SmartService;

import java.util.Map;

public final class BindPhoneNumberReq extends SmartStruct {
    public IDCenterIdStruct stId;
    public Map<Integer, IDCenterTokenStruct> mapTokens;
    public String sCaptcha = "";
    public String sPhoneNumber = "";
}
