/*
 * One account's entry in a device relation: type, id, head image URL, remark, nickname and
 * permission JSON. strRemark lands at tag 6.
 */
package SmartService;

public final class DeviceRelationAcctBaseInfo extends SmartStruct {
    public int eAcctType;
    public int eAddFriendType;
    public String strHeadimageURL = "";
    public String strAcctId = "";
    public String strRemark = "";
    public String strNickName = "";
    public String strPermissionJson = "";
}
