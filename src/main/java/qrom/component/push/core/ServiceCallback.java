package qrom.component.push.core;

/** A host's debug console for the push service. */
public interface ServiceCallback {
    void outputDebug(String info);

    void outputDebugGreen(String info);

    void updateStatus(int status, String result);
}
