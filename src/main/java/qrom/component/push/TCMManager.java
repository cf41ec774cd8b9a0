/*
 * Client-side entry point for push registration, kept as one lazily created instance. Creating it
 * starts a background thread that starts or binds the push service for the current mode, sets up
 * the guid and components, subscribes to service-startup and guid-update events, and registers
 * broadcast receivers. Callers' register callbacks wait in a shared table keyed by request id.
 * checkIfNeedRegisterAgain either answers them at once from the stored token or sends a register
 * request, whose one internal callback later answers and removes every waiting entry.
 * Connectivity, flag, package-change broadcasts and guid updates re-run that check, some after
 * clearing the stored registration.
 */
package qrom.component.push;

import static android.os.Process.myPid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.qrom.tcm.TcmRomService;
import android.util.Log;

import boot.init.BootInitializer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import qrom.component.push.base.events.Event;
import qrom.component.push.base.events.EventBus;
import qrom.component.push.base.events.EventConstans$ID;
import qrom.component.push.base.events.EventListener;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.ProcessUtil;
import qrom.component.push.base.utils.StringUtils;
import qrom.component.push.base.utils.TmsConstant$eTCMMode;
import qrom.component.push.base.utils.TraceLog;
import qrom.component.push.common.storage.RegisterStorage;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.core.PushSettings;
import qrom.component.push.core.ServiceHelper;
import qrom.component.push.core.TCMService;
import qrom.component.push.guid.GuidManager;
import qrom.component.push.setup.ComponentSetup;

public class TCMManager implements EventListener {
	public static int CMD_RESULT_UnKnown = 0;
	public static int CMD_RESULT_App_Recv = 1;
	public static int CMD_RESULT_App_Process_Succ = 2;
	public static int CMD_RESULT_App_Process_Fail = 3;
	public static int CMD_RESULT_App_No_Process = 4;

	/**
	 * Volatile so the unlocked first check in initInstance sees a fully built instance published
	 * by another thread.
	 */
	private static volatile TCMManager instance = null;

	private DetectionReceiver detectionReceiver = null;
	/**
	 * Caller callbacks waiting for a register result, keyed by ids from ProcessUtil.nextRequestId.
	 * Every read, write and iteration below synchronizes on this map itself. An entry is removed
	 * as soon as it has been answered with success or failure, so each callback hears at most one
	 * result.
	 */
	Map callbacks = new Hashtable<Integer, TCMRegisterCallback>();
	
	/**
	 * Handed to TCMService only when EVENT_TCMSERVICE_STARTUP arrives, so setting it after that
	 * event takes effect at the next such event.
	 */
	private TCMServiceObserver serviceObserver = null;

	/**
	 * init tcm sdk
	 * 
	 * @param context
	 *            application context
	 */
	public static TCMManager initInstance(final Context context) 
	{
		return initInstance(context, null);
	}

	/**
	 * init tcm sdk
	 * 
	 * @param context
	 *            application context
	 */
	public static TCMManager initInstance(final Context context, String proxyPkgName) 
	{
		// Double-checked locking: the outer test skips the lock once an instance exists, and the
		// inner test keeps two racing threads from both constructing. BootInitializer therefore
		// runs only for the call that creates the instance; later calls get the existing instance
		// whatever context they pass.
		if (instance == null)
		{
			synchronized (TCMManager.class) 
			{
				if (instance == null) 
				{
					instance = new TCMManager(context);
					BootInitializer.init(context);
				}	
			}
		}
		return instance;
	}
	
	/**
	 * get tcm sdk Instance 
	 */
	public static TCMManager getInitedInstance() 
	{
		// Returns null before initInstance has run and again after release.
		return instance;
	}
	
