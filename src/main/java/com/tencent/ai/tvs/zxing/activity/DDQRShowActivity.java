/*
 * Shows a device-binding QR code and polls the binding state once a second until an account is
 * bound. onResume builds the login URL from the "pid" and "dsn" bundle extras, renders it on a
 * worker thread and starts a Timer. Each timer tick posts a message to mHandler, which sends a
 * state request through LoginProxy on the main thread. mBindingListener compares the previous and
 * current state and starts threads that post QR or "scanned" messages back to mHandler. A
 * non-empty openID stops polling and reports success. The static callbacks must be set before the
 * activity starts and are cleared in onDestroy.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.QRCustomViewListener;
import com.tencent.ai.tvs.qrcode.QRStateListener;
import com.tencent.ai.tvs.zxing.util.DDQRCodeFontUICallback;
import com.tencent.ai.tvs.zxing.util.DingDangQRInfoManager;
import com.tencent.ai.tvs.zxing.util.ZXingUtil;

import tvs.res.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class DDQRShowActivity extends AppCompatActivity {
	private final static String LOG_TAG = DDQRShowActivity.class.getSimpleName();

	// Thread
	private Timer mTimer;
	/**
	 * Non-null only while polling is scheduled; generateQRState creates it and
	 * cancelGenerateQRState clears it.
	 */
	private TimerTask mTimerTask;
	/**
	 * Replaced by a new Thread on every generateBitmap call, because a started thread cannot be
	 * restarted.
	 */
	private Thread mQRThread;
	private Thread mQRScannedThread;

	// Time schedule every 1000ms
	public static final int MSG_REQ_HANDLE_QRSTATE_FLAG = 0x0;
	
	// Starting to create a QR Bitmap
	public static final int MSG_REQ_HANDLE_QR_FLAG = 0x1;
	
	// QR is being scanned
	public static final int MSG_REQ_HANLDE_QR_SCANNED_FLAG = 0x2;

	// current
	private int mCurrQRState;
	// previous
	private int mPrevQRState;

	/**
	 * Holds an empty map from initProxy until the first successful poll, which replaces it with
	 * the map held by DingDangQRInfoManager.
	 */
	private HashMap<String, Integer> mQRStateMap;

	// UI Views and Buttons
	private ImageView qrImageView;
	private ImageView ddqrStateImageView;
	private TextView ddqrStateTextView;
	private ProgressBar qrLoadingProgress;
	private LinearLayout ddqrStateLayout;
	private TextView qrNumber1TextView;
	private TextView qrNumber2TextView;
	private TextView qrTitleTextView;
	private TextView qrHintTextView;
	private TextView qrTitle2TextView;
	private TextView qrHint2TextView;
	private TextView mCustomView;
	private TextView mRefreshView;

	// Device information entity class manager
	private DeviceManager mDevMgr;
	// Login proxy
	private LoginProxy mLoginProxy;
	// WeChat information entity class manager
	private WxInfoManager mWXInfoManager;

	/**
	 * Read from the bundle in onResume and copied into mDevMgr before every poll; stays null if
	 * the intent carries no "bundle" extra.
	 */
	private String mProductId;
	private String mDSN;

	/**
	 * Passed to LoginProxy.getInstance in initProxy.
	 */
	public static final String WX_APPID = "YOUR_WX_APPID";

	/**
	 * Static, so it must be set before onResume to choose the host used in mURL.
	 */
	public static boolean isTestEnv = false;

	/**
	 * The text encoded into the QR image.
	 */
	private String mURL;
	/**
	 * These static callbacks are read in onCreate (font, custom view) and on binding results
	 * (state), and unregisterListener sets them to null.
	 */
	public static DDQRCodeFontUICallback mFontUICallback;
	public static QRCustomViewListener mCustomViewListener;

	public static QRStateListener mStateListener;

	/**
	 * Runnable  generate QR
	 */
	private Runnable mQRRunnable = new Runnable() {
		@Override
		public void run() {

			Log.v(LOG_TAG, "QRState----------Runnable start QR");
			// Encoding runs off the main thread; the 412 by 412 bitmap goes back through mHandler
			// so that only the main thread touches the views.
			Message msg = new Message();
			msg.what = MSG_REQ_HANDLE_QR_FLAG;
			msg.obj = ZXingUtil.createQRImage(mURL, 412, 412);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Runnable  generate QR which is being scanned
	 */
	private Runnable mQRScannedRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();

			Log.v(LOG_TAG, "QRState----------Runnable start Scanned");

			// No work is done here besides posting; the thread only routes the scanned-state UI
			// change through mHandler.
			msg.what = MSG_REQ_HANLDE_QR_SCANNED_FLAG;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * QR message handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unknown message codes fall through to the empty default and are ignored.
			switch (msg.what) {
			case MSG_REQ_HANDLE_QRSTATE_FLAG: {
				// TimerTask polls the QR state
				getQRCodeStateAndAcctInfo();
				break;
			}
			case MSG_REQ_HANDLE_QR_FLAG: {
				Bitmap qrBitmap = (Bitmap) msg.obj;
				// UI show QR bitmap
				uiQRCodeGot(qrBitmap);
				break;
			}
			case MSG_REQ_HANLDE_QR_SCANNED_FLAG: {
				uiQRCodeScanned();
				break;
			}
			default:
			}
		}
	};

	/**
	 * Binding listener
	 */
	private BindingListener mBindingListener = new BindingListener() {

		@Override
		public void onSuccess(int what, CommOpInfo info) {
			Log.v(LOG_TAG, "BindingListener onSuccess type = " + what);
			switch (what) {
			case BindingListener.GETQRCODE_STATE_AND_ACCTINFO_TYPE:
				// The request type passed to requestGetQRCodeStateAndAcctInfo comes back as what;
				// other types are ignored.
				Log.v(LOG_TAG, "BindingListener onSuccess openID = " + mWXInfoManager.openID);
				// openid is empty
				if (mWXInfoManager.openID.equals("")) {

					//Get current QR state
					mQRStateMap = DingDangQRInfoManager.getInstance().qrStateMap;
					// The map is read under "binding", the same key that getQRCodeStateAndAcctInfo
					// passes with the request.
					mCurrQRState = mQRStateMap.get("binding");

					Log.v(LOG_TAG, "QRState----------Prev = " + mPrevQRState + ", Curr = " + mCurrQRState);

					// Refresh the QR image on the relevant state transitions
					if (mPrevQRState == 0
							&& mCurrQRState == 1) {
						// Only the listed transitions change the UI; repeated polls with an
						// unchanged state start no thread. Example: polls returning 1, 1, 2 give
						// 0→1 (draw the QR), 1→1 (nothing), then 1→2 (scanned overlay). A 2→3 or
						// 2→4 result redraws the plain QR, and 3→2 shows the scanned overlay
						// again.
						generateBitmap(false);
					} else if (mPrevQRState == 1
							&& mCurrQRState == 2) {
						generateBitmap(true);
					} else if (mPrevQRState == 2
							&& mCurrQRState == 3) {
						generateBitmap(false);
					} else if (mPrevQRState == 2
							&& mCurrQRState == 4) {
						generateBitmap(false);
					} else if (mPrevQRState == 3
							&& mCurrQRState == 2) {
						generateBitmap(true);
					}
					// Saved so that the next poll compares against this result.
					mPrevQRState = mCurrQRState;
					// openid is not empty, bind success
				} else {
					// Polling stops before the listener is notified, and mPrevQRState returns to
					// 0.
					cancelGenerateQRState();

					if (null != mStateListener) {
						mStateListener.onSuccess(ELoginPlatform.WX, 1, info);
						// finish runs only when a state listener is set; otherwise the screen
						// stays open with polling stopped.
						finish();
					}
				}
				break;
			}
		}

		@Override
		public void onError(int what, CommOpInfo info) {
			Log.v(LOG_TAG, "onError type = " + what);
			switch (what) {
			case BindingListener.GETQRCODE_STATE_AND_ACCTINFO_TYPE:
				// After an error, polling stays stopped until generateQRState runs again, for
				// example from the next onResume.
				uiNetworkFail();
				cancelGenerateQRState();
				
				// Network error!
				if (null != mStateListener) {
					mStateListener.onError(1, info);
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(LOG_TAG, "DDQRShowActivity-----onCreate");
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes before
		// initViews.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
		registerViewListeners();
	}

	@Override
	protected void onResume() {
		Log.v(LOG_TAG, "DDQRShowActivity-----onResume");
		super.onResume();
		// Running on every resume re-registers mBindingListener and resets mDevMgr and
		// mQRStateMap.
		initProxy();
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		if (null != bundle) {
			mProductId = bundle.getString("pid");
			mDSN = bundle.getString("dsn");

			if (isTestEnv) {
				mURL = "https://staging.login.example/qrcode/loginQR?productID=" + mProductId + "&dsn=" + mDSN;
			} else {
				mURL = "https://login.example/qrcode/loginQR?productID=" + mProductId + "&dsn=" + mDSN;
			}
		}
		mQRThread = new Thread(mQRRunnable);
		mQRScannedThread = new Thread(mQRScannedRunnable);
		// The QR is drawn right away. generateQRState then cancels any old timer, which resets
		// mPrevQRState to 0, and starts polling.
		generateBitmap(false);
		generateQRState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops while paused and restarts from the next onResume.
		cancelGenerateQRState();
	}

	/**
	 * Every key is consumed without calling super, including back, so closing the screen relies on
	 * the finish calls in mBindingListener.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow all key events
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.v(LOG_TAG, "DDQRShowActivity-----onDestroy");
		super.onDestroy();
		// Clearing the static callbacks stops them from holding references after this instance is
		// gone.
		cancelGenerateQRState();
		unregisterListener();
	}

	/**
	 * Init SDK managers: LoginProxy, DeviceManager, WxInfoManager
	 */
	private void initProxy() {
		// The second argument is an empty string, and the activity is passed as the context.
		mLoginProxy = LoginProxy.getInstance(WX_APPID, "", DDQRShowActivity.this);
		mLoginProxy.initNetEnv();
		mWXInfoManager = (WxInfoManager) mLoginProxy.getInfoManager(ELoginPlatform.WX);
		// Routes the results of requestGetQRCodeStateAndAcctInfo to mBindingListener.
		mLoginProxy.setBindingListener(mBindingListener);
		mDevMgr = new DeviceManager();
		mQRStateMap = new HashMap<>();
	}

	/**
	 * UI views
	 * */
	private void initViews() {
		setContentView(R.layout.ddqr_show_layout);
		qrImageView = (ImageView) findViewById(R.id.ddqrimageview);
		
		ddqrStateLayout = (LinearLayout) findViewById(R.id.ddqrstatelayout);
		ddqrStateImageView = (ImageView) findViewById(R.id.ddqrstateimageview);
		ddqrStateTextView = (TextView) findViewById(R.id.ddqrstatetextview);

		qrNumber1TextView = (TextView) findViewById(R.id.ddqrnumber1);
		qrNumber2TextView = (TextView) findViewById(R.id.ddqrnumber2);
		qrTitleTextView = (TextView) findViewById(R.id.ddqrtitletextview);
		qrHintTextView = (TextView) findViewById(R.id.ddqrhinttextview);

		qrTitle2TextView = (TextView) findViewById(R.id.ddqrtitle2textview);
		qrHint2TextView = (TextView) findViewById(R.id.ddqrhint2textview);

		qrLoadingProgress = (ProgressBar) findViewById(R.id.ddqrLoading);

		mRefreshView = (TextView) findViewById(R.id.ddqrRefresh);
		mCustomView = (TextView) findViewById(R.id.ddqrcodeCustom);

		// One ColorStateList instance is shared by the custom and refresh views.
		ColorStateList csl = createColorStateList();
		mCustomView.setTextColor(csl);
		mRefreshView.setTextColor(csl);
	}

	/**
	 * Update the provided callbacks after the page initialization ends,
	 * including font resources, button resources,  listeners
	 */
	private void registerViewListeners() {
		if ((null != mCustomView)) {
			// Without a listener set before onCreate, the custom view keeps its layout defaults
			// and has no click handlers.
			if (null != mCustomViewListener) {
				mCustomView.setVisibility(mCustomViewListener.customViewVisibility());
				mCustomView.setEnabled(mCustomViewListener.customViewEnabled());
				mCustomView.setText(mCustomViewListener.customViewText());
				mCustomView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rechecked at click time because unregisterListener may have cleared the
						// static field.
						if (null != mCustomViewListener) {
							mCustomViewListener.customViewListener();
						}
					}
				});
				mCustomView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (null != mCustomViewListener) {
							mCustomViewListener.customViewLongClickListener();
						}
						// Returning true consumes the long press, so the click listener does not
						// also fire on release.
						return true;
					}
				});
			}
		}
		if ((null != mRefreshView)) {
			mRefreshView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		if (null != mFontUICallback) {
			// The font callback receives all nine text views at once, in this fixed order.
			mFontUICallback.onFontChange(qrNumber1TextView, qrTitleTextView,
					qrHintTextView, qrNumber2TextView, qrTitle2TextView, qrHint2TextView,
					ddqrStateTextView, mCustomView, mRefreshView);
		}
	}

	/**
	 * Release the callbacks when Activity destroyed
	 */
	private void unregisterListener() {
		if (null != mStateListener) {
			mStateListener = null;
		}
		if (null != mCustomViewListener) {
			mCustomViewListener = null;
		}
		if (null != mFontUICallback) {
			mFontUICallback = null;
		}
	}

	/**
	 * Get QR code state and bind info
	 */
	private void getQRCodeStateAndAcctInfo() {
		// The async result arrives in mBindingListener, not as a return value.
		mDevMgr.productId = mProductId;
		mDevMgr.dsn = mDSN;
		mLoginProxy.requestGetQRCodeStateAndAcctInfo(mDevMgr, "binding");
	}

	/** Create color state list */
	private ColorStateList createColorStateList() {
		int normal = ContextCompat.getColor(this, R.color.qrcodebtn_normal);
		int selected = ContextCompat.getColor(this, R.color.qrcodebtn_selected);

		// The first state set that matches wins, so order matters. Pressed and enabled gives
		// selected. Enabled and focused gives selected only because states[1] comes before the
		// plain enabled set in states[2], which gives normal. Focused but disabled gives selected,
		// window-focused alone gives selected, and the empty set is the normal fallback.
		int[] colors = new int[] { selected, selected, normal, selected, selected, normal };
		int[][] states = new int[6][];

		states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);

		return colorList;
	}

	/** UI init, reset */
	private void uiInitOrRefresh() {
		// Shows the loading drawable at full opacity with the spinner and hides the state overlay,
		// the same end state as uiQRCodeCancelled.
		qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
		qrImageView.setAlpha(1.0f);
		qrLoadingProgress.setVisibility(View.VISIBLE);
		ddqrStateLayout.setVisibility(View.GONE);
	}

	/** UI network failed */
	private void uiNetworkFail() {
		// Alpha 0.03 leaves the QR almost invisible behind the failure icon and text.
		qrImageView.setAlpha(0.03f);
		qrLoadingProgress.setVisibility(View.GONE);
		ddqrStateImageView.setVisibility(View.VISIBLE);
		ddqrStateLayout.setVisibility(View.VISIBLE);
		ddqrStateImageView.setImageDrawable(getResources().getDrawable(R.drawable.ddqr_failed));
		ddqrStateTextView.setText(R.string.tvs_ddqr_state_neterror_text);
	}

	/** UI QR code got */
	private void uiQRCodeGot(Bitmap qrBitmap) {
		// Clears any dimming or overlay left by the scanned, failure or timeout states.
		qrImageView.setImageBitmap(qrBitmap);
		qrImageView.setAlpha(1.0f);
		qrLoadingProgress.setVisibility(View.GONE);
		ddqrStateLayout.setVisibility(View.GONE);

	}

	/** UI QR code scanned */
	private void uiQRCodeScanned() {
		// The QR is dimmed rather than removed, so a later transition back to plain display only
		// needs the alpha reset in uiQRCodeGot.
		qrImageView.setAlpha(0.03f);
		qrLoadingProgress.setVisibility(View.GONE);
		ddqrStateLayout.setVisibility(View.VISIBLE);
		ddqrStateImageView.setImageDrawable(getResources().getDrawable(R.drawable.ddqr_scaned));
		ddqrStateTextView.setText(R.string.tvs_ddqr_state_scaned_text);
	}

	/** UI QR code cancelled */
	private void uiQRCodeCancelled() {
		qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
		qrImageView.setAlpha(1.0f);
		qrLoadingProgress.setVisibility(View.VISIBLE);
		ddqrStateLayout.setVisibility(View.GONE);
	}

	/** UI QR code timeout */
	private void uiQRCodeTimeout() {
		// The timeout state reuses the network-error text but shows the qrload_fail image in place
		// of the QR.
		qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_fail));
		qrImageView.setAlpha(1.0f);
		qrLoadingProgress.setVisibility(View.GONE);
		ddqrStateLayout.setVisibility(View.VISIBLE);
		ddqrStateImageView.setImageDrawable(getResources().getDrawable(R.drawable.ddqr_failed));
		ddqrStateTextView.setText(R.string.tvs_ddqr_state_neterror_text);
	}

	/**
	 * Generate the bitmap scanned
	 * 
	 * @param scanned: whether scanning or not
	 */
	private void generateBitmap(boolean scanned) {
		// A Thread can only be started once, so use a fresh one each time
		if (scanned) {
			// Both branches post their result through mHandler, so the UI update happens on the
			// main thread afterwards, not inside this call.
			mQRScannedThread = new Thread(mQRScannedRunnable);
			mQRScannedThread.start();
		} else {
			mQRThread = new Thread(mQRRunnable);
			mQRThread.start();
		}
	}

	/** 取消生成互联二维码 */
	public void cancelGenerateQRState() {
		// Cancelling the task and then the timer, and nulling both, makes repeated calls harmless.
		if (null != mTimerTask) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (null != mTimer) {
			mTimer.cancel();
			mTimer = null;
		}

		// Resetting to 0 means the next polling run treats a state of 1 as the 0→1 transition and
		// draws a fresh QR.
		mPrevQRState = 0;
	}

	/**
	 * 循环请求二维码状态和账号信息
	 * */
	public void generateQRState() {
		// Cancelling first keeps at most one Timer polling at a time.
		cancelGenerateQRState();

		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				// The timer thread only posts a message, and the network request itself is issued
				// from mHandler on the main thread.
				Message msg = new Message();
				msg.what = MSG_REQ_HANDLE_QRSTATE_FLAG;
				mHandler.sendMessage(msg);
			}
		};

		// The first poll fires immediately, then repeats with a 1000 ms delay after each run.
		mTimer.schedule(mTimerTask, 0L, 1000L);
	}

	/** 替换图片颜色 */
	private Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
		// Works on a mutable ARGB_8888 copy, so the source bitmap is left unchanged. Only pixels
		// exactly equal to oldColor change. For example, in a 2 by 2 image with one matching
		// pixel, one setPixel call runs.
		Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
		int mBitmapWidth = mBitmap.getWidth();
		int mBitmapHeight = mBitmap.getHeight();
		for (int i = 0; i < mBitmapHeight; i++) {
			for (int j = 0; j < mBitmapWidth; j++) {
				if (mBitmap.getPixel(j, i) == oldColor) {
					mBitmap.setPixel(j, i, newColor);
				}
			}
		}
		return mBitmap;
	}
}
