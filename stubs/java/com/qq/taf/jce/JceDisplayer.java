/*
 * Forwards each display call to tars-core's TarsDisplayer, returning itself for chaining.
 */
package com.qq.taf.jce;

import com.qq.tars.protocol.util.TarsDisplayer;

/** Stand-in for the JCE struct printer (outside code): hands on to tars-core's. */
public class JceDisplayer {
    private final TarsDisplayer displayer;

    public JceDisplayer(StringBuilder sb, int level) {
        displayer = new TarsDisplayer(sb, level);
    }

    public JceDisplayer display(byte[] value, String name) {
        displayer.display(value, name);
        return this;
    }

    public JceDisplayer display(String value, String name) {
        displayer.display(value, name);
        return this;
    }

    public JceDisplayer display(long value, String name) {
        displayer.display(value, name);
        return this;
    }

    public JceDisplayer displaySimple(String value, boolean more) {
        displayer.displaySimple(value, more);
        return this;
    }

    public JceDisplayer displaySimple(long value, boolean more) {
        displayer.displaySimple(value, more);
        return this;
    }
}
