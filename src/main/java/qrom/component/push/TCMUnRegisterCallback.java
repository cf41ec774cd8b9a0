/*
 * Receives an unRegister request's answer: the token id, or an error code.
 */
package qrom.component.push;

public interface TCMUnRegisterCallback {
    void onSuccess(String tokenId);

    void onFailed(int errorCode);
}
