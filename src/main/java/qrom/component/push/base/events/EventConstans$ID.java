package qrom.component.push.base.events;

/** The events of the push component's bus. */
public enum EventConstans$ID {
    EVENT_TCMSERVICE_STARTUP, EVENT_UPDATE_GUID, EVENT_SYSNET_CONNECTED, EVENT_CLOSE_LC
}
