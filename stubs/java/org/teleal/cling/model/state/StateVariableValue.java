/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the value of an evented
 * state variable, as the event carried it (getValue()).
 */
package org.teleal.cling.model.state;

public class StateVariableValue {
    private final Object value;

    public StateVariableValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
