/*
 * Part of the small replacement of the UPnP library (see org.teleal.cling.UpnpServiceImpl): reads
 * an AlarmContext: <AlarmList><Alarm Name="" Enable="0|1" Trigger="" Time="" Volume="">uri</Alarm>...</AlarmList>
 */
package org.teleal.cling.support.renderingcontrol.callback.alarm;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.transport.Http;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlarmContextParser {
    public static List<AlarmInfo> parse(String alarmContext) throws Exception {
        List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
        NodeList list = Http.xml(alarmContext).getElementsByTagName("Alarm");
        for (int n = 0; n < list.getLength(); n++) {
            Element element = (Element) list.item(n);
            AlarmInfo alarm = new AlarmInfo();
            alarm.name = element.getAttribute("Name");
            alarm.enable = "1".equals(element.getAttribute("Enable"));
            alarm.trigger = element.getAttribute("Trigger");
            alarm.time = element.getAttribute("Time");
            alarm.volume = Integer.parseInt(element.getAttribute("Volume"));
            alarm.uri = element.getTextContent();
            alarms.add(alarm);
        }
        return alarms;
    }
}
