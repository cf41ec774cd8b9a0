package qrom.component.push.net;

/** Whether a long connection reached the address. */
public enum LongConnProxy$DO_LC_CONNECT_ST {
    IP_OK, IP_NOK
}
