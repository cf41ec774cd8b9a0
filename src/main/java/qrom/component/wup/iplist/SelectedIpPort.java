/*
 * Result of choosing an address: the node info together with the IP type, run environment, APN
 * index and bssid that the choice was made for.
 */
package qrom.component.wup.iplist;

import TRom.EIPType;

import qrom.component.wup.base.RunEnvType;

public final class SelectedIpPort {
    public int apnIndex;
    String bssid;
    public RunEnvType envType;
    /**
     * The constructor never sets this field, so toString prints it as null unless it is assigned
     * later.
     */
    String extraData;
    EIPType ipType;
    public IpPortNodeInfo nodeInfo;

    /**
     * bssid, extraData and ipType are package-private and cannot be read outside this package,
     * while node info, environment and APN index are public.
     */
    public SelectedIpPort(IpPortNodeInfo ipPortNodeInfo, EIPType eIPType, RunEnvType runEnvType, int apnIndex, String bssid) {
        this.nodeInfo = ipPortNodeInfo;
        this.ipType = eIPType;
        this.envType = runEnvType;
        this.apnIndex = apnIndex;
        this.bssid = bssid;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("SelectedIPPortResult[");
        stringBuilder.append("mNodeInfo=").append(this.nodeInfo);
        stringBuilder.append(", mIPType=").append(this.ipType);
        stringBuilder.append(", mEnvType=").append(this.envType);
        stringBuilder.append(", mApnIndex=").append(this.apnIndex);
        stringBuilder.append(", mBssid=").append(this.bssid);
        stringBuilder.append(", mExtraData=").append(this.extraData);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
