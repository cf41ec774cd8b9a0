/*
 * Single-method callback taking a string, two ints, a byte array and a boolean.
 */
package qrom.component.push.core;

public interface PushCallback {
    void onReceive(String str, int i, int i2, byte[] bArr, boolean z);
}
