package com.tencent.ai.tvs.comm;

/** The codes some answers carry besides the return code. */
public class CommOpExtraInfo {
    public int icode;
    public int iTokenOk;
    public int iBindOk;

    @Override
    public String toString() {
        return "icode=" + icode + ", iTokenOk=" + iTokenOk + ", iBindOk=" + iBindOk;
    }
}
