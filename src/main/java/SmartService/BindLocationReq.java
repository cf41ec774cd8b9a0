/*
 * Account and two GeoLocations; stCompanyLocation (tag 2) sorts before stHomeLocation (tag 3).
 */
package SmartService;

public final class BindLocationReq extends SmartStruct {
    public int eAcctType;
    public String sQBId = "";
    public GeoLocation stHomeLocation;
    public GeoLocation stCompanyLocation;
}
