/*
 * Shows a WeChat login QR code full screen and moves it through loading, shown, scanned,
 * cancelled, timed-out and failed states until login ends. A timer posts a refresh message every
 * five minutes, and the main-thread handler resets the UI and asks the LoginProxy for a QR
 * signature. When the signature arrives, the authorize callback starts a diff-device OAuth request
 * with it. The OAuth listener decodes the returned image on a worker thread, recolours white
 * pixels and hands the bitmap back through the same handler. A granted auth code goes to
 * manageAcct, and that result is passed to the static state listener before the screen closes.
 */
package com.tencent.ai.tvs.qrcodesdk;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.qrcode.QRCodeFontUICallback;
import com.tencent.ai.tvs.qrcode.QRCustomViewListener;
import com.tencent.ai.tvs.qrcode.QRStateListener;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import sdk.res.R;

import java.util.Timer;
import java.util.TimerTask;

public class QRCodeSDKActivity extends AppCompatActivity {

    private static final String LOG_TAG = QRCodeSDKActivity.class.getSimpleName();

    public static final String WX_APPID = "YOUR_WX_APPID";
    /**
     * 5 * 60 * 1000 = 300000 ms, so a new signature is requested every five minutes; the first
     * request fires with no delay.
     */
    public static final long MSG_REQWXQRSIG_REFRESH_PERIOD = 5 * 60 * 1000;
    /**
     * Message codes for mHandler: 1 is posted from the timer thread and 2 from the image-decoding
     * thread, and both are handled on the main thread.
     */
    public static final int MSG_REQ_WXQRSIG_FLAG = 1;
    public static final int MSG_REQ_HANDLE_QR_FLAG = 2;

    /**
     * Static so a caller can set them before starting the activity; every use checks for null, so
     * leaving any of them unset is tolerated.
     */
    public static QRStateListener mStateListener;
    public static QRCustomViewListener mCustomViewListener;
    public static QRCodeFontUICallback mFontUICallback;

    private LoginProxy mLoginProxy; // 登陆代理
    private ImageView qrImageView;
    private ImageView qrScanedImageView;
    private TextView qrTitleTextView;
    private TextView qrHintTextView;
    private ProgressBar qrLoadingProgress;
    private TextView mRefreshView;
    private TextView mCustomView;

