package com.tencent.ai.tvs.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMSWebView extends WebView {

    private static final String TAG = TMSWebView.class.getName();
    /**
     * Set to this during initWebView, so the null checks on it only matter if init failed before
     * that step.
     */
    private TMSWebView wv;
    /**
     * Activity whose UI thread runs posted loads and which hosts alert dialogs; each public method
     * that takes an Activity replaces it.
     */
    private Activity mAct;
    /**
     * 8 MiB, that is 8,388,608 bytes, the cap on the app cache.
     */
    private static final int WEBVIEW_MAX_APPCACHE = 1024 * 1024 * 8;
    private static final String WEBVIEW_CACHE = "/webviewCache";
    private static final String WEBVIEW_UA = "TVSAccountSDK-android";
    private static final String SCHEME = "jsbridge";
    private static final String SCHEME_NEW = "tmsjsbridge";
    private static final String OVERRIDE_CALL = "overrideurl";
    private static final String CONSOLE_CALL = "console";
    private static final String PROMPT_CALL = "prompt";
    private static final String INVOKE_JS_FUNCTION = "tmsFireEvent";
    private static final String INVOKEWEBJS_SERVICE = "invokeWebjs";
    private static final String INVOKEWEBJS_FUNCNAME = "callback";
    private static final String CALLBACK_FUNCTION = "tmsCallback";
    private static final String PROGRESSCALLBACK_FUNCTION = "tmsProgressCallback";

    /**
     * URL loaded by the cache-mode runnables; openUrlByWebView also overwrites it.
     */
    private String mUrl = null;
    /**
     * Last script URL built by invokeWebJs or jsCallNativeCallBack.
     */
    private String mJsStr = null;
    private Context mContext;
    private ITMSWebViewListener mListener = null;
    /**
     * Service name to handler for tmsjsbridge calls; registering a name again replaces the earlier
     * handler.
     */
    private Map<String, ITMSWebViewJsListener> mServiceMap = null;
    private Map<Long, IJsCallBackListener> mCallBackMap = null;
    /**
     * Mixes domain suffixes, matched against the current page host, with exact service names,
     * matched against the requested service.
     */
    private ArrayList<String> mWhiteList = null;
    private boolean isAutoClearCache = false;
    private boolean isAddImgScript = false;

    /**
     * Loads mUrl with the normal cache policy; chosen when the probe request answers 200.
     */
    Runnable Default_Runnable = new Runnable() {
        public void run() {
            if (wv != null) {
                wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                loadurlFunc();
            }
        }
    };

    /**
     * Loads mUrl preferring cached content and falling back to the network; chosen when the probe
     * fails or answers anything but 200.
     */
    Runnable Cache_Runnable = new Runnable() {
        public void run() {
            if (wv != null) {
                wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                loadurlFunc();
            }
        }
    };

    /**
     * Reads mJsStr when it runs on the UI thread, not when it is posted, so whatever string was
     * written last before it runs is what gets loaded.
     */
    Runnable Loadurl_Runnable = new Runnable() {
        public void run() {
            if (wv != null && !TextUtils.isEmpty(mJsStr)) {
                wv.loadUrl(mJsStr);
            }
        }
    };

    public TMSWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TMSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * An exception in any step is printed and the remaining steps are skipped, so the view can be
     * left without its settings or clients.
     */
    private void init() {
        try {
            mServiceMap = new HashMap<String, ITMSWebViewJsListener>();
            mCallBackMap = new HashMap<Long, IJsCallBackListener>();
            initWhiteList();
            initInvokeWebJsService();
            System.nanoTime();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TMSWebView getWebViewObj() {
        return wv;
    }

    /**
     * Records the Activity and URL, then lets a background probe pick the cache mode before
     * loading; if act is null the result is never posted and nothing loads.
     */
    public void openUrlByCacheMode(Activity act, String url) {
        mAct = act;
        mUrl = url;
        checkNetworkConnected();
    }

    public void setAutoClearCache(boolean mIsAutoClearCache) {
        isAutoClearCache = mIsAutoClearCache;
    }

    public void setAddImgScript(boolean mIsAddImgScript) {
        isAddImgScript = mIsAddImgScript;
    }

    /**
     * Entries are lower-cased only at comparison time in isHostInDomain; service-name entries such
     * as commonShowimg match only by exact, case-sensitive equality.
     */
    private void initWhiteList() {
        mWhiteList = new ArrayList<String>();
        mWhiteList.add("qq.com");
        mWhiteList.add("tos.cn");
        mWhiteList.add("commonShowimg");
        mWhiteList.add("commonDownload");
        mWhiteList.add("commonShare");
        // The stand-in TVS server's pages, when the setting tvs.address points the SDK at one.
        if (System.getProperty("tvs.address") != null) {
            mWhiteList.add(Uri.parse("http://" + System.getProperty("tvs.address")).getHost());
        }
    }

    private boolean isInWhiteList(String request) {
        String url = null;
        if(wv != null){
            url = wv.getUrl();
        }
        boolean b = false;
        if (mWhiteList == null || mWhiteList.size() <= 0) {
            return b;
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(request)) {
            for (int i = 0; i < mWhiteList.size(); i++) {
                String white_url = mWhiteList.get(i);
                b = isHostInDomain(url, white_url) || white_url.equals(request);
                if (b) {
                    break;
                }
            }
        }

        return b;
    }

    /**
     * Matches the domain itself or any subdomain, not a bare suffix: for qq.com, host a.qq.com
     * passes but notqq.com fails, because the check needs the leading dot. A URL with no host
     * gives false.
     */
    private static boolean isHostInDomain(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String d = domain.toLowerCase(Locale.US);
        return host.equals(d) || host.endsWith("." + d);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // From here on, wv refers to this view, so every later wv call acts on the view itself.
        wv = this;
        wv.requestFocus();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setAppCachePath(
                mContext.getCacheDir().getAbsolutePath() + WEBVIEW_CACHE);
        wv.getSettings().setAppCacheMaxSize(WEBVIEW_MAX_APPCACHE);
        // Replaces the whole user-agent string rather than appending to the platform default.
        wv.getSettings().setUserAgentString(WEBVIEW_UA);
        // Removes any script interfaces registered under these names before the first page loads.
        if (Build.VERSION.SDK_INT >= 11) {
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
            wv.removeJavascriptInterface("accessibility");
            wv.removeJavascriptInterface("accessibilityTraversal");
        }
        WebClient wvc = new WebClient();
        wv.setWebViewClient(wvc);
        ChromeClient cc = new ChromeClient();
        wv.setWebChromeClient(cc);
        wv.setDownloadListener(new DownloadStarter());
    }

    /**
     * Deletes the app cache directory set in initWebView on a new thread, so the method returns
     * before the deletion finishes.
     */
    public void clearAppCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File appCacheDir = new File(mContext.getCacheDir().getAbsolutePath() + WEBVIEW_CACHE);
                if (appCacheDir.exists()) {
                    deleteRecursively(appCacheDir);
                }
            }
        }).start();
    }
    
    /**
     * Deletes children before the directory itself because File.delete fails on a non-empty
     * directory; listFiles returns null for plain files, which ends the recursion. Failed
     * deletions are ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Loads url directly with whatever cache mode is current; a null or empty url only shows a
     * toast.
     */
    public void openUrlByWebView(String url) {
    	mUrl = url;
        if (mUrl != null && !mUrl.isEmpty() && wv != null) {
            loadurl(wv, mUrl);
        } else {
            Toast.makeText(mContext, "url is null", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }

    /**
     * After pausing, stops any load and replaces the page with empty HTML, adding a blank history
     * entry that webviewOnResume steps back over.
     */
    public void webviewOnPause() {
        if (Build.VERSION.SDK_INT >= 11) {
            wv.onPause();
        } else {
            try {
                // Below API 11 the pause method is reached by reflection; any failure is ignored,
                // and the stop and blank load still run.
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(wv, (Object[]) null);
            } catch (Exception ignored) {
            }
        }
        wv.stopLoading();
        wv.loadData("", "text/html", null);
    }

    public void webviewOnResume() {
        if (Build.VERSION.SDK_INT >= 11) {
            wv.onResume();
        } else {
            try {
                Class.forName("android.webkit.WebView")
                        .getMethod("onResume", (Class[]) null)
                        .invoke(wv, (Object[]) null);
            } catch (Exception ignored) {
            }
        }
        // Goes back one entry whenever there is history, which undoes the blank page left by
        // webviewOnPause; the resource cache is cleared first when auto-clear is on.
        if (wv.WebViewcanGoBack()) {
        	if(isAutoClearCache){
        		wv.clearCache(true);
        	}
            wv.WebviewgoBack();
        }
    }

    public void setListener(ITMSWebViewListener listener) {
        mListener = listener;
    }

    public boolean WebViewcanGoBack() {
        return wv != null ? wv.canGoBack() : false;
    }

    public void WebviewgoBack() {
        if (wv != null)
            wv.goBack();
    }

    /**
     * Empty names and null listeners are ignored. A registered service is reached only while a
     * host listener is set, because every dispatch site checks mListener first, and only when
     * isInWhiteList passes.
     */
    public void registerService(String serviceName, ITMSWebViewJsListener listener) {
        if (mServiceMap == null || TextUtils.isEmpty(serviceName) || listener == null) {
            return;
        }
        mServiceMap.put(serviceName, listener);
    }

    private class WebClient extends WebViewClient {
        /**
         * Gives the host listener the first chance to supply a response; if it returns null, the
         * default loading is used.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        	WebResourceResponse response = null;
        	if(mListener != null){
        		response = mListener.shouldInterceptRequest(view, url);
        	}
        	
        	if(response == null){
        		response = super.shouldInterceptRequest(view, url);
        	}
            return response;
        }

        /**
         * Returns true, so the WebView does not load the URL, for payment-scheme URLs. For other
         * URLs it returns true only if the host listener or dispatchUrl consumed the URL, and
         * otherwise returns the default result.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean b = true;
            boolean c = false;
            // Payment URLs go to an external app through ACTION_VIEW. If LoginProxy reports that
            // app missing or unsupported, a toast shows and the view goes back instead.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(!LoginProxy.getInstance("", "", mContext).isWXAppInstalled()){
                    Toast.makeText(mContext,
                            mContext.getApplicationContext().getString(R.string.tvs_wx_error0),
                            Toast.LENGTH_SHORT).show();
                    TMSWebView.this.goBack();
                }else if(!LoginProxy.getInstance("", "", mContext).isWXAppSupportAPI()){
                    Toast.makeText(mContext,
                            mContext.getApplicationContext().getString(R.string.tvs_wx_error1),
                            Toast.LENGTH_SHORT).show();
                    TMSWebView.this.goBack();
                }else if (intent != null) {
                    mContext.startActivity(intent);
                }
            } else {
                boolean overridden = false;
                if (mListener != null) {
                    overridden = mListener.shouldOverrideUrlLoading(view, url);
                    // dispatchUrl runs even when the listener already returned true, so a bridge
                    // URL reaches both of them.
                    c = dispatchUrl(OVERRIDE_CALL, url);
                }
                if (!overridden && !c) {
                    b = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return b;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mListener != null) {
                mListener.onReceivedError(view, errorCode, description,
                        failingUrl);
            }
        }

        /**
         * Cancels the load before notifying the listener, so the listener receives a handler that
         * is already cancelled.
         */
        public void onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            if (handler != null) {
                handler.cancel();
            }
            if (mListener != null) {
                mListener.onReceivedSslError(view, handler, error);
            }
        }

        /**
         * Always resends the form data without asking the user.
         */
        @Override
        public void onFormResubmission(WebView view, final Message dontResend,
                final Message resend) {
            resend.sendToTarget();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Network images stay blocked from page start until onPageFinished lifts the block.
            wv.getSettings().setBlockNetworkImage(true);
            if (mListener != null) {
                mListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            wv.getSettings().setBlockNetworkImage(false);
            if (mListener != null) {
                mListener.onPageFinished(view, url);
            }
            // Injected after each finished page when enabled, so images get click handlers only
            // once the DOM is loaded.
            if(isAddImgScript){
            	addImageClickListner();
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
    	
        /**
         * Bridge calls arrive in the prompt's default value. A handled call confirms the prompt
         * with no text and returns true; anything else gets the default prompt handling.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            boolean b = false;
            if (mListener != null) {
                b = dispatchUrl(PROMPT_CALL, defaultValue);
            }
            if (b) {
                result.confirm();
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A null mAct here fails to build the dialog, so openUrlByCacheMode, invokeWebJs or a
            // callback method must have set it before any page alerts; the single button is the
            // only way to confirm.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(mAct);
            localBuilder.setTitle(getResources().getString(R.string.tvs_customdialog_title));
            localBuilder.setMessage(message);
            localBuilder.setPositiveButton(17039370, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            result.confirm();
                        }
                    });
            localBuilder.setCancelable(false);
            localBuilder.create().show();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are not forwarded.
            if (!TextUtils.isEmpty(title) && mListener != null) {
                mListener.onReceivedTitle(view, title);
            }
            
        }

        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout localFrameLayout = new FrameLayout(mContext);
            // -1 for width and height is MATCH_PARENT, so the placeholder fills the video area.
            localFrameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    -1, -1, -1, -1));
            return localFrameLayout;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Page script can also reach the bridge by logging a bridge URL to the console; a
            // handled message is consumed instead of being logged.
            boolean b = false;
            String str = consoleMessage.message();
            if (mListener != null) {
                b = dispatchUrl(CONSOLE_CALL, str);
            }
            return b ? true : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mListener != null)
                mListener.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Hands each download URL to whichever app handles ACTION_VIEW for it; if none can, the
     * exception is caught and a toast is shown.
     */
    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "no app to open",
                        Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    // Json数据结构|method{arg:url}
    private boolean dispatchUrl(String tag, String url) {
        boolean b = false;
        try {
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(url)) {
                return b;
            }
            if (url.startsWith(SCHEME_NEW + "://")) {
		url = url.replaceFirst(SCHEME_NEW + "://", "");
                JSONArray jsonArr = new JSONArray(url);
                String service = jsonArr.getString(0);
                // Only the parts before the first dot and between the first and second dots are
                // used, so a.b.c gives service a and method b.
                String[] result = service.split("\\.");
                service = result[0];
                String method = result[1];
                JSONObject jsonObj = jsonArr.getJSONObject(1);
                // The white list is checked before the registry lookup; an allowed but
                // unregistered service gives false.
                if(isInWhiteList(service)){
                	if (mServiceMap != null) {
						ITMSWebViewJsListener listener = mServiceMap.get(service);
						if (listener != null) {
							b = listener.onJsCallNativeFunc(method, jsonObj);
						}
                    }
                }
                
            } else if (url.startsWith(SCHEME + "://")) {
                final String resultUrl = url.replaceFirst(SCHEME + "://", "");
                final JSONArray jsonArr = new JSONArray(resultUrl);
                final String method = jsonArr.getString(0);
                final JSONObject jsonObj = jsonArr.getJSONObject(1);
                if (mListener != null) {
                    b = mListener.onJsCallNativeFunc(method, jsonObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    protected void onScrollChanged(int l, int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Content height is in CSS pixels, so it is scaled to view pixels before comparing.
        // Example: height 1000 at scale 2 is 2000; a view 800 tall scrolled to 1195 reaches 1995,
        // which is 5 short, so onScrollToBottom fires. It fires again on every scroll event within
        // this 10-pixel band.
        final float webcontent = getContentHeight() * getScale();
        final float webnow = getHeight() + getScrollY();
        if (webcontent - webnow < 10) {
            if (mListener != null) {
                mListener.onScrollToBottom();
            }
        }
    }
    
    /**
     * Adds a click handler to each image that has a non-empty src, is not the filtered placeholder
     * and has no A ancestor. Each qualifying src is appended to one shared string as tms_# plus
     * src. A click sends that whole list plus tms_& and the clicked src as arg, through prompt, to
     * commonShowimg.openWebViewImage. Example: images a and b give arg tms_#atms_#btms_&b when b
     * is clicked.
     */
    private void addImageClickListner() {
    	// Loading through openUrlByWebView also overwrites mUrl with this script.
    	wv.openUrlByWebView("javascript:(function(){"
                +"var myurl='';" 
        		+"var flag=\"0\";"
                +"var a=\"A\";"
        		+"var imgUrl='';"
        		+"var filterUrl=\"http://mat1.gtimg.com/www/mobi/image/blank.png\";"
				+"var objs = document.getElementsByTagName(\"img\"); "
				+"for(var i=0;i<objs.length;i++)  "
				+"{"
                	+"imgUrl=objs[i].src;"
                	+"flag=\"0\";"
					+"if(imgUrl!=null&&imgUrl!=''&&imgUrl!=filterUrl){"
                    +"for (var j=0,n=objs[i]; n=n.parentNode; j++){"
                		+"if(n==objs[i]){"
                        +"break;"
                		+"}"
                		+"if(n.nodeName==a){"
                		+"flag=\"1\";"
                			+"break;"
                		+"}"
                		+"if(n==document.documentElement){"
                			+"break;"
                		+"}"
                    +"}"
                    +"if(flag==\"0\"){"
    					+"myurl = myurl+'tms_#'+objs[i].src;" 
						+"      objs[i].onclick=function()      " 
						+"{  "
						+"var opt = { arg : myurl+'tms_&'+this.src}; "
		                +"var url = 'tmsjsbridge://[commonShowimg.openWebViewImage,' + JSON.stringify(opt) + ']'; "
		                +"prompt('my function',url);     " 
						+"}  "
                    +"}"
				    +"}" 
				+"}" 
    		+"})()");
    	
    }
    /**
     * Only starts the probe; the cache mode is chosen later, asynchronously.
     */
    private void checkNetworkConnected() {
        sendRequestWithHttpClient();
    }
    
    private void loadurlFunc() {
        if (!TextUtils.isEmpty(mUrl)) {
            wv.loadUrl(mUrl);
        }
    }

    /**
     * A 200 reply loads with LOAD_DEFAULT. Any other status, a failure or an exception falls back
     * to cached content. The reply is closed in every case.
     */
    private void sendRequestWithHttpClient() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The probe target is whatever LoginProxy.address returns for this fixed URL.
                Request request = new Request.Builder().get().url(LoginProxy.address("http://m.baidu.com")).build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runWebViewFunction(Cache_Runnable);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            int code = response.code();
                            if (code == 200) {//网络连接正常
                                runWebViewFunction(Default_Runnable);
                            } else {//网络连接异常
                                runWebViewFunction(Cache_Runnable);
                            }
                        } catch (Exception e) {
                            runWebViewFunction(Cache_Runnable);
                            e.printStackTrace();
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Posts to mAct's UI thread because the OkHttp callbacks run on a background thread and
     * WebView calls belong on the UI thread; with no Activity set, the runnable is dropped
     * silently.
     */
    private void runWebViewFunction(final Runnable r) {
        if (mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                public void run() {
                    r.run();
                }
            });
        }
    }

    /**
     * Registers the handler for page replies under invokeWebjs; that name is not in the white
     * list, so it works only while the current page host is a listed domain.
     */
    private void initInvokeWebJsService() {
        registerService(INVOKEWEBJS_SERVICE, new CallbackService());
    }

    private class CallbackService implements ITMSWebViewJsListener {
        @Override
        public boolean onJsCallNativeFunc(String method, JSONObject json) {
            // Handles only the method callback: reads callbackId and iCode, then passes iCode to
            // the listener stored under that id in mCallBackMap when the map is non-empty. It
            // returns false even after handling, so the prompt or console message still gets
            // default handling.
            if(!TextUtils.isEmpty(method) && json != null && method.equals(INVOKEWEBJS_FUNCNAME)){
                try {
                    long jsCallBackId = json.getLong("callbackId");
                    int iCode = json.getInt("iCode");
                    if (mCallBackMap != null && mCallBackMap.size() > 0) {
                        IJsCallBackListener listener = mCallBackMap.get(jsCallBackId);
                        listener.onJsCallBack(iCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Builds javascript:tmsFireEvent(arg0,arg1) and loads it on mAct's UI thread. arg0 is inserted
     * as raw script, so a string event name needs its own quotes, and arg1 becomes its JSON text.
     * Example: arg0 'ready' with quotes and an object holding a=1 give
     * javascript:tmsFireEvent('ready',{"a":1}).
     */
    public void invokeWebJs(Activity activity, final String arg0, final JSONObject arg1) {
        if (wv != null) {
            final String msg = arg0 + ",";
            final String args = arg1 + ")";
            mAct = activity;
            mJsStr = "javascript:" + INVOKE_JS_FUNCTION + "(" + msg + args;
            runWebViewFunction(Loadurl_Runnable);
        }
    }

    /**
     * Answers a page call through the page function tmsCallback.
     */
    public void jsCallNativeCallBack(Activity activity, final String param, int callbackId, final String arg1) {
    	jsCallNativeCallBack(activity, CALLBACK_FUNCTION, param, callbackId, arg1);
    }

    /**
     * Same as the method above, but calls tmsProgressCallback.
     */
    public void jsProgressCallBack(Activity activity, final String param, int callbackId, final String arg1) {
    	jsCallNativeCallBack(activity, PROGRESSCALLBACK_FUNCTION, param, callbackId, arg1);
    }

    public void jsCallNativeCallBack(Activity activity, final String tmsCallback, final String param, int callbackId, final String arg1) {
        if (wv != null) {
            final String callback_id = "(" + param;
            final String msg = callbackId + ",";
            final String args = arg1 + ")";
            mAct = activity;
            // Produces javascript:fn(param, id,arg1), with param and arg1 inserted as raw script.
            // Example: tmsCallback, param 'x' with quotes, id 7 and arg1 {} give
            // javascript:tmsCallback('x', 7,{}).
            mJsStr = "javascript:" + tmsCallback + callback_id + ", " + msg + args;
            runWebViewFunction(Loadurl_Runnable);
        }
    }
}
