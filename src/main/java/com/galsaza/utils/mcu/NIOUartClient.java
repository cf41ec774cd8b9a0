package com.galsaza.utils.mcu;

/** What the speaker's controller board reports of its storage. */
public class NIOUartClient {
    /** The mark in a storage path that a TF card is plugged in. */
    public static String tfCardId = "AXX+TF+001";
}
