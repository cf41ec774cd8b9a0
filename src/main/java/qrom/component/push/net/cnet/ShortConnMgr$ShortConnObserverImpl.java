package qrom.component.push.net.cnet;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.net.ShortConnListener;

/**
 * The Class ShortConnObserverImpl.
 */
public class ShortConnMgr$ShortConnObserverImpl extends ShortConnObserver {

    final ShortConnMgr mgr;

    private ShortConnListener listener = null;

    public ShortConnMgr$ShortConnObserverImpl(ShortConnMgr inMgr, ShortConnListener observer) {
        super();
        mgr = inMgr;
        listener = observer;
    }

    @Override
    public void onResponse(boolean timeout, byte[] data, int len) {
        try {

            // An empty or null body is logged instead of delivered, and the listener is told
            // through its exception callback in that case.
            if (listener != null && data != null && len > 0) {
                listener.onHttpResponse(data, len);
            } else {
                LogUtil.LogD("ShortConnMgr", "ShortConnObserverImpl mAObserver=" + listener + " content=" + data + " len=" + len);
                if (listener != null) {
                    listener.onHttpException();
                }
            }

            // The native observer is released after a response; exception, timeout and close leave
            // it to finalize.
            super.destory();
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
    }

    @Override
    public void onException(String log) {
        if (listener != null) {
            listener.onHttpException();
        }
    }

    @Override
    public boolean onReceive(String srcUrl) {
        return true;
    }

    @Override
    public void onTimeout() {
        if (listener != null) {
            listener.onHttpTimeout();
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.onHttpClose();
        }
    }
}
