/*
 * Wraps one AIDeviceInfo at tag 0; a null devInfo writes nothing.
 */
package SmartService;

public final class AIPushDeviceInfo extends SmartStruct {
    public AIDeviceInfo devInfo;
}
