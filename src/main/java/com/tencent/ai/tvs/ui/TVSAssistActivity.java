/*
 * Hosts a web page that manages account login and device binding, and bridges it to a native login
 * proxy. onCreate reads the page URL and its device query parameters, sets up the proxy, and
 * builds the web view 200 ms later on mSafeHandler. Page commands arrive through mJSListener and
 * start native login, token or binding requests. Their results come back through
 * mAuthorizeListener and mBindingListener, which call named page functions through
 * execCallbackFunction and notify the static sStateListener. Broadcasts to TVSAssistReceiver can
 * reload the page, run page script or close the activity.
 */
package com.tencent.ai.tvs.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.AppInfo;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LocManager;
import com.tencent.ai.tvs.info.LocationInfo;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.web.ITMSWebViewJsListener;
import com.tencent.ai.tvs.web.ITMSWebViewListener;
import com.tencent.ai.tvs.web.TMSWebView;

import org.json.JSONException;
import org.json.JSONObject;

import tvs.res.ResourceIds;

public class TVSAssistActivity extends AppCompatActivity {
	/**
	 * Key in a page command's JSON that names the page function to call back with the result.
	 */
	private static final String CALLBACK_FLAG = "callback";

	private static final String JS_CMD_WXLOGIN = "wxlogin";
	private static final String JS_CMD_WXREFRESH = "wxrefresh";
	private static final String JS_CMD_QQOPENLOGIN = "qqlogin";
	private static final String JS_CMD_UNBIND = "unbind";
	private static final String JS_CMD_GETACCOUNTINFO = "getAccountInfo";
	private static final String JS_CMD_SETPHONE = "setPhone";
	private static final String JS_CMD_SETHOMELOC = "setHomeLoc";
	private static final String JS_CMD_SETCOMPANYLOC = "setCompanyLoc";
    private static final String JS_CMD_PROXYDATA = "proxydata";
    private static final String JS_CMD_FINISHACT = "finishactivity";

	/**
	 * Service name under which mJSListener is registered on the web view, so page commands sent to
	 * it reach onJsCallNativeFunc.
	 */
	private static final String TVS_SERVICENAME = "DDApi";

	/**
	 * Container the web view is added to at runtime; it is also the window token source for hiding
	 * the keyboard.
	 */
	private AppBarLayout mTvsHoloLayout;
	private TextView mTvsHoloTitle;
	private ProgressBar mTvsHoloLoading;
	private LinearLayout mTvsHoloLightBackbtnLayout;
	private ImageView mTvsHoloLightBackbtn;
	private RelativeLayout mTvsHoloLightLayout;
	private ProgressBar mTvsHoloLightLoading;

	/**
	 * Null until the runnable posted in onCreate or refreshUrl runs, and again after onDestroy, so
	 * every use checks it first.
	 */
	private TMSWebView mWebView;

	private String mUrl;
	/**
	 * These four are read from the page URL's query string in onCreate and stay empty strings when
	 * a parameter is absent.
	 */
	private String mProductId;
	private String mDSN;
	private String mDevoem;
	private String mDevtype;

	private LoginProxy proxy;
	/**
	 * Platform of the current login flow; set by initProxy from stored tokens and by each login
	 * command, and used for every binding request and account-info reply.
	 */
	private ELoginPlatform platform;

	private WxInfoManager wxInfoManager;
	private QQOpenInfoManager qqOpenInfoManager;

	private String LOG_TAG = TVSAssistActivity.class.getSimpleName();
	/**
	 * Scratch value shared by all callbacks; it holds the argument text of the most recent page
	 * callback.
	 */
	private String mCallbackFuncParam;
	/**
	 * Names of page functions saved when a command arrives and called later from the asynchronous
	 * listener results.
	 */
	private String mWxLoginCallbackFunc;
	private String mWxRefreshCallbackFunc;
	private String mQQOpenLoginCallbackFunc;
	private String mGetAccountInfoCallbackFunc;

    private String mProxyDataCallbackFunc;

