/*
 * A single-method callback that hands one integer code to its implementer.
 */
package com.tencent.ai.tvs.web;

public interface IJsCallBackListener {
    void onJsCallBack(int iCode);
}
