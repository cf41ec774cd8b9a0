/*
 * A replacement of the speaker vendor's setup SDK enum, with the one state the app uses.
 */
package com.androidwiimusdk.library.smartlinkver2;

public enum DeviceState {
    DEVICE_ON_LINE
}