	private TCMManager(final Context context)
	{	
		// Done synchronously so the mode, qua and context held by ContextHolder are ready for the
		// worker thread and for any method called right after construction.
		ContextHolder.getInstance().init(context);

		// All startup runs off the caller's thread. Any Throwable is logged and swallowed, so a
		// failure partway leaves the later steps, such as receiver registration and the first
		// token check, undone.
		new Thread(new Runnable() 
		{		
			@Override
			public void run() 
			{
				try
				{
					LogUtil.LogD("TCMManager", "TCMManager create... pid="+ myPid());
					
					String nowProcName = ProcessUtil.getProcessName(context);
					TmsConstant$eTCMMode  tcmMode = ContextHolder.getInstance().getTcmMode( );
					// RomIntegration starts the host package's service if it is not running, then
					// binds. Framework only binds. StandAlone starts a service in the app's own
					// package. Any other mode, such as StandAlone_NoPush, starts nothing.
					switch(tcmMode)
					{
						case RomIntegration:
						{
							if (!ServiceHelper.isServiceRunning(ServiceHelper.hostPackage))
							{
								ServiceHelper.startService(context, ServiceHelper.hostPackage);
							}
							ServiceHelper.bindService(context);
						}
						break;
						
						case Framework:
						{
							ServiceHelper.bindService(context);
						}
						break;
							
						case StandAlone:
						{
							if (StringUtils.isEmpty(nowProcName)) 
							{
								try 
								{
									String pkgProcName = ProcessUtil.getProcessName(context);
								} catch (Exception e) 
								{
									LogUtil.LogE("TCMManager", e);
								}
							}
							
							ServiceHelper.startService(context, context.getPackageName());		
						}
						break;
							
						default:
							break;
					}
			
					/**  init guid */
					GuidManager.getInstance();
					// The guid is initialized before the event subscription and the token check,
					// because checkIfNeedRegisterAgain compares the current guid with the stored
					// one.
					GuidManager.init(context);
					
					ComponentSetup.init(context);
			
					/**  regist event listener */
					EventBus.getInstance().register(new EventConstans$ID[]{EventConstans$ID.EVENT_TCMSERVICE_STARTUP, EventConstans$ID.EVENT_UPDATE_GUID}, TCMManager.this);
				
					/**  regist package install/udpate/remove receiver */
					TCMManager.this.initReceiver(context);
					
					// First token check, run once startup work is done. It answers any callbacks
					// queued by early register calls or sends a register request.
					TCMManager.this.checkIfNeedRegisterAgain();
				} catch (Throwable e)
				{
					LogUtil.LogE("TCMManager", e);
				}
			}
		}).start();
	}
	
	/**
	 * Failures from ServiceHelper are logged at warning level and never reach the caller.
	 */
	public void sendCmdExecResult(String cmdId, int cmdType, int procRet, int moduleType)
	{
		try 
		{
			ServiceHelper.sendCmdExecResult(cmdId, cmdType, procRet, moduleType);
		} catch (Throwable e) 
		{
			LogUtil.LogW("TCMManager", e);
		}
	}
	
	/**
	 * register the callback to rom tms sdk <br>
	 * 
	 * @param callback
	 *            the callback like success token or failed error code
	 */
	public void register(qrom.component.push.TCMRegisterCallback callback) 
	{
		try
		{
			LogUtil.LogD("TCMManager", "TCMManager register...");
			// A fresh id per call lets several callers wait at once. This id only keys the local
			// table; the request actually sent uses the fixed registerRequestId.
			int requestId =  ProcessUtil.nextRequestId();
			
			synchronized(callbacks)
			{
				callbacks.put(requestId, callback);
			}
			
			// In the main process this either answers the callback at once from storage or sends a
			// request. In other processes it returns early and the callback stays queued.
			this.checkIfNeedRegisterAgain();
		} catch (Throwable e)
		{
			LogUtil.LogW("TCMManager", e);
		}
	}
	
