/*
 * Sends multiroom control commands to speakers as HTTP requests to their httpapi.asp endpoint.
 * Slaves are always addressed through the master's IP, with the slave's IP embedded in the
 * command. Each method builds the URL, adds an Accept-Language header from LocaleUtils, and passes
 * both to the shared helper's postJsonAsync. Most methods wrap the reply in an anonymous
 * EmptyCallback that turns it into the nested callback interfaces, while a few hand the caller's
 * callback straight through. The class keeps no state, so calls are independent and can be made in
 * any order.
 */
package com.galsaza.api;

import android.util.Log;

import com.utils.Logger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.LocaleUtils;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.utils.http.OkHttpHelper.NameValue;
import com.galsaza.utils.http.SharedOkHttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiroomApi {

	/**
	 * Asks the master for its slaves and builds one DeviceItem per entry of "slave_list". Each
	 * item gets role "slave" and has the master's uuid and name copied from the master argument,
	 * not from the reply.
	 */
	public static void getSlaveList(DeviceItem master, final SlaveListCallback callback) {
		String url = "http://" + master.ip + "/httpapi.asp?command=multiroom:getSlaveList";
		Log.v("slavelist", "getSlaveList entry" + url);
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				// A null reply goes through onFailure, so the caller sees it in onError as a
				// generic exception rather than as an empty list.
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}
				List<DeviceItem> slaves = new ArrayList<>();
				// When getCurrentDevice returns null, the reply is dropped and onError is called
				// instead of onSlaveList.
				if (DeviceNameUtils.getCurrentDevice(WAApplication.context) != null) {
					try {
						// Any JSON error, such as a missing key or a wrong type, is only printed.
						// The items parsed before it are still delivered. For example, if the
						// third entry lacks "uuid", the callback receives the first two slaves.
						JSONObject object = new JSONObject(response.text);
						if (object.has("slave_list")) {
							JSONArray array = object.getJSONArray("slave_list");
							for (int i = 0; i < array.length(); i++) {
								DeviceItem deviceItem = new DeviceItem();
								// Reuses object for the current entry, which is safe because the
								// outer object is not needed once the array has been taken from
								// it.
								object = array.getJSONObject(i);
								deviceItem.ip = object.getString("ip");
								// Only the string "0" maps to "unmask"; any other value, such as
								// "1", maps to "mask".
								if (object.getString("mask").equals("0")) {
									deviceItem.maskState = "unmask";
								} else {
									deviceItem.maskState = "mask";
								}
								deviceItem.role = "slave";
								deviceItem.version = object.getString("version");
								deviceItem.uuid = object.getString("uuid");
								deviceItem.name = object.getString("name");
								deviceItem.ssid = object.getString("ssid");
								deviceItem.masterUuid = master.uuid;
								deviceItem.masterName = master.name;
								int volume = object.getInt("volume");
								object.getString("mute");
								int channel = object.getInt("channel");
								// Channel and volume go into the slave's playback object, which is
								// tagged with the slave's uuid.
								deviceItem.playback.setUuid(deviceItem.uuid);
								deviceItem.playback.setChannel(channel);
								deviceItem.playback.setVolume(volume);
								slaves.add(deviceItem);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					if (callback != null) {
						callback.onSlaveList(slaves);
					}
				} else {
					onFailure(new Exception("err"));
				}
			}

			@Override
			public void onFailure(Exception ex) {
				if (callback != null) {
					callback.onError(ex);
				}
			}
		});
	}

	/**
	 * Sends the new name as UTF-8, URL-encoded, to the device at master.ip. When
	 * AppConfig.useHexDeviceName is on and the name contains '#', the command becomes
	 * setHexDeviceName with the name's bytes in uppercase hex.
	 */
	public static void setDeviceName(DeviceItem master, String name, final EmptyCallback callback) {
		String url = "";
		try {
			// If encoding throws, url stays empty unless the hex branch below replaces it. Since
			// Java requires UTF-8 support, the catch is not expected to run.
			url = "http://" + master.ip + "/httpapi.asp?command=setDeviceName:" + URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if(AppConfig.useHexDeviceName && name.contains("#")) {
			// 把名称转成16进制
			byte[] buf = name.getBytes();
			String nameHex = DeviceNameUtils.bytesToHex(buf);
			url = "http://" + master.ip + "/httpapi.asp?command=setHexDeviceName:" + nameHex.toUpperCase();
		}

		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		// The caller's callback receives the helper's result directly, with no null checks or
		// parsing.
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, callback);
	}

	/**
	 * The one-argument URLEncoder.encode uses the platform default charset. The slave's IP and the
	 * name are separated by colons after the command.
	 */
	public static void setSlaveDeviceName(DeviceItem master, DeviceItem slave, String name, final EmptyCallback callback) {
		/// <slave_ip>:<name>.
		String url = "http://" + master.ip + "/httpapi.asp?command=multiroom:SlaveDeviceName:" + slave.ip + ":" + URLEncoder.encode(name);
		System.out.println("setSlaveDeviceName:" + url);
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, callback);
	}

	/**
	 * Sends SlaveUnMask to the master and passes the reply text to onResult without looking at it.
	 * A device-reported refusal therefore arrives as a result, not as an error.
	 */
	public static void unmaskSlave(String masterIP,String slaveIP, final StringCallback callback) {
		String url = "http://" + masterIP + "/httpapi.asp?command=multiroom:SlaveUnMask:" + slaveIP;
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}
				if (callback != null) {
					callback.onResult(response.text);
				}
			}

			@Override
			public void onFailure(Exception ex) {
				if (callback != null) {
					callback.onError(ex);
				}
			}
		});
	}

	/**
	 * Sends SlaveMask to the master and handles the reply exactly like unmaskSlave.
	 */
	public static void maskSlave(String masterIP,String slaveIP, final StringCallback callback) {
		String url = "http://" + masterIP + "/httpapi.asp?command=multiroom:SlaveMask:" + slaveIP;
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}
				if (callback != null) {
					callback.onResult(response.text);
				}
			}

			@Override
			public void onFailure(Exception ex) {
				if (callback != null) {
					callback.onError(ex);
				}
			}
		});
	}

	/**
	 * Asks the master to remove the slave with SlaveKickout. The reply text is passed through
	 * unread.
	 */
	public static void exitGroup(String masterIP, String slaveIP, final StringCallback callback) {
		String url = "http://" + masterIP + "/httpapi.asp?command=multiroom:SlaveKickout:" + slaveIP;
		Log.v("exitGroup", "exitGroup:" + url);
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}
				if (callback != null) {
					callback.onResult(response.text);
				}
			}

			@Override
			public void onFailure(Exception ex) {
				if (callback != null) {
					callback.onError(ex);
				}
			}
		});
	}

	/**
	 * onSlaveList can receive an empty list, for example when the reply has no "slave_list" or its
	 * first entry fails to parse.
	 */
	public interface SlaveListCallback {
		void onSlaveList(List<DeviceItem> slaveList);

		void onError(Throwable e);
	}

	public interface StringCallback {
		void onResult(String text);

		void onError(Throwable e);
	}

	/**
	 * pass carries the "psk" value and mode the raw "securemode" string from getNetwork.
	 */
	public interface SecureModeCallback {
		void onResult(String pass, String mode);

		void onError(Throwable e);
	}

	/**
	 * Reads the device's own network security settings from getNetwork and reports them through
	 * SecureModeCallback. After a reply arrives, this method always calls onResult, even when
	 * parsing fails.
	 */
	public static void getNetwork(final DeviceItem device,final SecureModeCallback callback) {
		String url = "http://" + device.ip + "/httpapi.asp?command=getNetwork";
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}

				// repair a trailing comma before the closing brace
				if (response.text.length() > 7) {
					// For example, {"securemode":"0",} ends in a quote, comma and brace. Cutting
					// the last two characters and appending "}" gives {"securemode":"0"}, which
					// parses.
					if (response.text.endsWith("\",}")) {
						String text1 = response.text.substring(0, response.text.length() - 2);
						text1 += "}";
						response.text = text1;
					}
				}

				String psk = "";
				String securemode = "";
				try {
					JSONObject object = new JSONObject(response.text);
					securemode = object.getString("securemode");
					// Mode "0" always reports an empty psk. Mode "1" reports "psk" if present and
					// an empty string otherwise.
					if (securemode.equals("0")) {
						psk = "";
						if (callback != null) {
							callback.onResult(psk, securemode);
						}
						return;
					} else if (securemode.equals("1")) {
						if (object.has("psk")) {
							psk = object.getString("psk");
						} else {
							psk = "";
						}
						if (callback != null) {
							callback.onResult(psk, securemode);
						}
						return;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Reached when securemode is neither "0" nor "1", or when parsing throws. If
				// "securemode" itself is missing, both values are empty strings.
				if (callback != null) {
					callback.onResult(psk, securemode);
				}
			}

			@Override
			public void onFailure(Exception ex) {
				if (callback != null) {
					callback.onError(ex);
				}
			}
		});
	}

	/**
	 * Fire-and-forget: there is no callback, the reply is only logged, and failures are dropped
	 * without notice.
	 */
	public static void setSlaveChannel(DeviceItem master, DeviceItem slaveDevice, final int channel) {
		String url = "http://" + master.ip + "/httpapi.asp?command=multiroom:SlaveChannel:" + slaveDevice.ip + ":" + channel;
		Log.v("slaveChannel", "slaveChannel" + url);
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}
				Log.v("slaveChannel", response.text + "channel=" + channel);
			}

			@Override
			public void onFailure(Exception ex) {
			}
		});
	}

	/**
	 * Works like setSlaveChannel but with SlaveVolume, and it prints the stack trace of a failed
	 * request.
	 */
	public static void setSlaveVolume(DeviceItem master, DeviceItem slaveDevice, final int volume) {
		String url = "http://" + master.ip + "/httpapi.asp?command=multiroom:SlaveVolume:" + slaveDevice.ip + ":" + volume;
		Log.v("slaveVolume", "slaveVolume" + url);
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, new EmptyCallback() {
			@Override
			public void onSuccess(Object cookie) {
				if (cookie == null) {
					onFailure(new Exception("err"));
					return;
				}
				ApiResponse response = (ApiResponse) cookie;
				if (response == null) {
					onFailure(new Exception("err"));
					return;
				}
				Log.v("slaveVolume", response.text + "Volume=" + volume);
			}

			@Override
			public void onFailure(Exception ex) {
				ex.printStackTrace();
			}
		});
	}

	/**
	 * Asks the master for getStatusEx on the slave's IP. The raw result goes to the caller's
	 * callback, which must parse it.
	 */
	public static void getSlaveStatus(DeviceItem master, DeviceItem slaveDevice, final EmptyCallback callback) {
		String url = "http://" + master.ip + "/httpapi.asp?command=getStatusEx:ip:" + slaveDevice.ip;
		Logger.log("slaveVolume = " + url);
		List<NameValue> headers = new ArrayList<>();
		headers.add(new NameValue("Accept-Language", LocaleUtils.getAcceptLanguage()));
		SharedOkHttpHelper.getInstance().postJsonAsync(headers, url, callback);
	}
}
