package com.tencent.ai.tvs.comm;

/** The outcome of one server call: its code (0 is success; -1 until an answer is read) and text. */
public class CommOpInfo {
    public int retCode = -1;
    public String errMsg = "";
    public CommOpExtraInfo commOpExtraInfo = new CommOpExtraInfo();

    @Override
    public String toString() {
        return "CommOpInfo{retCode=" + retCode + ", errMsg=" + errMsg + ", " + commOpExtraInfo + "}";
    }
}