	/**
	 * Example: stored token "t", stored qua equal to the current qua, and current guid equal to
	 * the stored guid. Every queued callback gets onSuccess("t") and is removed, and no request is
	 * sent. A changed qua or guid clears storage and re-registers.
	 */
	final void checkIfNeedRegisterAgain() 
	{
		if (!ServiceHelper.isMainProcess())
		{
			LogUtil.LogD("TCMManager", "TCMManager checkIfNeedRegisterAgain return...");
			return;	
		}
		
		LogUtil.LogD("TCMManager", "TCMManager checkIfNeedRegisterAgain...");
		
		String token = RegisterStorage.getInstance().getToken();
		// Stays true when no token is stored, so an empty store always leads to registerInternal.
		boolean isNeedRetryReg = true;
		
		if (!StringUtils.isEmpty(token)) 
		{
			String saveQua = RegisterStorage.getInstance().getQua();
			String nowQua = ContextHolder.getInstance().getQua();
			
			String saveGuid = RegisterStorage.getInstance().getGuid();
			GuidManager.getInstance();
			String nowGuid = GuidManager.getGuid();
			
	
			// A null current qua does not count as a change, so it never clears storage on its
			// own.
			if (nowQua != null && !nowQua.equals(saveQua)) 
			{
				RegisterStorage.getInstance().clear();
				LogUtil.LogD("TCMManager", "TCMManger update qua, register again");
			} 
			else if (StringUtils.isEmpty(nowGuid) || UserInfo.defaultGuid.equals(nowGuid) || nowGuid.equals(saveGuid)) 
			{ 
				synchronized (callbacks) 
				{
					LogUtil.LogD("TCMManager", "TCMManger already get token");
					isNeedRetryReg = false;

					int callbackSize = callbacks.size();
					if (callbackSize > 0) 
					{
						Iterator it = callbacks.entrySet().iterator();
						while (it.hasNext()) 
						{
							Map.Entry entry = (Map.Entry) it.next();
							if (entry != null && entry.getValue() != null) 
							{
								TCMRegisterCallback tcmRegisterCallback = (TCMRegisterCallback) entry.getValue();
								if (tcmRegisterCallback != null) 
								{
									tcmRegisterCallback.onSuccess(token);
									// Removing through the iterator keeps the loop valid while
									// each answered callback leaves the table.
									it.remove();
								}
							}
						}
					}
				}

			}
			else
			{
				// The guid differs from the one the token was issued for, so the stored
				// registration is dropped and a new request follows.
				RegisterStorage.getInstance().clear();
				LogUtil.LogD("TCMManager", "TCMManger update guid, register again ");	
			}	
		}
		
		if( isNeedRetryReg)	registerInternal();
	}

	/**
	 * send the register request to the tcm service <br>
	 */
	
