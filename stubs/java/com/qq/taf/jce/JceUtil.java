package com.qq.taf.jce;

import com.qq.tars.protocol.util.TarsUtil;

/** Stand-in for the JCE helpers (outside code): field equality, as tars-core's. */
public final class JceUtil {
    public static boolean equals(Object a, Object b) {
        return TarsUtil.equals(a, b);
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }
}
