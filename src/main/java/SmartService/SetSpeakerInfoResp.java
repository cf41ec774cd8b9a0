/*
 * Result code and message only; errMsg sorts first at tag 0.
 */
package SmartService;

public final class SetSpeakerInfoResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
}
