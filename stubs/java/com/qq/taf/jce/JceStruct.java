package com.qq.taf.jce;

import com.qq.tars.protocol.tars.TarsInputStream;
import com.qq.tars.protocol.tars.TarsOutputStream;
import com.qq.tars.protocol.tars.TarsStructBase;

/**
 * Stand-in for the JCE runtime's struct base (outside code that can't be had), with the members
 * the app calls. The wire format is TARS's, so the served tars-core reads and writes it: its
 * streams call the two TARS methods below, which hand on to the struct's JCE ones.
 */
public abstract class JceStruct extends TarsStructBase {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    @Override
    public void writeTo(TarsOutputStream os) {
        writeTo(new JceOutputStream(os));
    }

    @Override
    public void readFrom(TarsInputStream is) {
        readFrom(new JceInputStream(is));
    }
}
