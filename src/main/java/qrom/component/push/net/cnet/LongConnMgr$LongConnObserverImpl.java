package qrom.component.push.net.cnet;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetLog;
import qrom.component.push.net.ConnInfo;

/**
 * The Class LongConnObserverImpl.
 */
public class LongConnMgr$LongConnObserverImpl extends LongConnObserver {

	final LongConnMgr mgr;
	/**
	 * Instantiates a new long conn observer impl.
	 * 
	 * @param tmgr
	 *            the owning manager
	 */
	public LongConnMgr$LongConnObserverImpl(LongConnMgr tmgr) {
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
			// A null data array throws here and is swallowed by the catch, so the listener is not
			// called and the flag is not set.
			NetLog.trace("Tcp recive " + data.length + " bytes");
			// Any received data marks the connection as up, even if it was earlier reported
			// closed.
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
		// The connection is closed before the listener hears of the error or timeout, so the
		// listener sees it already closed.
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
		// Clears the address so getConnInfo reflects no connection.
		ConnInfo info = mgr.connInfo;
		info.ip = null;
		info.port = 0;
		info.connected = false;
		if (mgr.listener != null) {
			mgr.listener.onLcClose();
		}
	}
}
