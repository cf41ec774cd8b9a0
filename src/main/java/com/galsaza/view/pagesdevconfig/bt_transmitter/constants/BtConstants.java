package com.galsaza.view.pagesdevconfig.bt_transmitter.constants;

/** The speaker's Bluetooth transmitter. */
public class BtConstants {

    /** The transmitter states the speaker reports; any other code means it is running. */
    public enum BtStatusCode {
        BT_STOP(0), BT_START_FAILED(2), BT_SERVER_FAIL(3);

        private final int code;

        BtStatusCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
