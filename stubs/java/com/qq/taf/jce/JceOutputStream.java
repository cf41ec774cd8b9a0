package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsOutputStream;

/** Stand-in for the JCE writer (outside code): hands each field on to tars-core's writer. */
public class JceOutputStream {
    private final TarsOutputStream os;

    public JceOutputStream() {
        this(new TarsOutputStream());
    }

    JceOutputStream(TarsOutputStream os) {
        this.os = os;
    }

    public int setServerEncoding(String encoding) {
        return os.setServerEncoding(encoding);
    }

    /** Any field value: numbers, strings, byte arrays, lists, maps and structs. */
    public void write(Object value, int tag) {
        os.write(value, tag);
    }

    public byte[] toByteArray() {
        return os.toByteArray();
    }
}
