/*
 * Full-screen activity that shows a QR-code login page in a TMSWebView and turns the page's
 * redirect into a WX login. When the web view navigates to a user-center host carrying a code
 * parameter, the code goes to LoginProxy.manageAcct. The results come back through
 * mAuthorizeListener and are forwarded to the static mStateListener, which finishes the activity
 * on success. Callers set the static listeners before launch. onDestroy clears them along with the
 * web view.
 */
package com.tencent.ai.tvs.qrcode;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.ui.SafeHandler;
import com.tencent.ai.tvs.web.ITMSWebViewJsListener;
import com.tencent.ai.tvs.web.ITMSWebViewListener;
import com.tencent.ai.tvs.web.TMSWebView;

import tvs.res.ResourceIds;

import org.json.JSONObject;

public class QRCodeActivity extends AppCompatActivity {

    /**
     * Service name under which mJSListener is registered, so page scripts can reach native code
     * through it.
     */
    private static final String TVS_SERVICENAME = "DDApi";

    /**
     * One of these bases is chosen per launch to build mURL, and isUserCenterUri accepts the hosts
     * of both.
     */
    private static final String VALID_USERCENTER_TESTENV_URL = "http://usercenter-test.example";
    private static final String VALID_USERCENTER_URL = "http://usercenter.example";

    private static final String LOG_TAG = QRCodeActivity.class.getSimpleName();
    private TMSWebView mWebView;
    private ProgressBar mProgressBar;
    private RelativeLayout mQRCodeLayout;
    /**
     * Set only in onCreate when the launch intent carries the bundle; without it this stays null
     * and every load uses null.
     */
    private String mURL;
    /**
     * 监听外部事件，比如微信授权成功后的回调事件。
     */
    public static QRStateListener mStateListener;
    /**
     * 自定义的Text
     */
    private TextView mCustomView;
    /**
     * 重置的Text
     */
    private TextView mRefreshView;
    /**
     * Read once in registerViewListeners during onCreate, so it must be assigned before the
     * activity starts; onDestroy resets it to null.
     */
    public static QRCustomViewListener mCustomViewListener;

