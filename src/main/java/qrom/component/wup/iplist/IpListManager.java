package qrom.component.wup.iplist;

import TRom.EIPType;

import java.util.HashMap;
import java.util.Map;

import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.iplist.model.ApnInfo;
import qrom.component.wup.iplist.model.IpPortNode;
import qrom.component.wup.iplist.model.IpTypeGroup;
import qrom.component.wup.worker.WorkerThread;

/**
 * The server address lists, one IpListStore per environment. An environment without a push list
 * gets the default addresses; the address to try is the list's preferred one, and one that fails
 * passes the turn to the next. The stores are used on the worker thread only (InitTask, SelectTask).
 */
public class IpListManager {
    /** The push server. This copy of the code names none, so a placeholder; the setting tcm.push.address (host:port, several comma-separated) points runs and tests elsewhere. */
    static final String PUSH_ADDRESS = "push.example:8000";
    /** All networks share one list. */
    static final int APN_INDEX = 0;
    private final Map<RunEnvType, IpListStore> stores = new HashMap<>();

    public void init(RunEnvType env) {
        run(new InitTask(this, env, false, false));
    }

    /** After a try of the selected address: 0 worked, anything else failed. */
    public void report(SelectedIpPort selected, int result) {
        run(new SelectTask(this, selected, result));
    }

    private static void run(Runnable task) {
        if (WorkerThread.getInstance() == Thread.currentThread())
            task.run();
        else
            WorkerThread.getInstance().getHandler().post(task);
    }

    /** Loads the environment's lists; with no push list (or forced) it gets the default addresses. */
    void initIpList(RunEnvType env, boolean force, boolean retry) {
        if (!stores.containsKey(env))
            stores.put(env, new IpListStore(env));
        IpListStore store = stores.get(env);
        if (store.getNodeCache().getGroup(EIPType.pushSocket) != null && !force)
            return;
        ApnInfo apn = new ApnInfo(APN_INDEX);
        for (String address : System.getProperty("tcm.push.address", PUSH_ADDRESS).split(","))
            if (IpPortNode.parse(address.trim()) != null)
                apn.ipPortNodes.add(IpPortNode.parse(address.trim()));
        apn.lastUpdateTimestamp = System.currentTimeMillis();
        IpTypeGroup group = new IpTypeGroup(EIPType.pushSocket);
        group.apnInfos.put(APN_INDEX, apn);
        store.getNodeCache().nodesByType.put(EIPType.pushSocket.value(), group);
        store.save();
    }

    /** The address to try for the server type, or null when there is none (on the worker thread). */
    public SelectedIpPort select(RunEnvType env, EIPType type) {
        initIpList(env, false, false);
        IpTypeGroup group = stores.get(env).getNodeCache().getGroup(type);
        ApnInfo apn = group == null ? null : group.getApnInfo(APN_INDEX);
        if (apn == null || apn.ipPortNodes.isEmpty())
            return null;
        int index = apn.preferNodeIndex % apn.ipPortNodes.size();
        IpPortNodeInfo node = new IpPortNodeInfo(apn.ipPortNodes.get(index), apn.ipPortNodes.size(), index, apn.clientIp);
        return new SelectedIpPort(node, type, env, APN_INDEX, null);
    }

    /** A failed address gives the preference to the next one; the list is saved. */
    void handleSelectedIpPort(SelectedIpPort selected, int result) {
        IpListStore store = stores.get(selected.envType);
        ApnInfo apn = store.getNodeCache().getGroup(selected.ipType).getApnInfo(selected.apnIndex);
        apn.preferNodeIndex = (selected.nodeInfo.ipIndex + (result == 0 ? 0 : 1)) % selected.nodeInfo.ipListSize;
        store.save();
    }
}
