package qrom.component.push.core;

import TRom.EIPType;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;
import java.util.List;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.push.TCMRegisterCallback;
import qrom.component.push.TCMUnRegisterCallback;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.common.storage.NetSceneIpInfo;
import qrom.component.push.common.storage.RegisterStorage;
import qrom.component.push.net.LongConnListener;
import qrom.component.push.net.LongConnProxy;
import qrom.component.push.setup.ComponentSetup;
import qrom.component.wup.base.RunEnvType;
import qrom.component.wup.iplist.IpListManager;
import qrom.component.wup.iplist.SelectedIpPort;
import qrom.component.wup.iplist.model.IpPortNode;
import qrom.component.wup.worker.WorkerThread;

/**
 * The push service's core. It keeps the long connection to the push server (at the address that
 * last worked on this network, else the IP list's choice, moving on while one fails), sends it the
 * app's requests (register, unRegister, cmdExecResult: each a WUP packet of the request's values,
 * answered under its request id), closes it when the push is switched off, and hands each pushed
 * message to the service and, when no service observer takes it, to the app's message receiver.
 * The connection work runs on the worker thread.
 */
public class ServiceCore implements LongConnListener {
    /** A request's answer when no push server can be reached (or the push is switched off). */
    static final int ERR_NO_SERVER = 104;
    private final TCMService service;
    Context context;
    LongConnProxy handle;
    private final IpListManager ipList = new IpListManager();
    private RunEnvType env;
    private final List<Bundle> waiting = new ArrayList<Bundle>();

    ServiceCore(TCMService service) {
        this.service = service;
    }

    void init(Context ctx) {
        context = ctx;
        ComponentSetup.init(ctx);
        env = NetEnvController.getInstance().isNormalEnv() ? RunEnvType.RELEASE : RunEnvType.TEST;
        if (handle == null)
            handle = new LongConnProxy(ctx, this);
        ipList.init(env);
        onWorker(null);
    }

    /** A request from the app: the bundle of the service's start intent. */
    void onRequest(Bundle request) {
        if (request.getString("reqMethod") != null)
            onWorker(request);
    }

    private void onWorker(final Bundle request) {
        WorkerThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (request != null && "setCloseAll".equals(request.getString("reqMethod"))) {
                    if (request.getBoolean("closeAll"))
                        handle.close();
                } else if (request != null) {
                    waiting.add(request);
                }
                sendWaiting();
            }
        });
    }

    /** Connects unless connected or switched off, then sends what waits; without a connection it fails. */
    private void sendWaiting() {
        if (!handle.isConnected() && !PushSettings.getInstance().isCloseAll())
            connect();
        for (Bundle request : waiting)
            if (!handle.isConnected() || handle.send(packet(request)) < 0)
                fail(request);
        waiting.clear();
    }

    private void connect() {
        NetSceneIpInfo.eNetSceneSvrType push = NetSceneIpInfo.eNetSceneSvrType.PUSHSOCKET;
        IpPortNode node = IpPortNode.parse(NetSceneIpInfo.getInstance().getIpPort(push));
        boolean ok = node != null && handle.connect(node.ip, node.port) == LongConnProxy.DO_LC_CONNECT_ST.IP_OK;
        SelectedIpPort selected = ipList.select(env, EIPType.pushSocket);
        for (int tries = 0; !ok && selected != null && tries < selected.nodeInfo.ipListSize; tries++) {
            node = selected.nodeInfo.node;
            ok = handle.connect(node.ip, node.port) == LongConnProxy.DO_LC_CONNECT_ST.IP_OK;
            ipList.report(selected, ok ? 0 : -1);
            selected = ipList.select(env, EIPType.pushSocket);
        }
        if (ok)
            NetSceneIpInfo.getInstance().saveIpPort(push, node.toAddress());
    }

    private static byte[] packet(Bundle request) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName("tcm");
        packet.setFuncName(request.getString("reqMethod"));
        packet.setRequestId(request.getInt("ReqId"));
        for (String key : request.keySet())
            packet.put(key, request.get(key));
        return packet.encode();
    }

    private static void fail(Bundle request) {
        Object callback = request.containsKey("ReqId") ? ContextHolder.getInstance().takeCallback(request.getInt("ReqId")) : null;
        if (callback instanceof TCMRegisterCallback)
            ((TCMRegisterCallback) callback).onFailed(ERR_NO_SERVER);
        else if (callback instanceof TCMUnRegisterCallback)
            ((TCMUnRegisterCallback) callback).onFailed(ERR_NO_SERVER);
    }

    /** A packet from the push server: a pushed message, or the answer to a request (ret 0 with the token, or an error code). */
    @Override
    public void onLcResponse(byte[] data, int len) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.decode(data);
        if ("push".equals(packet.getFuncName())) {
            deliver(packet);
            return;
        }
        int ret = packet.<Integer>get("ret");
        String token = packet.get("register".equals(packet.getFuncName()) ? "token" : "tokenId");
        if ("unRegister".equals(packet.getFuncName()) && ret == 0 && token.equals(RegisterStorage.getInstance().getToken()))
            RegisterStorage.getInstance().clear();
        Object callback = ContextHolder.getInstance().takeCallback(packet.getRequestId());
        if (callback instanceof TCMRegisterCallback) {
            if (ret == 0)
                ((TCMRegisterCallback) callback).onSuccess(token);
            else
                ((TCMRegisterCallback) callback).onFailed(ret);
        } else if (callback instanceof TCMUnRegisterCallback) {
            if (ret == 0)
                ((TCMUnRegisterCallback) callback).onSuccess(token);
            else
                ((TCMUnRegisterCallback) callback).onFailed(ret);
        }
    }

    private void deliver(UniPacket push) {
        int msgId = push.<Integer>get("msgId"), msgType = push.<Integer>get("msgType");
        byte[] extra = push.get("extra");
        if (!service.onMessage(context, push.<String>get("message"), msgId, msgType, extra, false))
            context.sendBroadcast(new Intent(TCMMsgReceiverBase.ACTION).setPackage(push.<String>get("packageName"))
                    .putExtra("msgId", msgId).putExtra("msgType", msgType).putExtra("extInfo", extra));
    }

    @Override
    public void onLcException(String message) {
        LogUtil.LogD("ServiceCore", "push connection failed: " + message);
    }

    @Override
    public void onLcTimeout() {
        LogUtil.LogD("ServiceCore", "push connection timed out");
    }

    /** The server closed the connection: the kept registration goes, so the network's return registers (and connects) again. */
    @Override
    public void onLcClose() {
        LogUtil.LogD("ServiceCore", "push connection closed");
        RegisterStorage.getInstance().clear();
    }
}