    /**
     * Obtained once in onCreate, reused by every qrAuth call, and released and nulled in
     * onDestroy.
     */
    private IDiffDevOAuth mDevOAuth;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which is the main
     * thread here, so UI updates requested from the timer and decode threads run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQ_WXQRSIG_FLAG:
                    // The UI is reset to the loading state first, so the old code is not left on
                    // screen while the new signature is pending.
                    uiInitOrRefresh();
                    mLoginProxy.requestGetQRCodeSig();
                    break;
                case MSG_REQ_HANDLE_QR_FLAG:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    uiQRCodeGot(bitmap);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(LOG_TAG, "QRCodeSDKActivity-----onCreate");

        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, so this runs before initViews
        // calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Views must exist before the listeners touch them, and the proxy and OAuth object must
        // exist before onResume starts the timer.
        initViews();
        registerViewListeners();
        initProxy();
        createQRAuth();
    }

    @Override
    protected void onResume() {
        Log.v(LOG_TAG, "QRCodeSDKActivity-----onResume");
        super.onResume();

        /*
         * 定时请求微信登录所需的qrsig
         */
        generateSig();
    }

    /**
     * Returning true consumes every key, Back included, so the screen closes only through finish()
     * after a login result.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // 拦截所有按键事件
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "QRCodeSDKActivity-----onDestroy");
        super.onDestroy();

        // The timer is stopped before the listeners are cleared and the auth is detached, so no
        // tick posts a refresh after teardown. A screen recreated by a configuration change keeps
        // the listeners.
        this.cancelGenerateSig();
        if (!isChangingConfigurations())
            unregisterListener();
        this.destroyQRAuth();
    }

    private void initProxy() {
        // Registers mAuthorizeListener so that both signature results and account results come
        // back to this activity.
        mLoginProxy = LoginProxy.getInstance(WX_APPID, "", this);
        mLoginProxy.getInfoManager(ELoginPlatform.WX);
        mLoginProxy.setAuthorizeListener(mAuthorizeListener);
    }

    private void initViews() {
        setContentView(R.layout.qrcodesdk_login);
        qrImageView = (ImageView) findViewById(R.id.qrimageview);
        qrScanedImageView = (ImageView) findViewById(R.id.qrstateimageview);
        qrTitleTextView = (TextView) findViewById(R.id.qrtitletextview);
        qrHintTextView = (TextView) findViewById(R.id.qrhinttextview);
        qrLoadingProgress = (ProgressBar) findViewById(R.id.qrLoading);
        mRefreshView = (TextView) findViewById(R.id.qrRefresh);
        mCustomView = (TextView) findViewById(R.id.qrcodeCustom);
        ColorStateList colorStateList = createColorStateList();
        mCustomView.setTextColor(colorStateList);
        mRefreshView.setTextColor(colorStateList);
    }

    private void registerViewListeners() {
        // The custom view is configured only when a listener exists; otherwise it keeps its layout
        // defaults. The null check is repeated inside the handlers because unregisterListener can
        // clear the static field later.
        if (null != mCustomView && null != mCustomViewListener) {
            mCustomView.setVisibility(mCustomViewListener.customViewVisibility());
            mCustomView.setEnabled(mCustomViewListener.customViewEnabled());
            mCustomView.setText(mCustomViewListener.customViewText());
            mCustomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

                    // Returning true marks the long press as handled, so a plain click is not also
                    // delivered.
                    return true;
                }
            });
        }

        if (null != mRefreshView) {
            mRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual refresh restarts the timer from zero, which requests a signature at
                    // once and restarts the five-minute cycle.
                    generateSig();
                }
            });
        }

        // Runs after the custom view's text and visibility are set, so the callback sees all four
        // text views in their final configured form.
        if (null != mFontUICallback) {
            mFontUICallback.onFontChange(qrTitleTextView, qrHintTextView, mCustomView, mRefreshView);
        }
    }

    /**
     * These listeners are static and set by the caller before launch; clearing them when the
     * screen is destroyed for good releases what they hold, and later launches must set them again.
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
     * ColorStateList uses the first state set that matches, so order matters. An enabled, focused
     * view matches row 1 and gets the selected colour. An enabled view that is neither pressed nor
     * focused falls to row 2 and gets the normal colour. A disabled view in a focused window
     * matches row 4 and gets the selected colour. The empty last row matches anything left over.
     */
    private ColorStateList createColorStateList() {
        int color1 = ContextCompat.getColor(this, R.color.qrcodebtn_normal);
        int color2 = ContextCompat.getColor(this, R.color.qrcodebtn_selected);
        int[] colors = {color2, color2, color1, color2, color2, color1};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /************************************qrcode sdk******************************************************/

    AuthorizeListener mAuthorizeListener = new AuthorizeListener() {
        @Override
        public void onSuccess(int flag, CommOpInfo commOpInfo) {
            Log.v(LOG_TAG, "AuthorizeListener onSuccess type = " + flag + ", commOpInfo = " + commOpInfo);
            // flag tells the two request kinds apart: the account login result and the QR
            // signature fetch.
            switch (flag) {
                case AuthorizeListener.MANAGEACCT_TYPE: // 微信登录结果
                    // The screen finishes only when a state listener exists; without one the
                    // result is only logged and the screen stays open.
                    if (null != mStateListener) {
                        mStateListener.onSuccess(ELoginPlatform.WX, 0, commOpInfo);
                        QRCodeSDKActivity.this.finish();
                    }
                    break;
                case AuthorizeListener.GETQRCODESIG_TYPE: // 获取到二维码签名
                    Log.v(LOG_TAG, "AuthorizeListener AuthQRSIG = " + WxQRCodeInfoManager.getInstance().qrcodeSig);
                    // The signature is kept in the WxQRCodeInfoManager singleton, and qrAuth reads
                    // it from there.
                    qrAuth();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int flag, CommOpInfo commOpInfo) {
            Log.v(LOG_TAG, "AuthorizeListener onError type = " + flag + ", commOpInfo = " + commOpInfo);
            switch (flag) {
                case AuthorizeListener.MANAGEACCT_TYPE: // 微信登录结果
                    if (null != mStateListener) {
                        mStateListener.onError(0, commOpInfo);
                        QRCodeSDKActivity.this.finish();
                    }
                    break;
                case AuthorizeListener.GETQRCODESIG_TYPE: // 获取二维码签名失败
                    // The refresh timer is still scheduled, so the next tick or a refresh tap
                    // requests a signature again.
                    uiNetworkFail();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(int flag) {

        }
    };

    OAuthListener oAuthListener = new OAuthListener() {
        private Bitmap qrcodeBitmap;

        //获取到微信登录二维码
        @Override
        public void onAuthGotQrcode(String qrcodeUrl, byte[] imgBuf) {
            Log.v(LOG_TAG, "OAuthListener onAuthGotQrcode imgBuf length = " + imgBuf.length);
            recycleBitmap();
            showQrcodeBytes(imgBuf);
        }

        @Override
        public void onQrcodeScanned() {
            Log.v(LOG_TAG, "OAuthListener onQrcodeScanned");
            recycleBitmap();
            uiQRCodeScanned();
        }

        @Override
        public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
            Log.v(LOG_TAG, "OAuthListener onAuthFinish, errCode = " + oAuthErrCode.toString() + ", authCode = " + authCode);
            recycleBitmap();
            switch (oAuthErrCode) {
                case WechatAuth_Err_OK:
                    // The auth code is exchanged through the proxy, and its outcome returns to
                    // mAuthorizeListener with MANAGEACCT_TYPE.
                    mLoginProxy.manageAcct(ELoginPlatform.WX, null, "LOGIN", authCode);
                    break;
                case WechatAuth_Err_NormalErr:
                    uiNetworkFail();
                    break;
                case WechatAuth_Err_NetworkErr:
                    uiNetworkFail();
                    break;
                // A cancel shows the loading state and re-runs auth with the signature already
                // stored, so no new signature is fetched.
                case WechatAuth_Err_Cancel: {
                    //用户取消授权，重新发起授权
                    uiQRCodeCancelled();
                    qrAuth();
                    break;
                }
                case WechatAuth_Err_Timeout: {
                    // A timeout only shows the failure state; a new code comes from the next timer
                    // tick or a refresh tap.
                    uiQRCodeTimeout();
                    break;
                }
            }
        }

        // Decoding and the per-pixel loop run off the main thread, and the result reaches the
        // ImageView only through a handler message. An empty buffer sends nothing, so the UI stays
        // in the loading state.
        private void showQrcodeBytes(final byte[] imgBytes) {
            new Thread(new Runnable() {
                public void run() {
                    if (imgBytes.length != 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
                        // replacePixels returns a separate copy, which is why the decoded original
                        // can be recycled right after.
                        Bitmap dstMap = replacePixels(bitmap, Color.WHITE, getResources().getColor(R.color.qrcodelayoutbg));
                        bitmap.recycle();
                        Message msg = new Message();
                        msg.what = MSG_REQ_HANDLE_QR_FLAG;
                        msg.obj = dstMap;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        }

        // Only exact matches are replaced. With Color.WHITE (0xFFFFFFFF), a pixel of 0xFFFEFEFE or
        // a partly transparent white keeps its colour. The copy is made mutable because setPixel
        // needs that. The work is one getPixel per pixel, for example 430 × 430 = 184900 calls.
        private Bitmap replacePixels(Bitmap bitmap, int originColor, int dstColor) {
            //Hex color in ARGB_8888.格式:0xAARRGGBB,ARGB_8888:透明度，红色，绿色，蓝色
            Bitmap dstMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int width = dstMap.getWidth();
            int height = dstMap.getHeight();

            for (int y = 0; y < height; y++) {
                //获取每一行的像素点
                for (int x = 0; x < width; x++) {
                    int pix = dstMap.getPixel(x, y);
                    if (pix == originColor) {
                        dstMap.setPixel(x, y, dstColor);
                    }
                }
            }
            return dstMap;
        }

        // Sets the field to null after recycling, so a second call does nothing.
        private void recycleBitmap() {
            if (qrcodeBitmap != null) {
                if (!qrcodeBitmap.isRecycled()) {
                    qrcodeBitmap.recycle();
                }
                qrcodeBitmap = null;
            }
        }
    };

    /******************************************qrcode sdk end **********************************************/

    public void createQRAuth() {
        if (null == mDevOAuth)
            mDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
    }

    /**
     * stopAuth runs first so the new request replaces any running one instead of running alongside
     * it. The nonce and timestamp come from QRCodeUtil, and the signature comes from the last
     * GETQRCODESIG success. Nothing happens after destroyQRAuth has nulled the object.
     */
    public void qrAuth() {
        if (null != mDevOAuth) {
            mDevOAuth.stopAuth();
            mDevOAuth.auth(WX_APPID, "snsapi_userinfo", QRCodeUtil.sNoncestr, QRCodeUtil.sTimeStamp,
                    WxQRCodeInfoManager.getInstance().qrcodeSig, oAuthListener);
        }
    }

    /**
     * Listeners are removed before detaching, so no late OAuth callback reaches this screen.
     * Nulling the field makes repeat calls and later qrAuth calls do nothing.
     */
    public void destroyQRAuth() {
        if (null != mDevOAuth) {
            mDevOAuth.removeAllListeners();
            mDevOAuth.detach();
            mDevOAuth = null;
        }
    }

    /**
     * Both the task and the timer are cancelled and nulled, so a second call finds nothing to do.
     */
    public void cancelGenerateSig() {
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A new Timer and TimerTask are built each time because a cancelled Timer or task cannot be
     * scheduled again. The timer thread only posts a message and never touches views itself.
     */
    public void generateSig() {
        cancelGenerateSig();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_REQ_WXQRSIG_FLAG;
                mHandler.sendMessage(msg);
            }
        };
        mTimer.schedule(mTimerTask, 0, MSG_REQWXQRSIG_REFRESH_PERIOD);

    }

    /**
     * Shows the loading drawable and spinner with the normal title; uiQRCodeCancelled sets the
     * same state and adds a toast.
     */
    public void uiInitOrRefresh() {
        qrTitleTextView.setText(R.string.tvs_qr_title_text);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
        qrImageView.setAlpha(1.0f);
        qrLoadingProgress.setVisibility(View.VISIBLE);
        qrScanedImageView.setVisibility(View.GONE);
        qrHintTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The same layout as uiQRCodeTimeout, differing only in the title text, so the two failures
     * look alike except for their message.
     */
    public void uiNetworkFail() {
        qrTitleTextView.setText(R.string.qrstate_result_timeout_neterr);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_fail));
        qrImageView.setAlpha(1.0f);
        qrLoadingProgress.setVisibility(View.GONE);
        qrScanedImageView.setVisibility(View.GONE);
        qrHintTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Called on the main thread with the recoloured copy from the decode thread; it hides the
     * spinner and the scanned overlay.
     */
    public void uiQRCodeGot(Bitmap bitmap) {
        qrTitleTextView.setText(R.string.tvs_qr_title_text);
        qrImageView.setImageBitmap(bitmap);
        qrImageView.setAlpha(1.0f);
        qrLoadingProgress.setVisibility(View.GONE);
        qrScanedImageView.setVisibility(View.GONE);
        qrHintTextView.setVisibility(View.VISIBLE);
    }

    public void uiQRCodeScanned() {
        qrTitleTextView.setText(R.string.tvs_qr_success_text);
        // An alpha of 0.03 leaves the code almost invisible behind the scanned image, and hiding
        // the hint signals that the user should confirm on the phone.
        qrImageView.setAlpha(0.03f);
        qrLoadingProgress.setVisibility(View.GONE);
        qrScanedImageView.setVisibility(View.VISIBLE);
        qrHintTextView.setVisibility(View.GONE);
    }

    public void uiQRCodeCancelled() {
        qrTitleTextView.setText(R.string.tvs_qr_title_text);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
        qrImageView.setAlpha(1.0f);
        qrLoadingProgress.setVisibility(View.VISIBLE);
        qrScanedImageView.setVisibility(View.GONE);
        qrHintTextView.setVisibility(View.VISIBLE);
        //取消微信二维码
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tvs_qr_cancel_text),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the failure drawable with the QR timeout title, and clears the spinner and scanned
     * overlay so an earlier scanned state does not remain.
     */
    public void uiQRCodeTimeout() {
        qrTitleTextView.setText(R.string.qrstate_result_timeout_qrerr);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_fail));
        qrImageView.setAlpha(1.0f);
        qrLoadingProgress.setVisibility(View.GONE);
        qrScanedImageView.setVisibility(View.GONE);
        qrHintTextView.setVisibility(View.VISIBLE);
    }
}
