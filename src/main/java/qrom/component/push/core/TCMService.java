/*
 * An Android service that routes bind requests and start intents into a `ServiceCore`, and hands
 * pushed messages and statistics binding to an optional `TCMServiceObserver`. `onCreate` publishes
 * the static instance, posts a startup event and initialises the core. After that, each start
 * intent's "Key_Bundle" extra is passed to the core. A connectivity action in that bundle triggers
 * a network check and posts an event. Debug and status text goes to a remote `ServiceCallback`,
 * which is dropped after its first failing call.
 */
package qrom.component.push.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import qrom.component.push.TCMServiceObserver;
import qrom.component.push.base.events.Event;
import qrom.component.push.base.events.EventBus;
import qrom.component.push.base.events.EventConstans$ID;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;

/**
 * TCMService
 */

public class TCMService extends Service implements MessageListener {
    public static final String TAG = TCMService.class.getCanonicalName();

    /**
     * Set in `onCreate`; null until the system has created the service.
     */
    public static TCMService instance = null;
    public ServiceCallback callback;

    private TCMServiceObserver observer = null;
    private ServiceCore core = null;

    private final ServiceBinder binder = new ServiceBinderImpl(this);

    public static TCMService getInstance() {
        return instance;
    }

    public final void setObserver(TCMServiceObserver ob) {
        this.observer = ob;
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder result = null;
        // Only an intent aimed at that package gets the service's own binder. Any other intent
        // gets the observer's statistics binder, or null if no observer is set.
        if ("com.tencent.qrom.tms.tcm".equals(intent.getPackage())) {
            LogUtil.LogD("TCMService", "aidl=====TCMService.onBind");
            result = binder;
        } else if (observer != null) {
            result = observer.getStatisticBinder();
        }
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String orignalAction = null;
        try {
            LogUtil.LogD("TCMService", "TCMService onStartCommand get call, intent is:" + intent + " , startId is: " + startId);
            if(null != intent){
            	// A sticky restart may deliver a null intent, so both the intent and the bundle
            	// are checked. `core` is non-null here because `onCreate` runs before any start
            	// command.
            	Bundle bundle =  intent.getBundleExtra("Key_Bundle");
            	if(null != bundle){
            		orignalAction = bundle.getString("orignalAction");
            		core.onRequest(bundle);
            	}
            }
            
            // `orignalAction` stays null when there is no bundle, so the connectivity branch is
            // skipped.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(orignalAction)) {
            	if (NetworkUtil.isNetworkConnected(ContextHolder.getInstance().getContext())) {
                    LogUtil.LogD("TCMService", "sys net is ok");
                    Event e = new Event(EventConstans$ID.EVENT_SYSNET_CONNECTED, null);
                    EventBus.getInstance().post(EventConstans$ID.EVENT_SYSNET_CONNECTED, e);
                } else {
                    LogUtil.LogD("TCMService", "sys net is not work");
                }
            }
        } catch (Exception e) {
            LogUtil.LogE("TCMService", e);
        }
        // Asks the system to recreate the service after it is killed; the redelivered intent may
        // be null.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtil.LogD("TCMService", "TCMService is running...");
        
        //通知 service startup
        Event e = new Event(EventConstans$ID.EVENT_TCMSERVICE_STARTUP, null);
        // The startup event is posted before the core exists, so listeners cannot rely on the core
        // being ready.
        EventBus.getInstance().post(EventConstans$ID.EVENT_TCMSERVICE_STARTUP, e);

		if (core == null) {
			core = new ServiceCore(this);
		}
		// `init` runs on every `onCreate`, even if `core` was already set.
		core.init(getApplicationContext());

		// The observer is notified only if `setObserver` was called before creation.
		if (observer != null) {
			observer.onCreate();
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		ServiceCore core = this.core;
		Log.d("TCMServiceCore", "TCMService is stopped...");
		// Releases the core's handle once and nulls it, so a later release is skipped.
		Context context = core.context;
		if (core.handle != null) {
			ServiceCoreUtil.release(context, core.handle);
			core.handle = null;
		}
	}

	@Override
	public boolean onMessage(Context ctx, String message, int msgId, int msgType, byte[] extra, boolean isListReq) {
		// With no observer, every message reports false.
		return observer != null ? observer.onMessage(ctx, message, msgId, msgType, extra, isListReq) : false;
	}

	public final void outputDebug(String info) {
		// On any failure the callback is cleared, so later debug and status calls are skipped
		// until a new callback is set.
		if (callback != null) {
			try {
				callback.outputDebug(info);
			} catch (Throwable e) {
				LogUtil.LogD("TCMService", "aidl=====TCMService.mCallback.outputDebug unable to be call: " + e);
				callback = null;
			}
		}
	}

	public final void outputDebugGreen(String info) {
		if (callback != null) {
			try {
				callback.outputDebugGreen(info);
			} catch (Throwable e) {
				LogUtil.LogD("TCMService", "aidl=====TCMService.mCallback.outputDebugGreen unable to be call: " + e);
				callback = null;
			}
		}
	}

	public final void updateStatus(int status, String result) {
		if (callback != null) {
			try {
				callback.updateStatus(status, result);
			} catch (Throwable e) {
				LogUtil.LogD("TCMService", "aidl=====TCMService.mCallback.updateStatus unable to be call: " + e);
				callback = null;
			}
		}
	}
}
