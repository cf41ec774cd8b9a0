/*
 * A Java wrapper around a native long-lived TCP connection. The constructor creates a native
 * handle and a `LongConnObserverImpl`. Its native pointer goes into the native connect call so
 * native code can report responses, errors, timeouts and closes back through it. The `connInfo`
 * field tracks the address and connected flag: a successful connect or any response sets it, and
 * `onClose` clears it. A close request posted on the `EventBus` closes the native connection too.
 */
package qrom.component.push.net.cnet;

import android.os.Process;

import qrom.component.push.base.events.Event;
import qrom.component.push.base.events.EventBus;
import qrom.component.push.base.events.EventConstans$ID;
import qrom.component.push.base.events.EventListener;
import qrom.component.push.base.utils.AppEnv;
import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetLog;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.net.ConnInfo;
import qrom.component.push.net.LongConnection;
import qrom.component.push.net.LongConnListener;
import qrom.component.push.net.LongConnProxy;

public class LongConnMgr implements EventListener, LongConnection {
	static final String TAG = LongConnMgr.class.getSimpleName();

	/**
	 * Native handle; 0 means none was created or it has been destroyed.
	 */
	private int nativePtr = 0;
	LongConnListener listener = null;
	private LongConnObserver observer = null;
	ConnInfo connInfo = new ConnInfo();

	private Object lock = new Object();

	public boolean isConnected() {
		return connInfo.connected;
	}

	public LongConnMgr(LongConnListener l) {
		// Runs before the native init.
		AppEnv.init(ContextHolder.getInstance().getContext());
		try {
			// If `nativeInit` throws, the listener and observer stay null, so `doLcConnect` later
			// returns `IP_NOK` and callbacks never reach a listener.
			nativePtr = nativeInit();
			this.listener = l;
			this.observer = new LongConnObserverImpl(this);
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}

		try {
			// Subscribes to `EVENT_CLOSE_LC` only; `onNotify` ignores other ids.
			EventBus.getInstance().register(new EventConstans$ID[] { EventConstans$ID.EVENT_CLOSE_LC }, this);
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}

	}

	@Override
	public ConnInfo getConnInfo() {
		return connInfo;
	}

	@Override
	public LongConnProxy.DO_LC_CONNECT_ST doLcConnect(String ip, int port) {
		LongConnProxy.DO_LC_CONNECT_ST ret = LongConnProxy.DO_LC_CONNECT_ST.IP_NOK;
		// Serialises connect attempts so `connInfo` is updated by one caller at a time.
		synchronized (lock) {
			if (null != observer) {
				if (doConnect(ip, port, observer.mNatviePtr)) {
					ret = LongConnProxy.DO_LC_CONNECT_ST.IP_OK;
					LogUtil.LogD(TAG, "dotcpConnect... ");
					connInfo.setAddress(ip, port);
					// Marks the connection up as soon as the native connect succeeds, before any
					// response arrives.
					connInfo.connected = true;
				}
			}
		}
		return ret;
	}

	@Override
	public int doLcSend(byte[] req) {
		// `req.length` is read here outside any try, so a null request throws to the caller.
		NetLog.trace("Tcp send " + req.length + " bytes");

		LogUtil.LogD(TAG, "Tcp send length=" + req.length + " bytes" + " pid="
				+ Process.myPid() + " apnname=" + NetworkUtil.getApnName());
		// Returns the native result, or -1 if the native call throws.
		return doAsyncRequest(req);
	}

	public void doLcClose() {
		LogUtil.LogD(TAG, "dotcpClose... ");
		doClose();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Frees the native handle and drops the event subscription when this object is
			// collected.
			destory();
			EventBus.getInstance().unregister(new EventConstans$ID[] { EventConstans$ID.EVENT_CLOSE_LC }, this);
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		} finally {
			super.finalize();
		}
	}

	private native int nativeInit();

	private native boolean nativeDoConnect(int ptr, String ip, int port,
			int observerPtr);

	private native int nativeDoAsyncRequest(int ptr, byte[] request);

	private native void nativeDestory(int ptr);

	private native int nativeDoClose(int ptr);

	public boolean doConnect(String ip, int port, int observerPtr) {
		boolean ret = false;
		try {
			ret = nativeDoConnect(nativePtr, ip, port, observerPtr);
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}
		return ret;
	}

	public int doAsyncRequest(byte[] request) {
		int ret = -1;
		try {
			ret = nativeDoAsyncRequest(nativePtr, request);
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}
		return ret;
	}

	public void doClose() {
		try {
			nativeDoClose(nativePtr);
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}
	}

	/**
	 * Zeroing the pointer makes a second call a no-op, so the explicit call and the finaliser
	 * cannot free the handle twice.
	 */
	public void destory() {
		try {
			if (nativePtr != 0) {
				nativeDestory(nativePtr);
				nativePtr = 0;
			}
		} catch (Throwable e) {
			LogUtil.LogW(TAG, e);
		}
	}

	@Override
	public String getListerName() {
		return LongConnMgr.class.getSimpleName();
	}

	@Override
	public void onNotify(Event e) {
		switch (e.id) {
		case EVENT_CLOSE_LC:
			LogUtil.LogD(TAG,
					"kytest qrom.component.push.action.closeLc doClose");
			doClose();
			break;

		default:
			break;
		}
	}

	/**
	 * The Class LongConnObserverImpl.
	 */
	public static class LongConnObserverImpl extends LongConnObserver {

		final LongConnMgr mgr;
		/**
		 * Instantiates a new long conn observer impl.
		 * 
		 * @param tmgr
		 *            the owning manager
		 */
		public LongConnObserverImpl(LongConnMgr tmgr) {
			super();
			mgr = tmgr;
		}

		/**
		 * On response.
		 * 
		 * @param data
		 *            the data
		 * @param len
		 *            the len
		 */
		@Override
		public void onResponse(boolean timeout, byte[] data, int len) {

			try {
				// A null `data` throws here and the catch logs it, so the listener is not told.
				NetLog.trace("Tcp recive " + data.length + " bytes");
				// Any response re-marks the connection as up.
				mgr.connInfo.connected = true;
				if (mgr.listener != null) {
				    mgr.listener.onLcResponse(data,len);
				}
			} catch (Throwable e) {
				LogUtil.LogW(LongConnMgr.TAG, e);
			}
		}

		/**
		 * On exception.
		 * 
		 * @param message
		 *            the message
		 */
		@Override
		public void onException(String message) {
			// Closes the native connection before telling the listener, so the listener sees the
			// closed state.
			mgr.doClose();
			if (mgr.listener != null) {
			    mgr.listener.onLcException(message);
			}
		}

		/**
		 * On timeout.
		 */
		@Override
		public void onTimeout() {
			mgr.doClose();
			if (mgr.listener != null) {
				mgr.listener.onLcTimeout();
			}
		}

		@Override
		public void onClose() {
			// Clears the address and flag before notifying, so `isConnected()` returns false
			// inside `onLcClose`.
			ConnInfo info = mgr.connInfo;
			info.ip = null;
			info.port = 0;
			info.connected = false;
			if (mgr.listener != null) {
				mgr.listener.onLcClose();
			}
		}
	}
}
