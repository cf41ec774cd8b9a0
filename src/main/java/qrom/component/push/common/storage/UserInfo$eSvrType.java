package qrom.component.push.common.storage;

/** The server types UserInfo keeps lists for. */
public enum UserInfo$eSvrType {
    WUPPROXY, PUSHSOCKET, WUPSOCKET
}
