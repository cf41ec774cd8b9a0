/*
 * Issues single rendering-control requests to a device: fetching control device info, setting the
 * channel and setting the volume. Each method finds the device's rendering service; when there is
 * none, it reports an error named after the action and returns. Otherwise it hands execute an
 * anonymous subclass whose three-argument override reports failure through deliverFailure and
 * whose one-argument override forwards invocation.b() to deliverResult. Exceptions thrown while
 * building or executing the request reach the callback through deliverError.
 */
package com.galsaza.service.rendering;

import com.galsaza.service.locator.DeviceServiceLocator;
import com.galsaza.service.upnp.ServiceBase;
import com.galsaza.service.upnp.ServiceCallback;

import org.teleal.cling.model.action.c;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

public class RenderingControl extends ServiceBase
{
	public static void getControlDeviceInfo(Device device, final ServiceCallback callback) 
	{
		try 
		{
			Service _service = DeviceServiceLocator.getRenderingService(device);
			if (_service == null) {
				deliverError(new Exception("GetControlDeviceInfo Error"), callback);
				return;
			}
			
			// The id passed to the request comes from device.a().a(), read only after the service
			// lookup has succeeded.
			String _deviceId = device.a().a().toString();
			
			org.teleal.cling.support.renderingcontrol.callback.a_2 _getControlDeviceInfo = new org.teleal.cling.support.renderingcontrol.callback.a_2(_service, _deviceId)
			{
				@Override
				public void a(c invocation, UpnpResponse operation, String message)
				{
					ServiceBase.deliverFailure("GetControlDeviceInfo", operation, message, callback);
				}

				@Override
				public void a(c invocation)
				{
					ServiceBase.deliverResult(invocation.b(), callback);
				}
			};

			execute(_getControlDeviceInfo);
		} catch (Exception e) {
			deliverError(e, callback);
		}
	}
	
	/**
	 * The channel number goes to the request as given; no range check is made here.
	 */
	public static void setChannel(int channel, Device device, final ServiceCallback callback)
	{
		try
		{
			Service _service = DeviceServiceLocator.getRenderingService(device);
			if (_service == null) {
				deliverError(new Exception("SetChannel Error"), callback);
				return;
			}
			
			org.teleal.cling.support.renderingcontrol.callback.b _setChannel = new org.teleal.cling.support.renderingcontrol.callback.b(_service, channel)
			{
				@Override
				public void a(c invocation, UpnpResponse response, String message) 
				{
					ServiceBase.deliverFailure("SetChannel", response, message, callback);
				}
				
				@Override
				public void a(c invocation) 
				{
					ServiceBase.deliverResult(invocation.b(), callback);
				}
			};
			
			execute(_setChannel);
		} catch (Exception e) {
			deliverError(e, callback);
		}
	}

	/**
	 * Same flow as setChannel with a long volume, again passed through without a range check.
	 */
	public static void setVolume(long volume, Device device, final ServiceCallback callback)
	{
		try
		{
			Service _service = DeviceServiceLocator.getRenderingService(device);
			if (_service == null) {
				deliverError(new Exception("SetVolume Error"), callback);
				return;
			}
			
			org.teleal.cling.support.renderingcontrol.callback.c _setVolume = new org.teleal.cling.support.renderingcontrol.callback.c(_service, volume)
			{
				@Override
				public void a(c invocation, UpnpResponse response, String message) 
				{
					ServiceBase.deliverFailure("SetVolume", response, message, callback);
				}

				@Override
				public void a(c invocation) 
				{
					ServiceBase.deliverResult(invocation.b(), callback);
				}
			};
			
			execute(_setVolume);
		} catch (Exception e) {
			deliverError(e, callback);
		}
	}
}
