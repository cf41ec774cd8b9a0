/*
 * Carries only the response header, at tag 0, which is null until set.
 */
package SmartService;

public final class CaptchaRsp extends SmartStruct {
    public IDCenterResponseHeader stRspHeader;
}
