/*
 * Header, nested id struct and phone number; sPhoneNumber is tag 0.
 */
package SmartService;

public final class QBIdResponse extends SmartStruct {
    public IDCenterResponseHeader stRspHeader;
    public IDCenterQBIdStruct stQBId;
    public String sPhoneNumber = "";
}
