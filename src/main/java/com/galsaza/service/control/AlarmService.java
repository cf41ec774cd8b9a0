/*
 * Sends alarm-queue actions to a device and reports each outcome through a ServiceCallback. Each
 * action method looks up the device's service through ServiceManager.serviceFinder and reports an
 * error if none is found. Otherwise it executes a Cling action whose success handler forwards the
 * invocation's output map, and whose failure handler forwards the UPnP response and message under
 * the action's name. getTotalAlarmQueue builds on getAlarmQueue: it fetches the queue named
 * "TotalAlarmQueue" and turns its AlarmContext output into a list of AlarmInfo objects.
 */
package com.galsaza.service.control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmContextParser;
import org.teleal.cling.support.renderingcontrol.callback.alarm.DeleteAlarmQueue;
import org.teleal.cling.support.renderingcontrol.callback.alarm.SetAlarmQueue;

import com.galsaza.service.ServiceManager;
import com.galsaza.service.upnp.ServiceBase;
import com.galsaza.service.upnp.ServiceCallback;

public class AlarmService extends ServiceBase {
	public static void deleteAlarmQueue(Device device, String queueName, final ServiceCallback callback) {
		try {
			// A null service means no matching service was found, so the method reports an error
			// and the action is never executed.
			Service service = ServiceManager.serviceFinder.findService(device);
			if (service == null) {
				notifyError(new Exception("DeleteAlarmQueue Error"), callback);
				return;
			} 
			execute(new DeleteAlarmQueue(service, queueName) {
				@Override
				public void success(ActionInvocation invocation) {
					System.out.println(invocation.getOutputMap());
					ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse response,
						String message) {
					ServiceBase.notifyFailure("DeleteAlarmQueue", response, message,
							callback);
				}
			});
		} catch (Exception e) {
			// Any exception thrown while finding the service or creating and executing the action
			// goes to notifyError instead of reaching the caller.
			notifyError(e, callback);
		}
	}

	public static void getAlarmQueue(Device device, String queueName,
			final ServiceCallback callback) {
		try {
			Service service = ServiceManager.serviceFinder.findService(device);
			if (service == null) {
				notifyError(new Exception("GetAlarmQueue Error"), callback);
				return;
			} 
			execute(new org.teleal.cling.support.renderingcontrol.callback.alarm.GetAlarmQueue(service, queueName) {
				@Override
				public void success(ActionInvocation invocation) {
					System.out.println(invocation.getOutputMap());
					ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse response,
						String message) {
					ServiceBase.notifyFailure("GetAlarmQueue", response, message,
							callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void setAlarmQueue(Device device, AlarmInfo alarm, final ServiceCallback callback) {
		try {
			Service service = ServiceManager.serviceFinder.findService(device);
			if (service == null) {
				notifyError(new Exception("SetAlarmQueue Error"), callback);
				return;
			} 
			execute(new SetAlarmQueue(service, alarm) {
				@Override
				public void success(ActionInvocation invocation) {
					System.out.println(invocation.getOutputMap());
					ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse response,
						String message) {
					ServiceBase.notifyFailure("SetAlarmQueue", response, message,
							callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void getTotalAlarmQueue(Device device, final ServiceCallback callback) {
		// Wraps the caller's callback so that the raw output map is parsed before the caller sees
		// it.
		getAlarmQueue(device, "TotalAlarmQueue", new ServiceCallback() {
			@Override
			public void onSuccess(Map map) {
				try {
					// If the AlarmContext entry is missing, toString throws; that exception, like
					// a parse failure, lands in the catch below and reaches the caller through
					// onFailure.
					List<AlarmInfo> alarms = AlarmContextParser.parse(map.get("AlarmContext").toString());
					Map result = new HashMap<>();
					result.put("AlarmContext", alarms);
					if (callback != null)
						callback.onSuccess(result);
					System.out.println(result);
				} catch (Exception e) {
					// An exception thrown by the caller's own onSuccess is also caught here and
					// passed on to onFailure.
					onFailure(e);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// Both paths check for a null callback, so a caller may pass null and simply
				// receives no notification.
				if (callback != null)
					callback.onFailure(error);
			}
		});
	}
}
