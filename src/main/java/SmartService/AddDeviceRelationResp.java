/*
 * Result code and message with eAddFriendType, which takes tag 0.
 */
package SmartService;

public final class AddDeviceRelationResp extends SmartStruct {
    public int retCode;
    public String errMsg = "";
    public int eAddFriendType;
}
