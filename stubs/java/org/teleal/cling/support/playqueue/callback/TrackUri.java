/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): the
 * address of a track as the speaker's queue takes it.
 */
package org.teleal.cling.support.playqueue.callback;

import java.nio.charset.StandardCharsets;

public class TrackUri {
    public static class Encoder {
        /** The address with what a URL cannot carry as it is (spaces, other than ASCII) percent-encoded. */
        public static String encode(String uri) {
            StringBuilder out = new StringBuilder();
            for (byte b : (uri == null ? "" : uri.trim()).getBytes(StandardCharsets.UTF_8))
                out.append(b > 32 && b < 127 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
            return out.toString();
        }
    }
}
