/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a GENA subscription as
 * an event leaves it; getCurrentValues() holds the event's values (state variable name -> StateVariableValue).
 */
package org.teleal.cling.model.gena;

import java.util.Map;

public class GENASubscription {
    private final Map<String, org.teleal.cling.model.state.StateVariableValue> values;

    public GENASubscription(Map<String, org.teleal.cling.model.state.StateVariableValue> values) {
        this.values = values;
    }

    public Map getCurrentValues() {
        return values;
    }
}
