/*
 * Sends HTTP GET and POST requests through a native short-connection engine, choosing between
 * direct and proxied routes. Each request gets a fresh `ShortConnObserverImpl`, whose native
 * pointer goes to the native call so results come back to the caller's `ShortConnListener`. For a
 * proxy of type 1, the native side gets the proxy as "host:port" and the URL is unchanged. For
 * other proxy types, the URL is rewritten to go through the proxy host, and the split-off first
 * URL part is sent as an "x-online-host" header. The `do*` wrappers turn any native throwable into
 * a logged -1.
 */
package qrom.component.push.net.cnet;

import java.util.HashMap;

import qrom.component.push.base.utils.LogUtil;
import qrom.component.push.base.utils.NetLog;
import qrom.component.push.base.utils.NetworkUtil;
import qrom.component.push.base.utils.UrlUtil;
import qrom.component.push.net.ShortConnListener;
import qrom.component.push.net.ShortConnection;

public class ShortConnMgr implements ShortConnection {

    /**
     * Native engine handle; 0 after a failed init or `destory`.
     */
    private int nativePtr = 0;

    public ShortConnMgr() {
        try {
            nativePtr = nativeInit();
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
    }

    public int doGetReq(String url, ShortConnListener observer) {
        log("ShortConnMgr", "http get " + url);

        int ret;

        if (NetworkUtil.hasProxy()) {

            String hostIp = NetworkUtil.getProxyHost();
            int port = NetworkUtil.getProxyPort();
            String fullPath = null;
            HashMap headMap = new HashMap();

            // Example: proxy host "proxy" with port 80 gives `fullPath` "proxy:80", and the
            // request URL stays as given.
            if (1 == NetworkUtil.getProxyType()) {

                fullPath = hostIp + ":" + port;

                NetLog.info(" use ct proxy=" + fullPath);

            } else {

                String[] dis = UrlUtil.splitUrl(url);
                url = hostIp;
                if (!UrlUtil.hasScheme(hostIp)) {
                    url = "http://" + hostIp;
                }
                url += dis[1];
                NetLog.info(" use not ct proxy=" + fullPath);
                headMap.put("x-online-host", dis[0]);

            }

            // A new observer is made for each request, so callbacks for different requests never
            // share a listener.
            ret = doAsyncGetRequest(url,
                    new ShortConnObserverImpl(this, observer).mNativeShortConnObserverPtr, fullPath, headMap);
        } else {

            // Without a proxy, GET uses the plain native call and sends no header map.
            ret = doAsyncGetRequest(url, new ShortConnObserverImpl(this, observer).mNativeShortConnObserverPtr);
        }
        return ret;
    }

    @Override
    public int doPostReq(String url, byte[] data, int len, ShortConnListener observer) {

        // Delegates with no extra headers.
        return doPostReq(url, data, len, observer, null);
    }

    @Override
    public int doPostReq(String url, byte[] data, int len, ShortConnListener observer, HashMap head) {

        log("ShortConnMgr", "http post " + url + " len=" + len);

        int ret;

        // Copies the caller's headers so that adding "x-online-host" never changes the caller's
        // map.
        HashMap headMap = new HashMap();

        if (head != null) {
            headMap.putAll(head);
        }

        if (NetworkUtil.hasProxy()) {

            String hostIp = NetworkUtil.getProxyHost();
            int port = NetworkUtil.getProxyPort();
            String fullPath = null;

            if (1 == NetworkUtil.getProxyType()) {
                fullPath = hostIp + ":" + port;

                NetLog.info(" use ct proxy=" + fullPath);

            } else {

                String[] dis = UrlUtil.splitUrl(url);
                url = hostIp;
                if (!UrlUtil.hasScheme(hostIp)) {
                    url = "http://" + hostIp;
                }
                url += dis[1];
                NetLog.info(" use not ct proxy=" + url);
                headMap.put("x-online-host", dis[0]);

            }
            ret = doAsyncPostRequest(url, data, len, new ShortConnObserverImpl(this, observer).mNativeShortConnObserverPtr, fullPath,
                    headMap);
        } else {

            // Unlike GET, the direct POST still passes the header map, with a null proxy.
            ret = doAsyncPostRequest(url, data, len, new ShortConnObserverImpl(this, observer).mNativeShortConnObserverPtr, null, headMap);
        }
        return ret;
    }

    private static void log(String tag, String msg) {

        String info = msg;
        NetLog.trace(info);

        LogUtil.LogD(tag, info);
    }

    /**
     * Each wrapper returns -1 when the native call throws, including when the native library
     * failed to load.
     */
    public int doAsyncGetRequest(String url, int observerPtr) {
        int ret = -1;
        try {
            ret = nativeDoAsyncGetRequest(nativePtr, url, observerPtr);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return ret;
    }

    public int doAsyncGetRequest(String url, int observerPtr, String proxy, HashMap property) {
        int ret = -1;
        try {
            ret = nativeDoAsyncGetRequest2(nativePtr, url, observerPtr, proxy, property);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return ret;
    }

    /**
     * This form passes no observer pointer, so no listener callbacks can follow.
     */
    public int doAsyncPostRequest(String url, String content, int len) {
        int ret = -1;
        try {
            ret = nativeDoAsyncPostRequest1(nativePtr, url, content, len);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return ret;
    }

    public int doAsyncPostRequest(String url, byte[] content, int len, int observerPtr) {
        int ret = -1;
        try {
            ret = nativeDoAsyncPostRequest2(nativePtr, url, content, len, observerPtr);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return ret;
    }

    public int doAsyncPostRequest(String url, byte[] content, int len, int observerPtr, String proxy, HashMap property) {
        int ret = -1;
        try {
            ret = nativeDoAsyncPostRequest3(nativePtr, url, content, len, observerPtr, proxy, property);
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
        return ret;
    }

    /**
     * Zeroing the pointer makes a repeated call, such as from the finaliser, a no-op.
     */
    public void destory() {
        try {
            if (nativePtr != 0) {
                nativeDestory(nativePtr);
                nativePtr = 0;
            }
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            destory();
        } catch (Throwable e) {
            LogUtil.LogW("ShortConnMgr", e);
        } finally {
            super.finalize();
        }
    }

    private native int nativeInit();

    private native void nativeDestory(int ptr);

    private native int nativeDoAsyncGetRequest(int ptr, String url, int observerPtr);

    private native int nativeDoAsyncGetRequest2(int ptr, String url, int observerPtr, String proxy, Object property);

    private native int nativeDoAsyncPostRequest1(int ptr, String url, String content, int len);

    private native int nativeDoAsyncPostRequest2(int ptr, String url, byte[] content, int len, int observerPtr);

    private native int nativeDoAsyncPostRequest3(int ptr, String url, byte[] content, int len, int observerPtr, String proxy, Object property);

    /**
     * The Class ShortConnObserverImpl.
     */
    public static class ShortConnObserverImpl extends ShortConnObserver {

        final ShortConnMgr mgr;

        /**
         * Null is allowed; every callback checks it before use.
         */
        private ShortConnListener listener = null;

        public ShortConnObserverImpl(ShortConnMgr inMgr, ShortConnListener observer) {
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

                // Frees the native peer after one response, so each observer serves a single
                // request.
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
            // Always accepts the source URL.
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
}
