/*
 * Base callback target for one short HTTP request. The constructor allocates a native peer, and
 * `ShortConnMgr` passes its pointer to the native request calls. The callbacks do nothing here,
 * except `onReceive`, which accepts every URL. `destory` frees the peer once, whether called after
 * a response or from the finaliser.
 */
package qrom.component.push.net.cnet;

import qrom.component.push.base.utils.LogUtil;

/**
 * ShortConnObserver
 * 
 * 
 */
public class ShortConnObserver {

	/**
	 * Passed to native request calls; 0 means native init failed or the peer was freed.
	 */
	public int mNativeShortConnObserverPtr = 0;

	public ShortConnObserver() {
		try {
			mNativeShortConnObserverPtr = nativeInit();
		} catch (Throwable e) {
			LogUtil.LogW("ShortConnObserver", e);
		}
	}

	/**
	 * Default callbacks do nothing; `ShortConnMgr.ShortConnObserverImpl` overrides them all.
	 */
	public void onResponse(boolean timeout, byte[] data, int len) {
	}

	public void onException(String log) {
	}

	/**
	 * Returning true accepts the source URL.
	 */
	public boolean onReceive(String srcUrl) {
		return true;
	}

	public void onTimeout() {
	}

	public void onClose() {
	}

	/**
	 * The pointer is reset to 0 so that the call from `onResponse` and the later one from
	 * `finalize` do not free the peer twice.
	 */
	public void destory() {
		try {
			if (mNativeShortConnObserverPtr != 0) {
				nativeDestory(mNativeShortConnObserverPtr);
				mNativeShortConnObserverPtr = 0;
			}
		} catch (Throwable e) {
			LogUtil.LogW("ShortConnObserver", e);
		}
	}

	private native void nativeDestory(int ptr);

	private native int nativeInit();

	@Override
	protected void finalize() throws Throwable {
		try {
			LogUtil.LogD("ShortConnObserver", "ShortConnObserver finalize...");
			destory();
		} catch (Throwable e) {
			// Unlike the other error paths, a failure here prints the stack trace rather than
			// going through `LogUtil`.
			e.printStackTrace();
		} finally {
			super.finalize();
		}
	}
}
