/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a UPnP ui4 value.
 */
package org.teleal.cling.model.types;

public class UnsignedIntegerFourBytes {
    private final long value;

    public UnsignedIntegerFourBytes(long value) {
        if (value < 0 || value > 0xFFFFFFFFL)
            throw new IllegalArgumentException("Not a ui4: " + value);
        this.value = value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
