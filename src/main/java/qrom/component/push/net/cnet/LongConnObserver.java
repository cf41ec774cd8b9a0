/*
 * Base callback target for the long connection. The constructor allocates a native peer whose
 * pointer the manager passes to the native connect call. The callback methods do nothing here;
 * subclasses override them.
 */
package qrom.component.push.net.cnet;

import qrom.component.push.base.utils.LogUtil;

public class LongConnObserver {
	/**
	 * 0 when native init failed or after `destory`.
	 */
	public int mNatviePtr = 0;

	public LongConnObserver() {
		try {
			mNatviePtr = nativeInit();
		} catch (Throwable e) {
			LogUtil.LogW("LongConnObserver", e);
		}
	}

	/**
	 * No-op defaults; `LongConnMgr.LongConnObserverImpl` overrides all four.
	 */
	public void onResponse(boolean timeout, byte[] data, int len) {
	}

	public void onException(String message) {
	}

	public void onTimeout() {
	}

	public void onClose() {
	}

	/**
	 * Resetting to 0 makes a second call, such as from the finaliser, do nothing.
	 */
	public void destory() {
		try {
			if (mNatviePtr != 0) {
				nativeDestory(mNatviePtr);
				mNatviePtr = 0;
			}
		} catch (Throwable e) {
			LogUtil.LogW("LongConnObserver", e);
		}
	}

	private native int nativeInit();

	private native void nativeDestory(int ptr);

	@Override
	protected void finalize() throws Throwable {
		try {
			destory();
		} catch (Throwable e) {
			LogUtil.LogE("LongConnObserver", e);
		} finally {
			super.finalize();
		}
	}
}
