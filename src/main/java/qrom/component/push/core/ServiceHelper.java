/*
 * Lets the app reach a TCMService, its own or a host app's. Each request is a Bundle naming its
 * reqMethod, sent as a start intent with action ACTION_REQUEST under the extra "Key_Bundle". Every
 * helper takes the context from ContextHolder, which must be initialised first. On the service
 * side ServiceCore queues each request for the push connection, except setCloseAll, which it acts
 * on itself.
 */
package qrom.component.push.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.ProcessUtil;
import qrom.component.push.base.utils.TmsConstant$eTCMMode;

/** The app's side of its push service: starts or binds it and hands it requests (as start intents carrying the request bundle). */
public class ServiceHelper {
    /** The package of the host app whose push service this app uses (the ROM's or a framework's); none when the app carries its own. */
    public static String hostPackage = null;
    static final String ACTION_REQUEST = "qrom.compoent.tcm.action.req";

    private static Context context() {
        return ContextHolder.getInstance().getContext();
    }

    /**
     * hostPackage wins when set, so this one field switches every request between a host's service
     * and the app's own.
     */
    private static String servicePackage() {
        return hostPackage != null ? hostPackage : context().getPackageName();
    }

    /**
     * Matches by full component name, so pkg must be the package that declares the TCMService.
     */
    public static boolean isServiceRunning(String pkg) {
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE))
            if (service.service.equals(new ComponentName(pkg, TCMService.class.getName())))
                return true;
        return false;
    }

    public static void startService(Context context, String pkg) {
        context.startService(new Intent().setClassName(pkg, TCMService.class.getName()));
    }

    /** Binds the host's push service (as its own package, which gets the service's binder). */
    public static void bindService(Context context) {
        // hostPackage must be set before this call, since both the component and the package come
        // from it.
        Intent intent = new Intent().setClassName(hostPackage, TCMService.class.getName()).setPackage(hostPackage);
        // The connection callbacks are empty and the binder is not kept; BIND_AUTO_CREATE creates
        // the service and keeps it alive while bound.
        context.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public static void sendCmdExecResult(String cmdId, int cmdType, int procRet, int moduleType) {
        Bundle data = new Bundle();
        data.putString("reqMethod", "cmdExecResult");
        data.putString("packageName", context().getPackageName());
        data.putString("cmdId", cmdId);
        data.putInt("cmdType", cmdType);
        data.putInt("procRet", procRet);
        data.putInt("moduleType", moduleType);
        // No ReqId is put, so the packet goes out with request id 0 and a failed send finds no
        // callback to tell.
        sendRequest(ACTION_REQUEST, servicePackage(), "Key_Bundle", data);
    }

    public static boolean isMainProcess() {
        // The default process is named after the package, so any other process of the app gives
        // false.
        return context().getPackageName().equals(ProcessUtil.getProcessName(context()));
    }

    public static boolean isRomMode() {
        return ContextHolder.getInstance().getTcmMode() == TmsConstant$eTCMMode.RomIntegration;
    }

    public static void sendRequest(String action, String servicePkg, String bundleKey, Bundle data) {
        context().startService(new Intent(action).setClassName(servicePkg, TCMService.class.getName()).putExtra(bundleKey, data));
    }

    /**
     * The service closes its long connection when closeAll is true, then runs its send step, which
     * reconnects unless PushSettings holds closeAll; this request does not change PushSettings.
     */
    public static void setCloseAll(String pkg, boolean closeAll) {
        Bundle data = new Bundle();
        data.putString("reqMethod", "setCloseAll");
        data.putString("packageName", pkg);
        data.putBoolean("closeAll", closeAll);
        sendRequest(ACTION_REQUEST, servicePackage(), "Key_Bundle", data);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered with this context
        }
    }
}
