/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): an action invocation,
 * its input arguments and, once answered, its output arguments (getOutputMap(): name -> value text).
 */
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Service;

public class ActionInvocation {
    public final Service service;
    public final String action;
    public final Map<String, Object> input = new LinkedHashMap<String, Object>();
    private final Map<String, Object> output = new LinkedHashMap<String, Object>();

    public ActionInvocation(Service service, String action) {
        this.service = service;
        this.action = action;
    }

    public Map getOutputMap() {
        return output;
    }
}
