/*
 * Sends alarm-queue requests to a device's rendering service and reports each outcome through a
 * ServiceCallback. The delete, get and set methods share one shape. Each locates the rendering
 * service, and reports an error and stops if there is none. Otherwise it builds an anonymous
 * subclass of the matching alarm class, whose one-argument override forwards invocation.b() to
 * deliverResult and whose three-argument override calls deliverFailure with the action name, then
 * passes it to execute. getTotalAlarmQueue builds on getAlarmQueue and converts the returned
 * AlarmContext text into a list of AlarmInfo.
 */
package com.galsaza.service.rendering;

import com.galsaza.service.locator.DeviceServiceLocator;
import com.galsaza.service.upnp.ServiceBase;
import com.galsaza.service.upnp.ServiceCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.action.c;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;
import org.teleal.cling.support.renderingcontrol.callback.alarm.d;

public class AlarmQueue extends ServiceBase
{
	/**
	 * Any exception from locating the service, building the request or execute is routed to
	 * deliverError, so the caller only hears back through the callback.
	 */
	public static void deleteAlarmQueue(Device device, String alarmID, final ServiceCallback callback)
	{
		try
		{
			Service _service = DeviceServiceLocator.getRenderingService(device);
			if (_service == null) {
				deliverError(new Exception("DeleteAlarmQueue Error"), callback);
				return;
			}
			
			org.teleal.cling.support.renderingcontrol.callback.alarm.b _deleteAlarmQueue = new org.teleal.cling.support.renderingcontrol.callback.alarm.b(_service, alarmID)
			{
				@Override
				public void a(c invocation) 
				{
					System.out.println(invocation.b());
					ServiceBase.deliverResult(invocation.b(), callback);
				}

				@Override
				public void a(c invocation, UpnpResponse response, String message) 
				{
					ServiceBase.deliverFailure("DeleteAlarmQueue", response, message, callback);
				}
			};
			
			execute(_deleteAlarmQueue);
		} catch (Exception e) {
			deliverError(e, callback);
		}
	}																		
	
	public static void getAlarmQueue(Device device, String alarmID, final ServiceCallback callback) {
		try {
			Service _service = DeviceServiceLocator.getRenderingService(device);
			if (_service == null) {
				deliverError(new Exception("GetAlarmQueue Error"), callback);
				return;
			}
			
			org.teleal.cling.support.renderingcontrol.callback.alarm.c _getAlarmQueue = new org.teleal.cling.support.renderingcontrol.callback.alarm.c(_service, alarmID)
			{
				@Override
				public void a(c invocation) 
				{
					System.out.println(invocation.b());
					ServiceBase.deliverResult(invocation.b(), callback);
				}

				@Override
				public void a(c invocation, UpnpResponse response, String message) 
				{
					ServiceBase.deliverFailure("GetAlarmQueue", response, message, callback);
				}
			};
			
			execute(_getAlarmQueue);
		} catch (Exception e) {
			deliverError(e, callback);
		}
	}
	
	public static void setAlarmQueue(Device device, AlarmInfo info, final ServiceCallback callback) 
	{
		try {
			Service _service = DeviceServiceLocator.getRenderingService(device);
			if (_service == null) {
				deliverError(new Exception("SetAlarmQueue Error"), callback);
				return;
			}
			
			d _setAlarmQueue = new d(_service, info)
			{
				@Override
				public void a(c invocation) 
				{
					System.out.println(invocation.b());
					ServiceBase.deliverResult(invocation.b(), callback);
				}

				@Override
				public void a(c invocation, UpnpResponse response, String message) 
				{
					ServiceBase.deliverFailure("SetAlarmQueue", response, message, callback);
				}
			};
			
			execute(_setAlarmQueue);
		} catch (Exception e) {
			deliverError(e, callback);
		}
	}
	
	public static void getTotalAlarmQueue(Device device, final ServiceCallback callback)
	{
		// TotalAlarmQueue is passed as the alarm id; the wrapper callback reshapes the result
		// before handing it on.
		getAlarmQueue(device, "TotalAlarmQueue", new ServiceCallback() {
			@Override
			public void onSuccess(Map _values)
			{
				try
				{
					// A result without AlarmContext makes get return null and toString throw. That
					// exception goes to onFailure and then to the outer callback, as does any
					// other exception here, including one from callback.onSuccess.
					String response = _values.get("AlarmContext").toString();		
					List<AlarmInfo> _alarmQueueInfo = org.teleal.cling.support.renderingcontrol.callback.alarm.a_2.b(response);
					Map<String, Object> _response = new HashMap();
					_response.put("AlarmContext", _alarmQueueInfo);
					
					// The outer callback may be null; the wrapper passed to getAlarmQueue never
					// is.
					if (callback != null) {
						callback.onSuccess(_response);
					}
											
					System.out.println(_response);
				} catch (Exception e) {
					onFailure(e);
				}
			}

			@Override
			public void onFailure(Throwable e) 
			{
				if (callback != null) {
					callback.onFailure(e);
				}
			}
		});
	}
}
