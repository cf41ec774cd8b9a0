package qrom.component.push.base.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Hashtable;
import java.util.Map;

import qrom.component.push.core.TCMService;

/** The push component's app context, its mode and the callbacks waiting for the service's answers (by request id). */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;
    private TmsConstant$eTCMMode tcmMode;
    private final Map<Integer, Object> callbacks = new Hashtable<Integer, Object>();

    public static ContextHolder getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        tcmMode = null;
    }

    public Context getContext() {
        return context;
    }

    public TmsConstant$eTCMMode getTcmMode() {
        return tcmMode != null ? tcmMode : refreshTcmMode();
    }

    /** Stand-alone when the app carries the push service (TCMService in its manifest), else stand-alone without push. */
    public TmsConstant$eTCMMode refreshTcmMode() {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, TCMService.class), 0);
            tcmMode = TmsConstant$eTCMMode.StandAlone;
        } catch (PackageManager.NameNotFoundException e) {
            tcmMode = TmsConstant$eTCMMode.StandAlone_NoPush;
        }
        return tcmMode;
    }

    /** The app's QUA: its package and version. */
    public String getQua() {
        try {
            return context.getPackageName() + "_" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getPackageName();
        }
    }

    public void putCallback(int requestId, Object callback) {
        if (callback != null)
            callbacks.put(requestId, callback);
    }

    /** The callback waiting for the answer to the request, once. */
    public Object takeCallback(int requestId) {
        return callbacks.remove(requestId);
    }
}
