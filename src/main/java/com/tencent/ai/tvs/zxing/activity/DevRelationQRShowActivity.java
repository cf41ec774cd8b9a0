/*
 * Shows a QR code that encodes a relationship-binding URL built from the "pid" and "dsn" values in
 * the launching intent's "bundle" extra and the appId and openID of the WX info manager. On each
 * resume the URL is rebuilt and a new background thread renders the code with ZXingUtil. That
 * thread recolours pure white pixels to the layout background colour and posts the bitmap through
 * mHandler to the main thread, which shows it and hides the progress and scanned-state views. The
 * static listener fields let a caller customise the custom text view and fonts before launch; they
 * are read in onCreate and cleared in onDestroy. For the whole activity lifetime a receiver shows
 * a toast when the add or delete broadcast arrives.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.QRCustomViewListener;
import com.tencent.ai.tvs.qrcode.QRStateListener;
import com.tencent.ai.tvs.ui.TVSToast;
import com.tencent.ai.tvs.zxing.util.DevRelationQRFontUICallback;
import com.tencent.ai.tvs.zxing.util.ZXingUtil;

import tvs.res.ResourceIds;

/**
 * 3rd开发者关系链二维码页面
 */

public class DevRelationQRShowActivity extends AppCompatActivity {
    private static final String LOG_TAG = DevRelationQRShowActivity.class.getSimpleName();

    /**
     * Picks the test host instead of the production host when onResume builds the URL; being
     * static, it applies to every instance.
     */
    public static boolean isTestEnv = false;

    public static final String WX_APPID = "YOUR_WX_APPID";

    /**
     * The only message type mQRRunnable posts; msg.obj carries the recoloured Bitmap.
     */
    public static final int MSG_REQ_HANDLE_QR_FLAG = 0;

    private LinearLayout qrBackView;
    private ImageView qrImageView;
    private ImageView qrScanedImageView;
    private TextView qrTitleView;
    private TextView qrHintTextView;
    private TextView mRefreshView, mCustomView;
    private ProgressBar qrLoadingProgress;

    private String mURL;

    /**
     * Static so a caller can set them before starting the activity; registerViewListeners reads
     * them once in onCreate and unregisterListener nulls them in onDestroy, so they must be set
     * again before each launch.
     */
    public static QRStateListener mStateListener = null;
    public static QRCustomViewListener mCustomViewListener = null;
    public static DevRelationQRFontUICallback mFontUICallback = null;

    private DevRelationReceiver mDRReceiver;

    private LoginProxy mLoginProxy;
    private WxInfoManager mWXInfoManager;

    /**
     * Created during field initialisation, which happens on the main thread, so handleMessage runs
     * where view updates are allowed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQ_HANDLE_QR_FLAG: {
                    Bitmap bitmap = (Bitmap)msg.obj;
                    uiQRCodeGot(bitmap);
                    break;
                }
            }
        }
    };

    private Thread mQRThread;

    /**
     * Runs on mQRThread: renders a 412x412 code of mURL, swaps pure white for qrcodelayoutbg and
     * hands the result to the UI thread through mHandler.
     */
    private Runnable mQRRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v(LOG_TAG, "QRState----------Runnable start QR");
            Message msg = new Message();
            msg.what = MSG_REQ_HANDLE_QR_FLAG;
            Bitmap bitmap = ZXingUtil.createQRImage(mURL, 412, 412);
            int color = getResources().getColor(ResourceIds.ColorIds.qrcodelayoutbg);
            Bitmap reBitmap = replaceBitmapColor(bitmap, Color.WHITE, color);
            // The original can be recycled because replaceBitmapColor returned a separate copy,
            // and only that copy is sent on.
            bitmap.recycle();
            msg.obj = reBitmap;
            mHandler.sendMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(LOG_TAG, "DevRelationQRShowActivity-----onCreate");

        super.onCreate(savedInstanceState);

        // Must come before setContentView in initViews; requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//消除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();

