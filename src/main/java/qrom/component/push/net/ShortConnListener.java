/*
 * Callbacks an HTTP request uses to report its response, failure, timeout or close.
 */
package qrom.component.push.net;

public interface ShortConnListener {
    void onHttpResponse(byte[] data, int len);

    void onHttpException();

    void onHttpTimeout();

    void onHttpClose();
}