	private void registerInternal() 
	{
		// The fixed registerRequestId is used rather than a fresh id, so every internal register
		// request and its response share one key in ContextHolder.
		int requestId =  ProcessUtil.registerRequestId;
			
		// A single internal callback fans the service's result out to every caller queued in
		// callbacks.
		TCMRegisterCallback newCb =  new TCMRegisterCallback() 
		{
			@Override
			public void onSuccess(String token) 
			{
				try 
				{
					// An empty token stores nothing and answers no one; queued callbacks keep
					// waiting.
					if (!StringUtils.isEmpty(token)) 
					{
						LogUtil.LogD("TCMManager", "registerInternal onSuccess token=" + token);

						// Saves guid, qua and token together; these are exactly the values
						// checkIfNeedRegisterAgain compares on its next run.
						RegisterStorage storage = RegisterStorage.getInstance();
						GuidManager.getInstance();
						storage.setGuid(GuidManager.getGuid());
						RegisterStorage.getInstance().setQua(ContextHolder.getInstance().getQua());
						RegisterStorage.getInstance().setToken(token);

						// The service package is recorded only when not self-hosted and a host is
						// known. DetectionReceiver later compares it with the current host package
						// to detect a host change.
						if (!GuidManager.isSelfHosted()
								&& ServiceHelper.hostPackage != null)
							RegisterStorage.getInstance().setServicePackage(ServiceHelper.hostPackage);

						synchronized (callbacks) 
						{
							int callbackSize = callbacks.size();
							if (callbackSize > 0) 
							{
								Iterator it = callbacks.entrySet().iterator();
								while (it.hasNext()) 
								{
									Map.Entry entry = (Map.Entry) it.next();
									if (entry != null && entry.getValue() != null) {
										TCMRegisterCallback tcmCallback = (TCMRegisterCallback) entry.getValue();
										if (tcmCallback != null) {
											tcmCallback.onSuccess(token);
											it.remove();
										}
									}
								}
							}
						}
					}
				} 
				catch (Throwable e) 
				{
					LogUtil.LogW("TCMManager", e);
				}
			}

			@Override
			public void onFailed(int errorCode) 
			{
				try 
				{
					// A failure is delivered to every queued callback and removes it, so those
					// callers will not hear about a later success.
					synchronized (callbacks) 
					{
						LogUtil.LogD("TCMManager", "registerInternal onFailed errCode=" + errorCode);

						int callbackSize = callbacks.size();
						if (callbackSize > 0) 
						{
							Iterator it = callbacks.entrySet().iterator();
							while (it.hasNext())
							{
								Map.Entry entry = (Map.Entry) it.next();
								if (entry != null && entry.getValue() != null) {
									TCMRegisterCallback tcmCallback = (TCMRegisterCallback) entry.getValue();
									if (tcmCallback != null) {
										tcmCallback.onFailed(errorCode);
										it.remove();
									}
								}
							}
						}
					}
				}
				catch (Throwable e) 
				{
					LogUtil.LogW("TCMManager", e);
				}
			}
		};
		// Stored before the early checks. Those checks fail through newCb directly, so queued
		// callers still get an onFailed.
		ContextHolder.getInstance().putCallback(requestId,  newCb);
			
		LogUtil.LogD("TCMManager", "TCMManager registerInternal... pid=" + myPid());
		try 
		{
			boolean isNetOk = NetworkUtil.isNetworkAvailable(ContextHolder.getInstance().getContext());
			if (!isNetOk) 
			{
				LogUtil.LogD("TCMManager", "TCMManager register... no network, return");
				// 103 is the code reported when no network is available.
				newCb.onFailed(103);
				return;
			}

			// in ROM mode the qrom tcm service must be available before registering
			if (ServiceHelper.isRomMode()  && TcmRomService.getInstance( ) == null) 
			{
				LogUtil.LogD("TCMManager", "TCMManager register... qrom tcm no ready, return");
				// 106 is the code reported when ROM mode is active but the ROM service instance is
				// null.
				newCb.onFailed(106);
				return;
			}
			
			TmsConstant$eTCMMode tcmMode = ContextHolder.getInstance().getTcmMode();
			String nowPkgName = ContextHolder.getInstance().getContext().getPackageName();
			String qua = ContextHolder.getInstance().getQua();

			String serviceName = null;
			// StandAlone sends to the app's own package, while RomIntegration and Framework send
			// to the host package. Any other mode, including StandAlone_NoPush, fails with 102.
			switch (tcmMode) 
			{
			case StandAlone:
			{
				serviceName = nowPkgName;
			}
			break;
			
			case RomIntegration:
			case Framework: 
			{
				serviceName = ServiceHelper.hostPackage;
			}
			break;
			
			default:
			{
				newCb.onFailed(102);
				return;
			}
			}	
			
			TraceLog.record("app " + nowPkgName + " 注册  TCMManager."
							+ "register reqid=" + requestId + " pid=" + myPid());
		
			Bundle data = new Bundle();
			data.putString("reqMethod", "register");
			data.putString("packageName", nowPkgName);
			// The mode travels as its enum ordinal, so the receiving service depends on the
			// declaration order of TmsConstant$eTCMMode.
			data.putInt("tcmMode", tcmMode.ordinal());
			data.putString("qua", qua);
			data.putInt("ReqId", requestId);
			ServiceHelper.sendRequest("qrom.compoent.tcm.action.req", serviceName, "Key_Bundle", data);

		}
		catch (Exception e) 
		{
			LogUtil.LogE("TCMManager", e);
		}
	}

	/**
	 * unregister the savedToken <br>
	 * 
	 * @param callback
	 *            the callback like success token or failed error code
	 */
	public void unRegister(String tokenId, TCMUnRegisterCallback callback) 
	{
		try
		{
			// Unlike register, the callback goes straight into ContextHolder under a fresh id, and
			// no network or ROM readiness check is made.
			int requestId =  ProcessUtil.nextRequestId();
			ContextHolder.getInstance().putCallback(requestId, callback);
			
			TmsConstant$eTCMMode tcmMode = ContextHolder.getInstance().getTcmMode();
			String nowPkgName = ContextHolder.getInstance().getContext().getPackageName();

			String serviceName = null;
			switch (tcmMode) 
			{
				case StandAlone: 
				{
					serviceName = nowPkgName;
				}
				break;
				
				case RomIntegration:
				case Framework:
				{
					serviceName = ServiceHelper.hostPackage;
				}
				break;
					
				default:
				{
					// A null callback is allowed; the unsupported-mode failure is then simply
					// dropped.
					if (callback != null)
						callback.onFailed(102);
					return;
				}
			}
				
			Bundle data = new Bundle();
			data.putString("reqMethod", "unRegister");
			data.putString("packageName", nowPkgName);
			data.putInt("tcmMode", tcmMode.ordinal());
			data.putString("tokenId", tokenId);
			data.putInt("ReqId", requestId);
			ServiceHelper.sendRequest("qrom.compoent.tcm.action.req", serviceName, "Key_Bundle", data);
		} catch (Exception e) {
			LogUtil.LogE("TCMManager", e);
		}
	}

