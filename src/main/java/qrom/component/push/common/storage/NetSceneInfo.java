package qrom.component.push.common.storage;

import java.io.Serializable;

/** The server address last used on one network (type, APN, SSID) for one server type. */
public class NetSceneInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long timeStamp;
    public int netType;
    public String ssid;
    public String apnType;
    public int svrType;
    public String ipport;
}
