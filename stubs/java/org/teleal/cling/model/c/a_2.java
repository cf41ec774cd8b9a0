/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the value of an evented
 * state variable, as the event carried it (b()).
 */
package org.teleal.cling.model.c;

public class a_2 {
    private final Object value;

    public a_2(Object value) {
        this.value = value;
    }

    public Object b() {
        return value;
    }
}