	/**
	 * set the status of tcm sdk <br>
	 * @param closeAll
	 *            true：close push service;false ：open push service
	 */
	public void setCloseAll(final boolean closeAll) 
	{
		try
		{
			LogUtil.LogD("TCMManager", "TCMManager setCloseAll...");
			
			// The setting is saved locally first. The service is told through a main-looper post
			// with zero delay, so it runs on a later pass of the main loop, after this method
			// returns.
			PushSettings.getInstance().setCloseAll(closeAll);
			
			final String nowPkgName = ContextHolder.getInstance().getContext().getPackageName();

			Handler mHandler = new Handler(Looper.getMainLooper());
			Runnable runnable = new Runnable() 
			{
				public void run() 
				{
					ServiceHelper.setCloseAll(nowPkgName, closeAll);
				}
			};

			mHandler.postDelayed(runnable, 0);
		} catch (Throwable e) 
		{
			LogUtil.LogW("TCMManager", e);
		}
	}
	
	public void registerTCMServiceObserver(TCMServiceObserver observer)
	{
		serviceObserver = observer;
	}

	/**
	 * get tcm sdk runModel. <br>
	 * @return int runModel
	 */
	
	
	public int getSdkMode()
	{
		// Mapping: RomIntegration to 1, StandAlone to 2, StandAlone_NoPush to 3, Framework to 4,
		// and anything else stays 0.
		int mode = 0;
		TmsConstant$eTCMMode  tcmMode = ContextHolder.getInstance().getTcmMode( );
		
		switch(tcmMode)
		{
			case RomIntegration:
			{
				mode = 1;
			}
			break;
			
			case StandAlone:
			{
				mode = 2;
			}
			break;

			case StandAlone_NoPush:
			{
				mode = 3;
			}
			break;

			case Framework:
			{
				mode = 4;
			}
			break;
			
			default:
				break;
		}
		
		return mode;
	}
	
	/**
	 * release
	 */
	public void release() 
	{
		LogUtil.LogD("TCMManager", "TCMManager release...");
		// Clearing the singleton means the next initInstance builds a new instance and reruns the
		// whole background startup.
		instance = null;

		Context context = ContextHolder.getInstance().getContext();
		if (context != null)
		{
			unInitReceiver(context);
		}
	}

	@Override
	protected void finalize() throws Throwable 
	{
		LogUtil.LogD("TCMManager", "TCMManager finalize...");

		// Also unregisters here in case release was not called. unInitReceiver nulls the field, so
		// a second call does nothing.
		Context context = ContextHolder.getInstance().getContext();
		if (context != null)
		{
			unInitReceiver(context);
		}
		super.finalize();
	}

	public void initReceiver(Context context) 
	{
		// Only the main process listens for broadcasts, matching the main-process-only token
		// check.
		if (!ServiceHelper.isMainProcess()) 
		{
			LogUtil.LogD("TCMManager", "TCMManager initReceiver return...");
			return;
		}

		// The null check stops double registration. One receiver is registered under two filters;
		// the second needs the package data scheme because package broadcasts carry a package URI.
		if (detectionReceiver == null) 
		{
			detectionReceiver = new DetectionReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("com.component.push.netflg.test");
			filter.addAction("com.component.push.netflg.release");
			ServiceHelper.registerReceiver(context, detectionReceiver, filter);

			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("android.intent.action.PACKAGE_ADDED");
			filter2.addAction("android.intent.action.PACKAGE_REMOVED");
			filter2.addAction("android.intent.action.PACKAGE_REPLACED");
			filter2.addDataScheme("package");
			ServiceHelper.registerReceiver(context, detectionReceiver, filter2);
		}
	}

	public void unInitReceiver(Context context)
	{
		if (detectionReceiver != null)
		{
			// The field is nulled after unregistering so that initReceiver can register again
			// later.
			ServiceHelper.unregisterReceiver(context, detectionReceiver);
			detectionReceiver = null;
		}
	}

	@Override
	public String getListerName() 
	{
		return  TCMManager.class.getSimpleName();
	}

