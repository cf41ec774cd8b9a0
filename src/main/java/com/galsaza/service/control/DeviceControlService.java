/*
 * Issues three device-control actions: reading control info, setting the channel and setting the
 * volume. Each method looks up the device's service through ServiceManager.serviceFinder and
 * reports an error named after the action if none is found. Otherwise it executes the matching
 * Cling action and forwards either the output map through notifySuccess, or the UPnP response and
 * message through notifyFailure. Exceptions raised while finding the service or starting the
 * action are reported through notifyError and never thrown to the caller.
 */
package com.galsaza.service.control;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.renderingcontrol.callback.GetControlDeviceInfo;
import org.teleal.cling.support.renderingcontrol.callback.SetChannel;
import org.teleal.cling.support.renderingcontrol.callback.SetVolume;

import com.galsaza.service.ServiceManager;
import com.galsaza.service.upnp.ServiceBase;
import com.galsaza.service.upnp.ServiceCallback;

public class DeviceControlService extends ServiceBase {
	public static void getControlDeviceInfo(Device device, final ServiceCallback callback) {
		try {
			Service service = ServiceManager.serviceFinder.findService(device);
			if (service == null) {
				notifyError(new Exception("GetControlDeviceInfo Error"), callback);
				return;
			}
			// The device's UDN, as a string, is passed as the action argument together with the
			// service; if device is null, getIdentity throws by this point at the latest, and the
			// catch reports it.
			execute(new GetControlDeviceInfo(service, device.getIdentity().getUdn().toString()) {
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse response,
						String message) {
					ServiceBase.notifyFailure("GetControlDeviceInfo", response, message,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void setChannel(int channel, Device device, final ServiceCallback callback) {
		try {
			Service service = ServiceManager.serviceFinder.findService(device);
			if (service == null) {
				notifyError(new Exception("SetChannel Error"), callback);
				return;
			}
			// The channel is passed to SetChannel as given; this method makes no range check.
			execute(new SetChannel(service, channel) {
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse response,
						String message) {
					ServiceBase.notifyFailure("SetChannel", response, message,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void setVolume(long volume, Device device, final ServiceCallback callback) {
		try {
			Service service = ServiceManager.serviceFinder.findService(device);
			if (service == null) {
				notifyError(new Exception("SetVolume Error"), callback);
				return;
			}
			// The volume is a long and is passed to SetVolume as given, with no clamping in this
			// method.
			execute(new SetVolume(service, volume) {
				@Override
				public void failure(ActionInvocation invocation, UpnpResponse response,
						String message) {
					ServiceBase.notifyFailure("SetVolume", response, message,
							callback);
				}

				@Override
				public void success(ActionInvocation invocation) {
					ServiceBase.notifySuccess(invocation.getOutputMap(), callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}
}
