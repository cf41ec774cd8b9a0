package com.galsaza.service.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.transport.spi.UnsupportedDataException;

/** The parser's branches that the stand-in speaker's events don't take. */
@RunWith(RobolectricTestRunner.class)
public class EventParserTest {

    private static GENASubscription event(String lastChange) {
        return new GENASubscription(Collections.singletonMap("LastChange", new org.teleal.cling.model.state.StateVariableValue(lastChange)));
    }

    @Test
    public void stateEventSlavesAndElementsWithoutAction() {
        // Slave elements are keyed by action: rm and add keep val under slave_rm and slave_add;
        // volumechange and channelchange split their quoted fields into a value and a TimeStamp
        // key, channelchange's first field going to slaveUUID; a Slave with no action, like
        // DeviceName, is stored under its element name.
        Map<String, String> values = EventParser.parseStateEvent(event("<Event><InstanceID val=\"0\"><Slave action=\"rm\" val=\"u1\"/>"
                + "<Slave action=\"add\" val=\"u2\"/><Slave action=\"volumechange\" val=\"\"u3\", SlaveVolume:\"25\", TimeStamp:\"99\"/>"
                + "<Slave action=\"channelchange\" val=\"u4\",SlaveChannel:\"1\",TimeStamp:\"7\"/><network action=\"connect\" val=\"x\"/>"
                + "<network val=\"y\"/><Slave val=\"u5\"/><DeviceName val=\"Kitchen\"/></InstanceID></Event>"));
        assertEquals(Arrays.asList("u1", "u2", "25", "99", "u4", "1", "7", "u5", "Kitchen"), Arrays.asList(values.get("slave_rm"), values.get("slave_add"),
                values.get("volumechange"), values.get("volumechangeTimeStamp"), values.get("slaveUUID"), values.get("channelchange"),
                values.get("channelchangeTimeStamp"), values.get("Slave"), values.get("DeviceName")));
    }

    @Test
    public void otherForms() {
        // A null subscription and one without LastChange both give null rather than an empty map.
        assertNull(EventParser.parseEvent(null));
        assertNull(EventParser.parseStateEvent(new GENASubscription(Collections.emptyMap())));
        // Covers a default namespace, an escaped val that comes back unescaped, stray text between
        // elements, and an element with no val, which gives "" under its local name NoVal without
        // the r: prefix.
        Map<String, String> values = EventParser.parseEvent(event("<Event xmlns=\"urn:schemas-upnp-org:metadata-1-0/AVT/\"><InstanceID val=\"0\">"
                + "<CurrentTrackMetaData val=\"&lt;DIDL-Lite/&gt;\">rest<TransportState val=\"PLAYING\"/><r:NoVal xmlns:r=\"urn:x\"/></InstanceID></Event>"));
        assertEquals(Arrays.asList("<DIDL-Lite/>", "PLAYING", ""),
                Arrays.asList(values.get("CurrentTrackMetaData"), values.get("TransportState"), values.get("NoVal")));
        values = EventParser.parsePlaylistEvent(event("<Event><InstanceID val=\"0\"><online val=\"1\"/><userinfo val=\"ann\"/></InstanceID></Event>"));
        assertEquals(Arrays.asList("1", "ann"), Arrays.asList(values.get("online"), values.get("userinfo")));
        try {
            // A document with a DOCTYPE is refused with UnsupportedDataException; fail() runs only
            // if nothing is thrown.
            EventParser.parseXml("<!DOCTYPE x><x/>");
            fail();
        } catch (UnsupportedDataException expected) {
        }
    }
}