	@Override
	public void onNotify(Event Msg) 
	{
		// A service start passes the stored observer to the new TCMService, and a guid update
		// re-runs the token check.
		switch (Msg.id)
		{
			case EVENT_TCMSERVICE_STARTUP:	
			{
				if( TCMService.getInstance() != null && serviceObserver != null)
				{
					TCMService.getInstance().setObserver(serviceObserver);
				}
			}
			break;
			
			case EVENT_UPDATE_GUID:
			{
				LogUtil.LogD("TCMManager", "TCMManger EVENT_UPDATE_GUID");
				this.checkIfNeedRegisterAgain();
			}
			break;
			
			default:
				break;
		}	
	}

	/**
	 * Holds the manager it was created for and routes broadcasts back into that manager's token
	 * check.
	 */
	public static class DetectionReceiver extends BroadcastReceiver 
	{
	  public DetectionReceiver(TCMManager wrap) {
	    manager = wrap;
	  }

	  final TCMManager manager;

	  @Override
	  public void onReceive(Context context, Intent intent) {
	    try {
	      LogUtil.LogD("TCMManager", "DetectionReceiver receive broadcast is " + intent);

	      String action = intent.getAction();

	      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) 
	      {
	        Context activityContex = ContextHolder.getInstance().getContext();
	        // Without a held context there is nothing to check against, so the broadcast is
	        // ignored.
	        if (activityContex == null) {
	          return;
	        }

	        String nowPkgName = activityContex.getPackageName();
	        if ((ServiceHelper.hostPackage != null
	            && ServiceHelper.hostPackage.equals(nowPkgName))
	            || ServiceHelper.hostPackage == null) 
	        {

	        }

	        boolean isNetOk = NetworkUtil.isNetworkAvailable(activityContex);
        
	        // Only a change that leaves the network available triggers a retry; losing
	        // connectivity does nothing here.
	        if (isNetOk)
	        {
	          LogUtil.LogD("TCMManager", "DetectionReceiver net is ok");
          
	          manager.checkIfNeedRegisterAgain();
	        }

	      } 
	      else if ("com.component.push.netflg.test".equals(action)
	          || "com.component.push.netflg.release".equals(action))
	      {	  
	    	  // Clearing storage removes the token, which forces checkIfNeedRegisterAgain to send
	    	  // a new register request.
	    	  RegisterStorage.getInstance().clear();
	    	  manager.checkIfNeedRegisterAgain();  
	      } 
	      else if ("android.intent.action.PACKAGE_ADDED".equals(action)
	                   || "android.intent.action.PACKAGE_REMOVED".equals(action)
	            || "android.intent.action.PACKAGE_REPLACED".equals(action))
	      {
	        if( ServiceHelper.isMainProcess())
	        {
	          LogUtil.LogD("TCMManager", "DetectionReceiver refeshtcmmod");

	          // After any package change the mode is recomputed and the service is started or
	          // bound as at startup, since the host package may have appeared or gone away.
	          TmsConstant$eTCMMode tcmMode = ContextHolder.getInstance().refreshTcmMode();
	          switch (tcmMode) 
	          {
	          	 case RomIntegration:
	          	 {
	          		if (!ServiceHelper.isServiceRunning(ServiceHelper.hostPackage))
	          		{
	          			ServiceHelper.startService(context, ServiceHelper.hostPackage);
	          		}
	          		ServiceHelper.bindService(context);
	          	 }
	          	 break;
          				
	          	 case Framework:
	          	 {
	          		ServiceHelper.bindService(context);
	          	 }
	          	 break;
          					
	          	 case StandAlone: {
	          		ServiceHelper.startService(context, context.getPackageName());
	          	}
	          	break;

	          	default:
	          		break;
	          }
	        }
          
	        if( !GuidManager.isSelfHosted()  )
	        {
	        	LogUtil.LogD("TCMManager", "remove add repleace apk =" + intent.getData().getSchemeSpecificPart());
        	
	        	String storedProc = RegisterStorage.getInstance().getServicePackage( );
	        	String frameProc = ServiceHelper.hostPackage;
	        	// Example: stored service package "a" and current host package "b" leads to
	        	// clearing storage and re-registering. An empty stored value never triggers this.
	        	if(  !StringUtils.isEmpty(storedProc) && !storedProc.equals(frameProc) )
	        	{
	        		RegisterStorage.getInstance().clear();
                
	                manager.checkIfNeedRegisterAgain();
	        	}
	        }
	      } 
	    } catch (Exception e) {
	      // Only Exceptions are caught here; an Error thrown while handling the broadcast still
	      // propagates.
	      Log.e("TCMManager", "DetectionReceiver handling failed", e);
	    }
	  }

	}
}
