/*
 * Result code and message with eDeleteFriendType, which sorts first at tag 0.
 */
package SmartService;

public final class DeleteDeviceRelationResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public int eDeleteFriendType;
}
