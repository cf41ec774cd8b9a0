package qrom.component.push.common.storage;

/** The server types NetSceneIpInfo keeps an address for (stored by ordinal). */
public enum NetSceneIpInfo$eNetSceneSvrType {
    PUSHSOCKET, WUPPROXY
}
