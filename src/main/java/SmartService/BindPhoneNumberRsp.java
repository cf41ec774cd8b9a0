/*
 * Response header and iBindOK; iBindOK takes tag 0 and stRspHeader tag 1.
 */
package SmartService;

public final class BindPhoneNumberRsp extends SmartStruct {
    public IDCenterResponseHeader stRspHeader;
    public int iBindOK;
}
