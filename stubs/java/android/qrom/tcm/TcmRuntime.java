package android.qrom.tcm;

/**
 * Stand-in for the TCM ROM's runtime (a host program that can't be had): the app does not run
 * inside the ROM's framework.
 */
public class TcmRuntime {
    public static boolean isFramework() {
        return false;
    }
}
