/*
 * Callbacks a long connection uses to report data, errors, timeouts and closing.
 */
package qrom.component.push.net;

public interface LongConnListener {
    void onLcResponse(byte[] data, int len);

    void onLcException(String message);

    void onLcTimeout();

    void onLcClose();
}