        registerViewListeners();

        // Registered here and unregistered in onDestroy, so toasts can appear while the page is
        // paused as well as resumed.
        registerBroadRecv();
    }

    @Override
    protected void onResume() {
        Log.v(LOG_TAG, "DevRelationQRShowActivity-----onResume");
        super.onResume();

        //初始化第三方登录，获取OPENID使用
        initProxy();

        // Without a "bundle" extra, mURL keeps its previous value, which is null on the first
        // resume.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            String pid = bundle.getString("pid");
            String dsn = bundle.getString("dsn");
            // Both URLs carry the same query: productID, dsn, account type fixed to WechatOpenId,
            // and the appId and openID of the manager that initProxy set just before.
            if (isTestEnv) {
                //测试环境
                mURL = "https://qr-test.example/qrcode/friendQR?productID=" + pid + "&dsn=" + dsn +
                        "&adminAcctType=WechatOpenId&adminAcctAppId=" + mWXInfoManager.appId + "&adminAcctId=" + mWXInfoManager.openID;
            } else {
                //正式环境
                mURL = "https://qr.example/qrcode/friendQR?productID=" + pid + "&dsn=" + dsn +
                        "&adminAcctType=WechatOpenId&adminAcctAppId=" + mWXInfoManager.appId + "&adminAcctId=" + mWXInfoManager.openID;
            }
        }

        // A Thread can be started only once, so each resume creates a new one before
        // generateBitmap starts it.
        mQRThread = new Thread(mQRRunnable);
        this.generateBitmap();
    }

    @Override
    protected void onDestroy() {
        Log.v(LOG_TAG, "DevRelationQRShowActivity-----onDestroy");
        super.onDestroy();

        //callback接口用完后清除掉
        unregisterListener();

        unregisterBroadRecv();
    }

    //初始化第三方登录，获取OPENID使用
    private void initProxy() {
        // The WX info manager obtained from this proxy supplies the appId and openID that onResume
        // puts into the URL.
        mLoginProxy = LoginProxy.getInstance(WX_APPID, "", this);
        mWXInfoManager = (WxInfoManager) mLoginProxy.getInfoManager(ELoginPlatform.WX);
    }

    private void initViews() {
        setContentView(ResourceIds.LayoutIds.devrelationqr_show_layout);

        qrBackView = (LinearLayout) findViewById(ResourceIds.ViewIds.devrelationbackimg);
        qrImageView = (ImageView) findViewById(ResourceIds.ViewIds.devrelationqrimageview);
        qrScanedImageView = (ImageView) findViewById(ResourceIds.ViewIds.devrelationqrstateimageview);
        qrTitleView = (TextView) findViewById(ResourceIds.ViewIds.devrelationtitle);
        qrHintTextView = (TextView) findViewById(ResourceIds.ViewIds.devrelationhinttext);
        qrLoadingProgress = (ProgressBar) findViewById(ResourceIds.ViewIds.devrelationqrLoading);
        mRefreshView = (TextView) findViewById(ResourceIds.ViewIds.devrelationqrRefresh);
        mCustomView = (TextView) findViewById(ResourceIds.ViewIds.devrelationqrcodeCustom);

        // One ColorStateList instance serves both text views.
        ColorStateList colorStateList = createColorStateList();
        mCustomView.setTextColor(colorStateList);
        mRefreshView.setTextColor(colorStateList);

        // Tapping the back area closes the page.
        qrBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void registerViewListeners() {
        //注册二维码自定义内容
        if (mCustomView != null && mCustomViewListener != null) {
            // Visibility, enabled state and text are copied once from the listener here; later
            // changes in the listener do not reach the view.
            mCustomView.setVisibility(mCustomViewListener.customViewVisibility());
            mCustomView.setEnabled(mCustomViewListener.customViewEnabled());
            mCustomView.setText(mCustomViewListener.customViewText());
            mCustomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checked because unregisterListener of any instance can null the static
                    // field before a late click.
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
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }

        if (mRefreshView != null) {
            mRefreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        if (mFontUICallback != null) {
            //暂用户扩展和自定义
            mFontUICallback.onFontChange(qrTitleView, qrHintTextView, mCustomView, mRefreshView);
        }
    }

    private void unregisterListener() {
        if (mStateListener != null) {
            mStateListener = null;
        }
        if (mCustomViewListener != null) {
            mCustomViewListener = null;
        }
        if (mFontUICallback != null) {
            mFontUICallback = null;
        }
    }

    /**
     * The first state set the view satisfies wins. Example: pressed and enabled gives selected
     * (row 0); enabled and focused gives selected (row 1); enabled alone gives normal (row 2);
     * disabled but focused gives selected; disabled with only window focus gives selected;
     * anything else falls to the empty wildcard, normal.
     */
    private ColorStateList createColorStateList() {
        final int normal = ContextCompat.getColor(this, ResourceIds.ColorIds.qrcodebtn_normal);
        final int selected = ContextCompat.getColor(this, ResourceIds.ColorIds.qrcodebtn_selected);

        int[] colors = new int[] { selected, selected, normal, selected, selected, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};

        ColorStateList colorStateList = new ColorStateList(states, colors);

        return colorStateList;
    }

    //二维码生成
    private void uiQRCodeGot(Bitmap bitmap) {
        // Called on the UI thread via mHandler; shows the code fully opaque and hides the spinner
        // and the scanned-state image.
        qrImageView.setImageBitmap(bitmap);
        qrImageView.setAlpha(1.0f);
        qrLoadingProgress.setVisibility(View.GONE);
        qrScanedImageView.setVisibility(View.GONE);
    }

    private void generateBitmap() {
        // Starts the thread onResume just created; starting the same Thread twice would throw
        // IllegalThreadStateException.
        mQRThread.start();
    }


    /**
     * Copies into a mutable ARGB_8888 bitmap because setPixel needs a mutable one. It then
     * compares each pixel exactly with oldColor, so only pure 0xFFFFFFFF pixels change and
     * near-white ones stay. For the 412x412 code that is 169,744 getPixel calls.
     */
    private Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();

        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                //获取颜色
                if (mBitmap.getPixel(j, i) == oldColor) {
                    mBitmap.setPixel(j, i, newColor);
                }
            }
        }
        return mBitmap;
    }

    private void registerBroadRecv() {
        // Guard so repeated calls do not register a second receiver.
        if (mDRReceiver == null) {
            mDRReceiver = new DevRelationReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("broadcast_recv_addtype");
            intentFilter.addAction("broadcast_recv_deltype");

            // Only senders that hold the app's own signature permission reach the page.
            registerReceiver(mDRReceiver, intentFilter, getPackageName() + ".permission.TVS_BROADCAST", null);
        }
    }

    private void unregisterBroadRecv() {
        // Only unregisters when registerBroadRecv has created the receiver.
        if (mDRReceiver != null) {
            unregisterReceiver(mDRReceiver);
        }
    }

    /**
     * Inner class so it can use the activity as toast context and read its string resources.
     */
    class DevRelationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(LOG_TAG, "DRReceiver intent action = " + intent.getAction());

            //收到添加或删除的消息，做一个Toast提示
            if (intent.getAction().equals("broadcast_recv_addtype")) {
                // Both branches show the same toast with the same gravity and offset; only the
                // string resource differs.
                String tipText = getResources().getString(ResourceIds.StringIds.devrelation_addtype_toasttext);
                TVSToast mToast = TVSToast.makeText(DevRelationQRShowActivity.this, tipText, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                mToast.show();
            } else if (intent.getAction().equals("broadcast_recv_deltype")) {
                String tipText = getResources().getString(ResourceIds.StringIds.devrelation_deltype_toasttext);
                TVSToast mToast = TVSToast.makeText(DevRelationQRShowActivity.this, tipText, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                mToast.show();
            }
        }
    }
}
