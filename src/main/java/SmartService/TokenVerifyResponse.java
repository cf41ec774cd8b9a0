/*
 * Response header and iTokenOk, with iTokenOk at tag 0.
 */
package SmartService;

public final class TokenVerifyResponse extends SmartStruct {
    public IDCenterResponseHeader stRspHeader;
    public int iTokenOk;
}
