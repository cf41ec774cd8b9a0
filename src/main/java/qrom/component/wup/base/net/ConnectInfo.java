package qrom.component.wup.base.net;

/** A network connection's access point: its type and name. */
public class ConnectInfo {
    private final ApnType apnType;
    private final String apnName;

    public ConnectInfo(ApnType apnType, String apnName) {
        this.apnType = apnType;
        this.apnName = apnName;
    }

    public ApnType getApnType() {
        return apnType;
    }

    public String getApnName() {
        return apnName;
    }
}
