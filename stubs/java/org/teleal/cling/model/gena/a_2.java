/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): a GENA subscription as
 * an event leaves it; h() holds the event's values (state variable name -> model.c.a_2).
 */
package org.teleal.cling.model.gena;

import java.util.Map;

public class a_2 {
    private final Map<String, org.teleal.cling.model.c.a_2> values;

    public a_2(Map<String, org.teleal.cling.model.c.a_2> values) {
        this.values = values;
    }

    public Map h() {
        return values;
    }
}
