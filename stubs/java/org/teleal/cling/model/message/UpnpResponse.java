/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): the HTTP status of an
 * answered action.
 */
package org.teleal.cling.model.message;

public class UpnpResponse {
    public final int code;
    public final String message;

    public UpnpResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
