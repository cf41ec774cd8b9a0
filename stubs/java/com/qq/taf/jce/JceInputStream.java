package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsInputStream;

/** Stand-in for the JCE reader (outside code): hands each field on to tars-core's reader. */
public class JceInputStream {
    private final TarsInputStream is;

    public JceInputStream(byte[] data) {
        this(new TarsInputStream(data));
    }

    JceInputStream(TarsInputStream is) {
        this.is = is;
    }

    public int setServerEncoding(String encoding) {
        return is.setServerEncoding(encoding);
    }

    /** A field shaped like the proxy (a byte array, list, map, struct or boxed number). */
    public Object read(Object proxy, int tag, boolean required) {
        return is.read(proxy, tag, required);
    }

    public long read(long value, int tag, boolean required) {
        return is.read(value, tag, required);
    }

    public String readString(int tag, boolean required) {
        return is.readString(tag, required);
    }
}
