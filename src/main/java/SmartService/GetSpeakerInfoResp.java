/*
 * Result code, message and nickname; strNickName has the last tag, 2.
 */
package SmartService;

public final class GetSpeakerInfoResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public String strNickName = "";
}
