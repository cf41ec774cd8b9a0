/*
 * Four header strings; botKey is tag 0 and guid, last by name, is tag 3.
 */
package SmartService;

public final class SmartHeader extends SmartStruct {
    public String botKey = "";
    public String botToken = "";
    public String guid = "";
    public String businessName = "";
}
