package qrom.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.StringUtils;
import qrom.component.push.base.utils.TmsConstant$eTCMMode;
import qrom.component.push.common.storage.RegisterStorage;
import qrom.component.push.core.ServiceHelper;
import qrom.component.push.guid.GuidManager;

public class TCMManager$DetectionReceiver extends BroadcastReceiver 
{
  public TCMManager$DetectionReceiver(TCMManager wrap) {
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
        
        if (isNetOk)
        {
          LogUtil.LogD("TCMManager", "DetectionReceiver net is ok");
          
          manager.checkIfNeedRegisterAgain();
        }

      } 
      else if ("com.component.push.netflg.test".equals(action)
          || "com.component.push.netflg.release".equals(action))
      {	  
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
        	if(  !StringUtils.isEmpty(storedProc) && !storedProc.equals(frameProc) )
        	{
        		RegisterStorage.getInstance().clear();
                
                manager.checkIfNeedRegisterAgain();
        	}
        }
      } 
    } catch (Exception e) {
      Log.e("TCMManager", "DetectionReceiver handling failed", e);
    }
  }

}
