package com.galsaza.view.pagesdevconfig.bt_transmitter.model;

/** The transmitter's state code and mode, as the speaker reports them or as a start request sets them. */
public class BtStatus {
    public int code;
    public int mode;
}