    private TVSAssistReceiver mTVSAssistRecv;
    // Held here: a SafeHandler keeps its runnables only while it is itself reachable, so a dropped
    // local one lets a garbage collection lose the page load posted on it.
    private final SafeHandler mSafeHandler = new SafeHandler();

    /**
     * Static flag that is true from onCreate until the end of onDestroy.
     */
    public static boolean isActExist = false;

	/**
	 * Static listeners set outside this activity; onDestroy clears both, so they must be set again
	 * for each new instance.
	 */
	public static UserCenterStateListener sStateListener;
    public static ProxyDataListener sProxyDataListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remote web contents debugging is turned on only in debuggable builds, and only on API 19
		// or later, where this call exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		setContentView(ResourceIds.LayoutIds.tvsassist_holo);
        mTvsHoloLayout = (AppBarLayout) findViewById(ResourceIds.ViewIds.tvs_holo_layout);
		mTvsHoloTitle = (TextView) findViewById(ResourceIds.ViewIds.tvs_holo_title);
		mTvsHoloLoading = (ProgressBar) findViewById(ResourceIds.ViewIds.tvs_holo_loading);
		
		Toolbar toolbar = (Toolbar) findViewById(ResourceIds.ViewIds.toolbar);
		setSupportActionBar(toolbar);
		
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
		    actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(ResourceIds.DrawableIds.dingdang_btn_back_holo);
		}

		// Applies only on exactly API 19; the status bar colour is then handed to StatusBarCompat
		// using the toolbar colour.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		StatusBarCompat.compat(this, getResources().getColor(ResourceIds.ColorIds.toobarbg));

		// Without this "bundle" extra, mUrl stays null and the device fields are never read.
		Bundle bunlde = this.getIntent().getBundleExtra("bundle");
		if (bunlde != null) {
			mUrl = bunlde.getString("url");
			// Each device field is a query parameter of the page URL, for example productid=abc in
			// "...?productid=abc&devid=9".
			mProductId = getValueByName(mUrl, "productid");
			mDSN = getValueByName(mUrl, "devid");
			mDevoem = getValueByName(mUrl, "devoem");
			mDevtype = getValueByName(mUrl, "devtype");
		}

		// The proxy and its listeners are set before the web view exists, so results that arrive
		// early have handlers, even though page callbacks made before the view is built are
		// dropped.
		initProxy();

        // The web view is built 200 ms after onCreate; until then mWebView is null and page
        // callbacks are skipped.
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mWebView = new TMSWebView(getApplicationContext());
                mWebView.setLayoutParams(params);
                mTvsHoloLayout.addView(mWebView);
                mWebView.setListener(mViewListener);
                mWebView.registerService(TVS_SERVICENAME, mJSListener);
                mWebView.openUrlByCacheMode(TVSAssistActivity.this, mUrl);
            }
        }, 200);

		isActExist = true;
		registerBroadRecv();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ login request code
		if (requestCode == 11101) {
			// -1 and 0 are the standard Activity RESULT_OK and RESULT_CANCELED codes: success
			// hands the result to the proxy, and cancel tells the page to reset its login state.
			if (resultCode == -1) {
				proxy.handleQQOpenIntent(requestCode, resultCode, data);
			}else if(resultCode == 0){
				resetLoginState();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar Up button moves back in web history while there is any; on the first page it
		// closes with a slide animation and hides the keyboard. Every item is reported as handled.
		switch (item.getItemId()) {
		case android.R.id.home:
            if (mWebView != null && mWebView.canGoBack()){
                mWebView.goBack();
            }else {
                overridePendingTransition(ResourceIds.AnimIds.slide_left_in, ResourceIds.AnimIds.slide_right_out);
                hideInputMethod(true);
                finish();
            }
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the Up button but does not hide the keyboard.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()){
                mWebView.goBack();
            }else {
                overridePendingTransition(ResourceIds.AnimIds.slide_left_in, ResourceIds.AnimIds.slide_right_out);
                finish();
            }
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// The page is blanked and the history cleared first, and the view is detached from its
			// parent before destroy.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();

			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
		// The static listeners are cleared so they do not hold callers past this activity's life.
		if (sStateListener != null) {
			sStateListener = null;
		}
        if (sProxyDataListener != null) {
            sProxyDataListener = null;
        }
        unregisterBroadRecv();
		super.onDestroy();
        isActExist = false;
	}

    /**
     * Reloads by building a new web view: the current view is torn down at once, and a new one
     * opens url 200 ms later.
     */
    public void refreshUrl(String url){
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        final String refreshUrl = url;
        mSafeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A second check covers two refreshes within 200 ms: the first runnable builds
                // view A, and the second finds A, removes and destroys it, then builds view B.
                if (mWebView != null) {
                    ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                    mWebView.destroy();
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mWebView = new TMSWebView(getApplicationContext());
                mWebView.setLayoutParams(params);
                mTvsHoloLayout.addView(mWebView);
                mWebView.setListener(mViewListener);
                mWebView.registerService(TVS_SERVICENAME, mJSListener);
                mWebView.openUrlByCacheMode(TVSAssistActivity.this, refreshUrl);
            }
        }, 200);
    }

    /**
     * Runs funcName(funcParamStr) in the page. For example, "onLogin" with "'success'" gives
     * "javascript:onLogin('success')". funcParamStr is inserted as raw script text, so a string
     * needs its own quotes.
     */
    private void execCallbackFunction(String funcName, String funcParamStr){
        Log.v(LOG_TAG, "execCallbackFunction funcName = " + funcName);
        final String js = "javascript:" + funcName + "(" + funcParamStr + ")";
        if (mWebView != null) {
            // evaluateJavascript exists from API 19; older versions run the same script by loading
            // it as a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.v(LOG_TAG, "execCallbackFunction onReceiveValue = " + s);
                    }
                });
            } else {
                mWebView.loadUrl(js);
            }
        }
    }

	/**
	 * The WX token is checked first and the QQOpen token second. If both exist, platform ends as
	 * QQOpen and the bound-account query can be sent twice. The query is sent only when a state
	 * listener is present.
	 */
	private void initProxy() {
		proxy = LoginProxy.getInstance("", "", this);

		if (proxy.isTokenExist(ELoginPlatform.WX, this)) {
			platform = ELoginPlatform.WX;
			if (sStateListener != null) {
				requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
			}
		}
		if (proxy.isTokenExist(ELoginPlatform.QQOpen, this)) {
			platform = ELoginPlatform.QQOpen;
			if (sStateListener != null) {
				requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
			}
		}

		// Each info manager is cast to its platform type and is read later by getAccountInfo and
		// the bound-account comparison.
		wxInfoManager = (WxInfoManager) proxy.getInfoManager(ELoginPlatform.WX);
		qqOpenInfoManager = (QQOpenInfoManager) proxy.getInfoManager(ELoginPlatform.QQOpen);

		proxy.setOwnActivity(this);
		proxy.setAuthorizeListener(mAuthorizeListener);
		proxy.setBindingListener(mBindingListener);
	}

	/**
	 * Builds the account JSON sent to the page. fromModelType is "0" for WX and "1" for QQOpen.
	 * When platform is neither, for example null, only the shared user, device and app fields are
	 * set. A JSONException stops filling and returns the fields already added.
	 */
	private JSONObject getAccountInfo(ELoginPlatform platform) {
		JSONObject jsonObj = new JSONObject();
		try {
			if (ELoginPlatform.WX == platform) {
				jsonObj.put("fromModelType", String.valueOf(0));
				jsonObj.put("openid", wxInfoManager.openID);
				jsonObj.put("accesstoken", wxInfoManager.accessToken);
				jsonObj.put("appid", wxInfoManager.appId);
				jsonObj.put("qbid", wxInfoManager.tvsID);
			} else if (ELoginPlatform.QQOpen == platform) {
				jsonObj.put("fromModelType", String.valueOf(1));
				jsonObj.put("openid", qqOpenInfoManager.openID);
				jsonObj.put("accesstoken", qqOpenInfoManager.accessToken);
				jsonObj.put("appid", qqOpenInfoManager.appId);
				jsonObj.put("qbid", qqOpenInfoManager.tvsID);
			}
			jsonObj.put("avatarUrl", UserInfoManager.getInstance().headImgUrl);
			jsonObj.put("nickname", UserInfoManager.getInstance().nickName);
			jsonObj.put("productid", mProductId);
			jsonObj.put("devid", mDSN);
			jsonObj.put("devoem", mDevoem);
			jsonObj.put("devtype", mDevtype);
			// "from" is "dingdang" for either of two listed package names and "dm" for any other.
			if ("com.tencent.ai.dobby".equals(getApplicationContext().getPackageName()) || "com.tencent.ai.dobbydemo".equals(getApplicationContext().getPackageName())) {
				jsonObj.put("from", "dingdang");
			} else {
				jsonObj.put("from", "dm");
			}
			jsonObj.put("appversion", AppInfo.getVersionName(getApplicationContext()));
			jsonObj.put("phonemodel", AppInfo.getPhoneBrand() + " " + AppInfo.getPhoneModel());
			jsonObj.put("sysversion", AppInfo.getSystemVersion());
			jsonObj.put("platform", AppInfo.getPlatform());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	/**
	 * Returns the value of a query parameter, or "" when none matches. With
	 * "a?productid=abc&devid=9" and name "devid", the pairs are "productid=abc" and "devid=9", and
	 * the result is "9". The match is by substring and the first hit wins, so a name contained in
	 * an earlier key picks that key. Without '?', indexOf gives -1 and the whole url is split. url
	 * must not be null.
	 */
	private String getValueByName(String url, String name) {
		String value = "";
		int fromIndex = url.indexOf("?");
		String str = url.substring(fromIndex + 1);
		String[] arr = str.split("&");
		for (String arg : arr) {
			if (arg.contains(name)) {
				value = arg.replace(name + "=", "");
				break;
			}
		}

		return value;
	}

	/**
	 * Sends one binding request for the current platform. The shared PushInfoManager singleton is
	 * overwritten with fixed id values on each call, and a fresh DeviceManager carries the product
	 * id and device serial. Results arrive in mBindingListener.
	 */
	private void requestBindingOp(EManageType type) {
		PushInfoManager pushInfoManager = PushInfoManager.getInstance();
		DeviceManager deviceManager = new DeviceManager();
		pushInfoManager.idType = 5;
		pushInfoManager.idExtra = "TVSSpeaker";
		deviceManager.productId = mProductId;
		deviceManager.dsn = mDSN;

		if (EManageType.BIND_TYPE == type) {
			proxy.requestSetPushMapInfoEx(platform, pushInfoManager, deviceManager);
		} else if (EManageType.UNBIND_TYPE == type) {
			proxy.requestDelPushMapInfo(platform, pushInfoManager, deviceManager);
		} else if (EManageType.QUERY_BIND_DEVICES_TYPE == type) {
			// The device-list query passes only the platform, not the push or device info.
			proxy.requestGetPushDeviceInfo(platform);
		} else if (EManageType.QUERY_BIND_ACCOUNT_TYPE == type) {
			proxy.requestGetBoundAcctByPushInfo(platform, pushInfoManager, deviceManager);
		}
	}

	/**
	 * Calls the page's resetloginState() function after a login fails, is cancelled or cannot
	 * start.
	 */
	private void resetLoginState(){
		if (mWebView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mWebView.evaluateJavascript("javascript:resetloginState()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
					}
				});
			} else {
				mWebView.loadUrl("javascript:resetloginState()");
			}
		}
	}

	/**
	 * The keyboard is hidden only when the flag is true, using the window token of the holo
	 * layout.
	 */
	private void hideInputMethod(boolean hideAfterAnimation) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && hideAfterAnimation) {
			imm.hideSoftInputFromWindow(mTvsHoloLayout.getWindowToken(), 0);
		}
	}

    private void registerBroadRecv() {
        // The null check stops a second registration. The field is not cleared on unregister, so
        // registering again on the same instance does nothing.
        if (mTVSAssistRecv == null) {
            mTVSAssistRecv = new TVSAssistReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("tvsassistRefresh");
            intentFilter.addAction("tvsassistFinish");
            intentFilter.addAction("tvsassistExecJS");
            // Only senders that hold the app's own signature permission reach the page.
            registerReceiver(mTVSAssistRecv, intentFilter, getPackageName() + ".permission.TVS_BROADCAST", null);

        }
    }

    /**
     * Unregistering works only if registerBroadRecv ran first, which onCreate ensures.
     */
    private void unregisterBroadRecv() {
        if (mTVSAssistRecv != null) {
            unregisterReceiver(mTVSAssistRecv);
        }
    }

    /**
     * Handles three actions. "tvsassistRefresh" reloads the "url" in the "bundle" extra.
     * "tvsassistExecJS" calls the page function "funcName" with "funcParam". "tvsassistFinish"
     * closes the activity. A refresh or script action without the bundle is ignored.
     */
    class TVSAssistReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(LOG_TAG, "TVSAssistReceiver intent action = " + intent.getAction());
            // getAction is not null here because only intents matching the filter's actions are
            // delivered.
            if (intent.getAction().equals("tvsassistRefresh")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    String url = bundle.getString("url");
                    Log.v(LOG_TAG, "url = " + url);
                    refreshUrl(url);
                }
            } else if (intent.getAction().equals("tvsassistExecJS")) {
                Bundle bundle = intent.getBundleExtra("bundle");
                if (bundle != null) {
                    String funcName = bundle.getString("funcName");
                    String funcParam = bundle.getString("funcParam");
                    execCallbackFunction(funcName, funcParam);
                }
            } else if (intent.getAction().equals("tvsassistFinish")) {
                finish();
            }
        }
    }

	/**
	 * Turns login-proxy results into page callbacks, toasts and sStateListener calls. Which branch
	 * runs depends on opCode and, for most branches, on platform.
	 */
	AuthorizeListener mAuthorizeListener = new AuthorizeListener() {
		@Override
		public void onSuccess(int opCode, CommOpInfo info) {
			// 0: login, 1: token refresh, 3: QQ login page, 5: WX login page
			if (AuthorizeListener.AUTH_TYPE == opCode) {
				// A successful login shows a toast only for WX. Account data is sent later, when
				// the user info arrives.
				if(ELoginPlatform.WX == platform){
					Toast.makeText(TVSAssistActivity.this,
							getApplicationContext().getString(ResourceIds.StringIds.tvs_login_success),
							Toast.LENGTH_SHORT).show();
				}
			} else if (AuthorizeListener.REFRESH_TYPE == opCode) {
				// A token refresh reports 'success' to the saved refresh callback and passes code
				// 2 to the state listener.
				if(ELoginPlatform.WX == platform){
					mCallbackFuncParam = "'success'";
					execCallbackFunction(mWxRefreshCallbackFunc, mCallbackFuncParam);
					if (sStateListener != null) {
						sStateListener.onSuccess(platform, 2, info);
					}
				}
			} else if (AuthorizeListener.USERINFORECV_TYPE == opCode) {
				// Once WX user info is received, the account JSON goes to the login callback, and
				// the bound-account query follows when a state listener is present.
				if(ELoginPlatform.WX == platform){
					mCallbackFuncParam = getAccountInfo(platform).toString();
					execCallbackFunction(mWxLoginCallbackFunc, mCallbackFuncParam);
					if (sStateListener != null) {
						requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
					}
				}
			} else if(AuthorizeListener.QQOPEN_TVSIDRECV_TYPE == opCode){
				// The page callback is made only for QQOpen, but the success toast and the
				// bound-account query run for this opCode whatever the platform.
				if(ELoginPlatform.QQOpen == platform){
					mCallbackFuncParam = getAccountInfo(platform).toString();
					execCallbackFunction(mQQOpenLoginCallbackFunc, mCallbackFuncParam);
				}
				Toast.makeText(TVSAssistActivity.this,
						getApplicationContext().getString(ResourceIds.StringIds.tvs_login_success),
						Toast.LENGTH_SHORT).show();
				if(sStateListener != null){
					requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
				}
			}
		}

		@Override
		public void onError(int opCode, CommOpInfo info) {
			// A login failure shows a network-error toast and resets the page; a refresh failure
			// reports 'error' and code 2; a user-info failure reports code 0.
			if (AuthorizeListener.AUTH_TYPE == opCode) {
				Toast.makeText(TVSAssistActivity.this,
                        getApplicationContext().getString(ResourceIds.StringIds.tvs_net_error),
						Toast.LENGTH_SHORT).show();
				resetLoginState();
			} else if (AuthorizeListener.REFRESH_TYPE == opCode) {
				mCallbackFuncParam = "'error'";
				execCallbackFunction(mWxRefreshCallbackFunc, mCallbackFuncParam);
				if (sStateListener != null) {
					sStateListener.onError(2, info);
				}
			} else if (AuthorizeListener.USERINFORECV_TYPE == opCode) {
				Toast.makeText(TVSAssistActivity.this,
                        getApplicationContext().getString(ResourceIds.StringIds.tvs_login_error),
						Toast.LENGTH_SHORT).show();
				if (sStateListener != null) {
					sStateListener.onError(0, info);
				}
			}
		}

		@Override
		public void onCancel(int opCode) {
			// Only a cancelled login resets the page; other cancels are ignored.
			if(AuthorizeListener.AUTH_TYPE == opCode){
				//用户取消
				resetLoginState();
			}
		}
	};

	/**
	 * Handles binding results. Success of a bind is reported with code 0, and success of an unbind
	 * clears the token and closes the activity. The bound-account query either does nothing or
	 * asks the user whether to replace the binding.
	 */
	BindingListener mBindingListener = new BindingListener() {
		@Override
		public void onSuccess(int opCode, CommOpInfo info) {
			// 55: bind, 56: unbind, 58: bound account query
			if (BindingListener.SET_PUSH_MAP_INFOEX_TYPE == opCode) {
				if (sStateListener != null) {
					sStateListener.onSuccess(platform, 0, info);
				}
			} else if (BindingListener.DEL_PUSH_MAP_INFO_TYPE == opCode) {
				proxy.clearToken(platform, TVSAssistActivity.this);
				TVSAssistActivity.this.overridePendingTransition(ResourceIds.AnimIds.slide_left_in, ResourceIds.AnimIds.slide_right_out);
				TVSAssistActivity.this.finish();
			} else if (BindingListener.GET_BOUND_ACCT_BY_PUSH_INFO_TYPE == opCode) {
				String accountID = ProductManager.getInstance().aiAcctInfo.strAcctId;
				// && binds tighter than ||, so this reads (WX and WX openID differs) or (QQOpen
				// and QQOpen openID differs) from the bound account id.
				if (ELoginPlatform.WX == platform
                    && (!wxInfoManager.openID.equals(accountID))
					|| ELoginPlatform.QQOpen == platform
                        && (!qqOpenInfoManager.openID.equals(accountID))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TVSAssistActivity.this);
					builder.setTitle(TVSAssistActivity.this.getResources().getString(ResourceIds.StringIds.tvs_alertdialog_title));
					builder.setMessage(TVSAssistActivity.this.getResources().getString(ResourceIds.StringIds.tvs_alertdialog_msg));
					// "Keep" closes the activity and leaves the existing binding; "Replace" sends
					// a bind request. The dialog cannot be dismissed any other way.
					builder.setNegativeButton(ResourceIds.StringIds.tvs_alertdialog_btn_keep, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							TVSAssistActivity.this.finish();
						}
					});
					builder.setPositiveButton(ResourceIds.StringIds.tvs_alertdialog_btn_replace, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestBindingOp(EManageType.BIND_TYPE);
						}
					});
					builder.setCancelable(false);
					AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}

		@Override
		public void onError(int opCode, CommOpInfo info) {
			// When the bound-account query fails, a bind is requested directly, with no prompt.
			if(BindingListener.GET_BOUND_ACCT_BY_PUSH_INFO_TYPE == opCode){
				requestBindingOp(EManageType.BIND_TYPE);
			}
		}
	};

	/**
	 * Page events only drive the title and loading bar. Errors are ignored, and null or false
	 * returns leave loading and requests to the web view's default handling.
	 */
	ITMSWebViewListener mViewListener = new ITMSWebViewListener() {
		@Override
		public void onScrollToBottom() {

		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
			// The title is always the default string resource, not the page's own title.
			mTvsHoloTitle.setText(ResourceIds.StringIds.tvs_usercenter_defaulttitle);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			mTvsHoloLoading.setProgress(progress);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			mTvsHoloLoading.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			mTvsHoloLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
			return null;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			return false;
		}

		@Override
		public boolean onJsCallNativeFunc(String function, JSONObject extraData) {
			return false;
		}
	};

	ITMSWebViewJsListener mJSListener = new ITMSWebViewJsListener() {
		@Override
		public boolean onJsCallNativeFunc(String cmd, JSONObject jsonObj) {
			if (JS_CMD_WXLOGIN.equals(cmd)) {
				platform = ELoginPlatform.WX;
				handleWxLogin(jsonObj);
			} else if (JS_CMD_WXREFRESH.equals(cmd)) {
				platform = ELoginPlatform.WX;
				handleWxRefresh(jsonObj);
			} else if (JS_CMD_QQOPENLOGIN.equals(cmd)) {
				platform = ELoginPlatform.QQOpen;
				handleQqLogin(jsonObj);
			} else if (JS_CMD_UNBIND.equals(cmd)) {
				unbind();
			} else if (JS_CMD_GETACCOUNTINFO.equals(cmd)) {
				handleGetAccountInfo(jsonObj);
			} else if (JS_CMD_SETPHONE.equals(cmd)) {
				setPhone(jsonObj);
			} else if (JS_CMD_SETHOMELOC.equals(cmd)) {
				setLocation(jsonObj, ELocationType.HOME);
			} else if (JS_CMD_SETCOMPANYLOC.equals(cmd)) {
				setLocation(jsonObj, ELocationType.COMPANY);
			} else if (JS_CMD_PROXYDATA.equals(cmd)) {
				proxyData(jsonObj);
				return false;
			} else if (JS_CMD_FINISHACT.equals(cmd)) {
				finish();
			} else {
				return false;
			}

			return true;
		}

		// The WX app must be installed and must support the API, or the page is reset after a
		// toast. The callback name is saved after the login request is sent, so a missing
		// "callback" key leaves the earlier name in place.
		private void handleWxLogin(JSONObject jsonObj) {
			try {
				if (!proxy.isWXAppInstalled()) {
					Toast.makeText(TVSAssistActivity.this,
							getApplicationContext().getString(ResourceIds.StringIds.tvs_wx_error0),
							Toast.LENGTH_SHORT).show();
					resetLoginState();
				} else if (!proxy.isWXAppSupportAPI()) {
					Toast.makeText(TVSAssistActivity.this,
							getApplicationContext().getString(ResourceIds.StringIds.tvs_wx_error1),
							Toast.LENGTH_SHORT).show();
					resetLoginState();
				} else {
					proxy.requestLogin(ELoginPlatform.WX, TVSAssistActivity.this);
					mWxLoginCallbackFunc = jsonObj.getString(CALLBACK_FLAG);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Uses the same WX app checks as login, then asks the proxy to verify the token; the
		// outcome arrives as REFRESH_TYPE in mAuthorizeListener.
		private void handleWxRefresh(JSONObject jsonObj) {
			try {
				if (!proxy.isWXAppInstalled()) {
					Toast.makeText(TVSAssistActivity.this,
							getApplicationContext().getString(ResourceIds.StringIds.tvs_wx_error0),
							Toast.LENGTH_SHORT).show();
					resetLoginState();
				} else if (!proxy.isWXAppSupportAPI()) {
					Toast.makeText(TVSAssistActivity.this,
							getApplicationContext().getString(ResourceIds.StringIds.tvs_wx_error1),
							Toast.LENGTH_SHORT).show();
					resetLoginState();
				} else {
					proxy.requestTokenVerify(ELoginPlatform.WX);
					mWxRefreshCallbackFunc = jsonObj.getString(CALLBACK_FLAG);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// QQOpen login needs no app check here; the result returns through onActivityResult with
		// request code 11101.
		private void handleQqLogin(JSONObject jsonObj) {
			try {
				proxy.requestLogin(ELoginPlatform.QQOpen, TVSAssistActivity.this);
				mQQOpenLoginCallbackFunc = jsonObj.getString(CALLBACK_FLAG);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Replies at once, with no network request, using the account data held for the current
		// platform.
		private void handleGetAccountInfo(JSONObject jsonObj) {
			try {
				mGetAccountInfoCallbackFunc = jsonObj.getString(CALLBACK_FLAG);
				mCallbackFuncParam = getAccountInfo(platform).toString();
				execCallbackFunction(mGetAccountInfoCallbackFunc, mCallbackFuncParam);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Stores the "data" string as the phone number in the shared UserInfoManager.
		private void setPhone(JSONObject jsonObj) {
			try {
				String data = jsonObj.getString("data");
				UserInfoManager.getInstance().phoneNumber = data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// "data" holds a JSON string that is parsed again. Its fields are copied into the shared
		// LocationInfo for type one by one, so a missing key stops copying and leaves the earlier
		// fields already changed.
		private void setLocation(JSONObject jsonObj, ELocationType type) {
			try {
				String data = jsonObj.getString("data");
				JSONObject json = new JSONObject(data);
				LocManager locManager = LocManager.getInstance();
				LocationInfo loc = locManager.getLocation(type);
				loc.addr = json.getString("sAddr");
				loc.name = json.getString("sName");
				loc.longitube = json.getString("sLongitude");
				loc.latitube = json.getString("sLatitude");
				loc.cabAddr = json.getString("sCabAddr");
				loc.cabName = json.getString("sCabName");
				loc.cabLongitube = json.getString("sCabLongitude");
				loc.cabLatitube = json.getString("sCabLatitude");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The state listener gets code 1 with null info before the unbind request is sent; the
		// activity closes only when the unbind succeeds.
		private void unbind() {
			if (sStateListener != null) {
				sStateListener.onSuccess(platform, 1, null);
			}
			requestBindingOp(EManageType.UNBIND_TYPE);
		}

        // Only when the listener accepts the data does this save the callback name and close the
        // activity with a slide animation. A missing "callback" key skips the close.
        private void proxyData(JSONObject jsonObj) {
            if(sProxyDataListener != null && sProxyDataListener.onDataRecv(jsonObj) == true) {
                try {
                    mProxyDataCallbackFunc = jsonObj.getString(CALLBACK_FLAG);
					TVSAssistActivity.this.overridePendingTransition(ResourceIds.AnimIds.slide_left_in, ResourceIds.AnimIds.slide_right_out);
					TVSAssistActivity.this.finish();
                } catch (JSONException e) {
					e.printStackTrace();
                }
            }
        }
	};

	/**
	 * Selects which proxy request requestBindingOp sends: bind, unbind, device-list query or
	 * bound-account query.
	 */
	public enum EManageType {
		BIND_TYPE,
		UNBIND_TYPE,
		QUERY_BIND_DEVICES_TYPE,
		QUERY_BIND_ACCOUNT_TYPE
	}
}
