/*
 * Code, error text and two GeoLocation lists; readFrom stores any decoded list as an ArrayList.
 */
package SmartService;

import java.util.ArrayList;

public final class QueryLocationRsp extends SmartStruct {
    public String sErrMsg = "";
    public int iCode;
    public ArrayList<GeoLocation> vHomeLocation;
    public ArrayList<GeoLocation> vCompanyLocation;
}
