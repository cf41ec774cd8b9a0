/*
 * Receives a register request's answer: the token, or an error code.
 */
package qrom.component.push;

public interface TCMRegisterCallback {
    void onSuccess(String token);

    void onFailed(int errorCode);
}
