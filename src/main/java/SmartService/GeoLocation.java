/*
 * Two sets of address, latitude, longitude and name, all strings; the sCab ones take tags 1 to 4.
 */
package SmartService;

public final class GeoLocation extends SmartStruct {
    public String sAddr = "";
    public String sLatitude = "";
    public String sLongitude = "";
    public String sName = "";
    public String sCabAddr = "";
    public String sCabLatitude = "";
    public String sCabLongitude = "";
    public String sCabName = "";
}
