/*
 * A numeric code at tag 0 and a message at tag 1.
 */
package SmartService;

public final class SmartResult extends SmartStruct {
    public int code;
    public String message = "";
}