    private LoginProxy proxy;
    private WxInfoManager wxInfoManager;
    private QQOpenInfoManager qqOpenInfoManager;
    /**
     * Set by the WX or QQOpen success callback and reused when the user-info callback arrives; it
     * is still null if user info comes first.
     */
    private ELoginPlatform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(LOG_TAG, "QRCodeActivity-----onCreate");

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which runs later in initViews,
        // or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initViews must come first because registerWeb needs mWebView and registerViewListeners
        // needs the text views it creates.
        initViews();
        registerWeb();
        registerViewListeners();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            boolean isTestEnv = bundle.getBoolean("isTestEnv");
            boolean isDebugEnabled = bundle.getBoolean("isDebugEnabled");
            if (isTestEnv) {
                mURL = VALID_USERCENTER_TESTENV_URL + "/wx_qrcode_login.html";
            } else {
                mURL = VALID_USERCENTER_URL + "/wx_qrcode_login.html";
            }
            // Remote WebView debugging exists only from API 19, and this static switch applies to
            // every WebView in the process.
            if (Build.VERSION.SDK_INT >= 19 && isDebugEnabled) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // The proxy is set up last, after the views, so its authorize listener is in place before
        // the delayed page load in onResume.
        initProxy();
    }

    private Runnable loadQRCodeRunnable = new Runnable() {
        @Override
        public void run() {
            openUrlInWeb();
        }
    };

    @Override
    protected void onResume() {
        Log.v(LOG_TAG, "QRCodeActivity-----onResume");

        super.onResume();
        // The page loads 200 ms after each resume, so coming back to the activity reloads the QR
        // code.
        int time = 200;
        SafeHandler mHanlder = new SafeHandler();
        mHanlder.postDelayed(loadQRCodeRunnable, time);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled, yet any item selection returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // parent activity back
                    overridePendingTransition(ResourceIds.AnimIds.slide_left_in,
                            ResourceIds.AnimIds.slide_right_out);
                    finish();
                }
                break;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 所有按键事件都被消费
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "QRCodeActivity-----onDestroy");

        super.onDestroy();
        unregisterWeb();
    }

    /**
     * 注册WebListener，ServiceName...
     */
    private void registerWeb() {
        mWebView.setListener(mViewListener);
        mWebView.registerService(TVS_SERVICENAME, mJSListener);
    }

    /**
     * UnregisterWeb，释放WebView，清除静态监听..
     */
    private void unregisterWeb() {
        if (mWebView != null) {
            // The content is blanked and the history cleared, then the view is detached from its
            // parent before destroy, since a WebView should be out of the view hierarchy when
            // destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        // Nulling the static listeners stops them from outliving this activity; the next launch
        // must set them again.
        if (mStateListener != null) {
            mStateListener = null;
        }
        if (mCustomViewListener != null) {
            mCustomViewListener = null;
        }
    }

    /**
     * 打开WebView
     */
    private void openUrlInWeb() {
        mWebView.openUrlByCacheMode(this, mURL);
    }

    private void initProxy() {
        // Registering this activity and mAuthorizeListener on the proxy is what routes manageAcct
        // results back into this screen.
        proxy = LoginProxy.getWebInstance("", "", this);
        wxInfoManager = (WxInfoManager) proxy.getInfoManager(ELoginPlatform.WX);
        qqOpenInfoManager = (QQOpenInfoManager) proxy.getInfoManager(ELoginPlatform.QQOpen);
        proxy.setOwnActivity(this);
        proxy.setAuthorizeListener(mAuthorizeListener);
    }

    /**
     * 初始化View相关..
     */
    private void initViews() {
        setContentView(ResourceIds.LayoutIds.qrcode_login);

        mQRCodeLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.qrcoderelativelayout);
        RelativeLayout.LayoutParams mLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The web view uses the application context and goes in at child index 0, so the progress
        // bar and text views from the layout draw on top of it.
        mWebView = new TMSWebView(getApplicationContext());
        mWebView.setLayoutParams(mLayoutParam);
        mQRCodeLayout.addView(mWebView, 0);

        mProgressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.qrcodeWebLoading);
        mRefreshView = (TextView) findViewById(ResourceIds.ViewIds.qrcodeRefreshView);
        mCustomView = (TextView) findViewById(ResourceIds.ViewIds.qrcodeCustomView);
        // One color list serves both text views: selected color when pressed, focused or
        // window-focused, and normal color otherwise (see createColorStateList).
        ColorStateList colorList = createColorStateList();
        mCustomView.setTextColor(colorList);
        mRefreshView.setTextColor(colorList);
    }

    /**
     * 注册View监听
     */
    private void registerViewListeners() {

        // The custom view is configured only when a listener was set before launch; otherwise it
        // keeps its layout defaults.
        if (mCustomView != null && mCustomViewListener != null) {
            mCustomView.setVisibility(mCustomViewListener.customViewVisibility());
            mCustomView.setEnabled(mCustomViewListener.customViewEnabled());
            mCustomView.setText(mCustomViewListener.customViewText());
            mCustomView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked again at click time because onDestroy may already have cleared the
                    // static listener.
                    if (mCustomViewListener != null) {
                        mCustomViewListener.customViewListener();
                    }
                }
            });

            mCustomView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (mCustomViewListener != null) {
                        mCustomViewListener.customViewLongClickListener();
                    }

                    // Returning true consumes the long press so a click does not fire after it.
                    return true;
                }
            });
        }
        if (mRefreshView != null) {
            mRefreshView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mWebView != null) {
                        // Blanking the page and clearing history before reopening keeps back
                        // navigation from returning to the stale QR page.
                        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        mWebView.clearHistory();
                        mWebView.openUrlByCacheMode(QRCodeActivity.this, mURL);
                    }
                }
            });
        }
    }

    private ITMSWebViewJsListener mJSListener = new ITMSWebViewJsListener() {
        /**
         * 容器中的Js需要调用原生中的方法所实现的监听。
         */
        @Override
        public boolean onJsCallNativeFunc(String host, JSONObject params) {
            // Returns false for every call: this screen handles no page-to-native function.
            return false;
        }
    };

    private ITMSWebViewListener mViewListener = new ITMSWebViewListener() {

        /**
         * 拦截跳转，URL中带有code参数时用它进行微信登录。
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v(LOG_TAG, "shouldOverrideUrlLoading uri = " + url);
            Uri uri = Uri.parse(url);
            // The code is taken only when the host matches. For example, a redirect to the
            // user-center host with ?code=abc calls manageAcct(WX, null, "LOGIN", "abc"), while
            // any other host or a missing parameter gives null and nothing happens.
            String code = isUserCenterUri(uri) ? uri.getQueryParameter("code") : null;
            if (code != null) {
                if (mWebView != null) {
                    // The web view is hidden while the login request runs. Returning false below
                    // still lets the navigation load.
                    mWebView.setVisibility(View.GONE);
                    proxy.manageAcct(ELoginPlatform.WX, null, "LOGIN", code);
                }
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webview, String url) {
            return null;
        }

        /**
         * 页面URL加载等回调onPageStarted。
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is shown at each page start and hidden when loading finishes;
            // onProgressChanged feeds it in between.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * 页面URL加载等回调onPageFinished。
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
        }

        /**
         * 显示错误的回调.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
        }

        /**
         * 证书错误时取消加载.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (handler != null) {
                handler.cancel();
            }
        }

        @Override
        public void onScrollToBottom() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsCallNativeFunc(String name, JSONObject params) {
            return false;
        }
    };

    private AuthorizeListener mAuthorizeListener = new AuthorizeListener() {
        @Override
        public void onSuccess(int type, CommOpInfo commOpInfo) {
            Log.v(LOG_TAG, "AuthorizeListener onSuccess type = " + type + ", commOpInfo = " + commOpInfo);
            // WX success comes in two steps: the id callback only records the platform, and the
            // later user-info callback reports it and finishes. QQOpen reports and finishes at
            // once. With no mStateListener set, the activity stays open.
            switch (type) {
                case AuthorizeListener.WX_TVSIDRECV_TYPE:
                    platform = ELoginPlatform.WX;
                    break;
                case AuthorizeListener.QQOPEN_TVSIDRECV_TYPE:
                    platform = ELoginPlatform.QQOpen;
                    if (mStateListener != null) {
                        mStateListener.onSuccess(platform, 0, commOpInfo);
                        finish();
                    }
                    break;
                case AuthorizeListener.USERINFORECV_TYPE:
                    if (mStateListener != null) {
                        mStateListener.onSuccess(platform, 0, commOpInfo);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int type, CommOpInfo commOpInfo) {
            Log.v(LOG_TAG, "AuthorizeListener onError type = " + type + ", commOpInfo = " + commOpInfo);
            // Errors are forwarded with code 0 and the activity stays open, so the user can
            // refresh the QR code.
            switch (type) {
                case AuthorizeListener.USERINFORECV_TYPE:
                    if (mStateListener != null) {
                        mStateListener.onError(0, commOpInfo);
                    }
                    break;
                case AuthorizeListener.MANAGEACCT_TYPE:
                    if (mStateListener != null) {
                        mStateListener.onError(0, commOpInfo);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(int type) {

        }
    };

    /**
     * Only the host is compared, ignoring case; scheme, path and query are ignored. A URI with no
     * host, such as an opaque one, returns false.
     */
    private static boolean isUserCenterUri(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(VALID_USERCENTER_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(VALID_USERCENTER_TESTENV_URL).getHost());
    }

    private ColorStateList createColorStateList() {
        int normal = ContextCompat
                .getColor(this, ResourceIds.ColorIds.qrcodebtn_normal);
        int selected = ContextCompat
                .getColor(this, ResourceIds.ColorIds.qrcodebtn_selected);
        // ColorStateList uses the first state set that matches, so order matters. An enabled,
        // unpressed, unfocused view stops at states[2] and gets normal; a disabled view in a
        // focused window reaches states[4] and gets selected; the empty set at states[5] catches
        // the rest with normal.
        int[] colors = new int[] {
                selected, selected, normal, selected, selected, normal
        };
        int[][] states = new int[6][];
        states[0] = new int[] {
                android.R.attr.state_pressed, android.R.attr.state_enabled
        };
        states[1] = new int[] {
                android.R.attr.state_enabled, android.R.attr.state_focused
        };
        states[2] = new int[] {
                android.R.attr.state_enabled
        };
        states[3] = new int[] {
                android.R.attr.state_focused
        };
        states[4] = new int[] {
                android.R.attr.state_window_focused
        };
        states[5] = new int[] {
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

}
