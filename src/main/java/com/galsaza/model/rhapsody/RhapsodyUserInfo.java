package com.galsaza.model.rhapsody;

/** The speaker's sign-in to the service: msg is "Auto_Define" (signed in), "not login" or "action timeout". */
public class RhapsodyUserInfo {
    public String msg;
    public String name;

    @Override
    public String toString() {
        return "msg=" + msg;
    }
}
