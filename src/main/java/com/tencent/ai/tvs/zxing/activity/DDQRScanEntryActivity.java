/*
 * Runs a QR-code flow: it opens a scanner screen, sorts the scanned link into type 1 (loginQR
 * links) or type 2 (friendQR links), and asks QRHttpProtocol for the code's state. The JSON reply
 * fills the product ID, DSN and, for type 2, the admin ID and device nickname, then shows an
 * OK/Cancel result layout. OK on type 1 sends QR state 4, then sets push-map info, then queries
 * device relations until one appears. OK on type 2 adds a device relation. Each path ends by
 * calling the static sResultListener and finishing, with callbacks arriving through
 * mBindingListener.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.devrelation.DevRelationAdminInfo;
import com.tencent.ai.tvs.devrelation.DevRelationItem;
import com.tencent.ai.tvs.devrelation.DevRelationManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.ui.StatusBarCompat;
import com.tencent.ai.tvs.ui.TVSToast;
import com.tencent.ai.tvs.zxing.util.DingDangQRInfoManager;
import com.tencent.ai.tvs.zxing.util.QRHttpListener;
import com.tencent.ai.tvs.zxing.util.QRHttpProtocol;
import com.tencent.ai.tvs.zxing.util.QRScanResultListener;

import tvs.res.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dingdang QR code scanning entry
 */
public class DDQRScanEntryActivity extends AppCompatActivity {
    private static final String LOG_TAG = DDQRScanEntryActivity.class.getSimpleName();
    private LoginProxy mLoginProxy;
    /**
     * Static, so the caller sets it before this activity starts and every instance shares it; it
     * is nulled in onDestroy, and each use is null-guarded.
     */
    public static QRScanResultListener sResultListener;
    private WxInfoManager mWXInfoManager;
    private TextView toolBarTitleView;
    private TextView hintTitleView;
    private TextView hintSubTitleView;
    private TextView okView;
    private TextView cancelView;
    private RelativeLayout mDDQRResultLayout;
    private Dialog mLoadingDialog;
    //Current QR code scanning type
    private int mQRType;
    /**
     * Filled from the HTTP reply and read by getDeviceManager and by the success JSON; null until
     * a reply arrives.
     */
    private String mProductID;
    private String mDSN;

    /**
     * Set only for type 2 replies and passed on as the admin openId when OK adds a device
     * relation.
     */
    private String mAdminOpenID;
    private String mDeviceNickName;
    private QRHttpProtocol mQRHttpProtocol;

    /**
     * Receives the QR-state reply requested in onActivityResult; mQRType must already hold 1 or 2
     * so the right fields are read.
     */
    private QRHttpListener mQRHttpListener = new QRHttpListener() {
        @Override
        public void onSuccess(int cmd, Object rsp) {
            Log.v(LOG_TAG, "QRHttpListener onSuccess type = " + cmd + ", msg = " + rsp);
            // The reply is cast to String and parsed as JSON; on a JSONException only the trace is
            // printed, the loading dialog stays up and no fields change.
            String msg = (String)rsp;
            try {
                JSONObject jsonResponse = new JSONObject(msg);
                String adminOpenID = "";
                String deviceNickName = "";
                // Only type 2 replies carry the admin account and device info; type 1 keeps
                // whatever those fields held before.
                switch (mQRType) {
                    case 2: {
                        adminOpenID = jsonResponse.optString("adminAcctId");
                        deviceNickName = jsonResponse.optString("deviceInfo");

                        mAdminOpenID = adminOpenID;
                        mDeviceNickName = deviceNickName;

                        break;
                    }
                    default: {
                    }
                }

                // optString yields an empty string for a missing key, so these fields never become
                // null from this path.
                String productID = jsonResponse.optString("productID");
                String dsn = jsonResponse.optString("dsn");

                mProductID = productID;
                mDSN = dsn;

                // setViews dismisses the loading dialog created in onActivityResult and fills the
                // result layout for the stored type.
                setViews(mQRType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int cmd, Object errInfo) {
            // Errors are only logged: the loading dialog remains and the user must leave via Back
            // or Up.
            Log.v(LOG_TAG, "QRHttpListener onError type = " + cmd + ", msg = " + errInfo);
        }
    };

    /**
     * Callbacks for requests made through mLoginProxy, keyed by cmd; each success case starts the
     * next request or ends the activity.
     */
    private BindingListener mBindingListener = new BindingListener() {
        @Override
        public void onSuccess(int cmd, CommOpInfo commOpInfo) {
            Log.v(LOG_TAG, "BindingListener onSuccess type = " + cmd + ", commOpInfo = " + commOpInfo);
            switch (cmd) {
                case BindingListener.SET_PUSH_MAP_INFOEX_TYPE: {
                    // Step after push-map info is set: query device relations; the answer comes
                    // back as QUERY_DEV_RELATION_TYPE.
                    mLoginProxy.requestQueryDeviceRelation(ELoginPlatform.WX, null, 2);
                    break;
                }
                case BindingListener.SETQRCODE_STATE_TYPE: {
                    // Reads back the "binding" state; 3 is what Cancel, Back and Up send and 4 is
                    // what OK sends for type 1, so this branch decides between closing and
                    // continuing.
                    int qrState = DingDangQRInfoManager.getInstance().qrStateMap.get("binding");
                    if (3 == qrState) {  //Users click Cancel
                        if (sResultListener != null) {
                            sResultListener.onCancel(null);
                        }
                        finish();
                    }
                    else if (4 == qrState) {  //Users click OK
                        PushInfoManager pushInfoManager = getPushInfoManager();
                        DeviceManager deviceManager = getDeviceManager();
                        // OK was confirmed, so register push-map info built from the shared
                        // PushInfoManager and the current product ID and DSN.
                        mLoginProxy.requestSetPushMapInfoEx(ELoginPlatform.WX, pushInfoManager, deviceManager);
                    }

                    break;
                }
                case BindingListener.ADD_DEV_RELATION_TYPE: {
                    // Reported as e.g. {"productID":"p1","dsn":"d1"} built from the fields stored
                    // by the HTTP reply.
                    JSONObject results = new JSONObject();
                    try {
                        results.put("productID", mProductID);
                        results.put("dsn", mDSN);

                        if (sResultListener != null) {
                            sResultListener.onSuccess(results);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    finish();

                    break;
                }
                case BindingListener.QUERY_DEV_RELATION_TYPE:{
                    // Non-empty list means the relation now exists, so success is reported; an
                    // empty list triggers the same query again, repeating until it is non-empty; a
                    // null list does nothing.
                    ArrayList<DevRelationItem> devRelationItems = ProductManager.getInstance().devRelationItems;
                    if (devRelationItems != null) {
                        if (devRelationItems.size() > 0) {
                            JSONObject results = new JSONObject();
                            try {
                                results.put("productID", mProductID);
                                results.put("dsn", mDSN);

                                mLoadingDialog.dismiss();

                                if (sResultListener != null) {
                                    sResultListener.onSuccess(results);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            finish();
                        } else {
                            mLoginProxy.requestQueryDeviceRelation(ELoginPlatform.WX, null, 2);
                        }
                    }

                    break;
                }
                default: {
                }
            }
        }

        @Override
        public void onError(int cmd, CommOpInfo commOpInfo) {
            Log.v(LOG_TAG, "BindingListener onError type = " + cmd + ", commOpInfo = " + commOpInfo);
            switch (cmd) {
                case BindingListener.ADD_DEV_RELATION_TYPE: {
                    // commOpInfo.errMsg is shown and the activity stays open, so OK can be pressed
                    // again.
                    Toast.makeText(DDQRScanEntryActivity.this, commOpInfo.errMsg,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerViewListener();
        registerHttpListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(LOG_TAG, "DDQRScanEntryActivity onResume");
        initProxy();
        registerBindingListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also nulls the static sResultListener, so a later launch needs it set again.
        unregisterBindingListener();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(LOG_TAG, "DDQRScanEntryActivity onActivityResult requestCode = "
                + requestCode + ", resultCode = " + resultCode);
        // 11002 is the request code startQrCode uses for the scanner screen.
        if (requestCode == 11002) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the scanner must return extras containing "qr_scan_result"; a
                // missing intent or key would throw here.
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("qr_scan_result");
                Log.v(LOG_TAG, "DDQRScanEntryActivity ScanResult = " + scanResult);
                // Choose the request by the type of the scanned QR code
                if (scanResult.startsWith("https://qr-test.example/qrcode/loginQR") || scanResult
                        .startsWith("https://qr.example/qrcode/loginQR")) {
                    // Type 1 appends one parameter, e.g. "…/loginQR?k=v" becomes
                    // "…/loginQR?k=v&pp=com.example.assistant", so the scanned link is expected to
                    // already carry a query string.
                    String qrInfo = scanResult + "&pp=com.example.assistant";
                    mQRType = 1;
                    mQRHttpProtocol.reqDingdangQRState(qrInfo);
                    // Created after the request is sent; setViews dismisses it when the reply
                    // arrives.
                    mLoadingDialog = createLoadingDialog(this, getResources().getString(R.string
                            .scanqr_loading_getdeviceinfo_type));
                } else if ((scanResult.startsWith("https://qr-test.example/qrcode/friendQR") || scanResult.startsWith
                        ("https://qr.example/qrcode/friendQR"))) {
                    // Type 2 also sends the WX account type, app ID and openID taken from
                    // mWXInfoManager, which initProxy fills.
                    String qrInfo = scanResult + "&pp=com.example.assistant&acctType=WechatOpenId"
                            + "&acctAppId=" + mWXInfoManager
                            .appId + "&acctId=" + mWXInfoManager.openID;
                    mQRType = 2;
                    mQRHttpProtocol.reqDingdangQRState(qrInfo);
                    mLoadingDialog = createLoadingDialog(this, getResources().getString(R.string
                            .scanqr_loading_getdeviceinfo_type));
                } else {
                    // An unrecognised link ends the activity with a toast only; sResultListener
                    // gets no callback on this path.
                    TVSToast.makeText(this, getResources().getString(R.string
                            .scanqr_hint_errorlink), Toast
                            .LENGTH_SHORT).show();
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Leaving the scanner without a result counts as a cancel.
                if (sResultListener != null) {
                    sResultListener.onCancel(null);
                }
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 11003 is the code startQrCode passes when asking for the camera; on grant it calls
            // startQrCode again, which now opens the scanner.
            case 11003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startQrCode();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.tvs_scan_premission), Toast
                            .LENGTH_LONG).show();
                    // A denied camera permission is reported as a cancel.
                    if (sResultListener != null) {
                        sResultListener.onCancel(null);
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                DeviceManager deviceManager = getDeviceManager();
                // Up sends state 3 for any QR type; the activity only closes when
                // SETQRCODE_STATE_TYPE reports state 3 back.
                mLoginProxy.requestSetQRCodeState(deviceManager, "binding", 3);

                break;
            }
            default:
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and behaves like Up: it waits for the state-3 callback instead of
        // finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DeviceManager deviceManager = getDeviceManager();
            mLoginProxy.requestSetQRCodeState(deviceManager, "binding", 3);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startQrCode() {
        // The camera permission has to be granted at runtime
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The permission result comes back in onRequestPermissionsResult with code 11003.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            Intent intent = new Intent(this, ScanQRActivity.class);
            // The scan result comes back in onActivityResult with code 11002.
            startActivityForResult(intent, 11002);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    private void initViews() {
        setContentView(R.layout.ddqr_scanresult_layout);
        toolBarTitleView = (TextView) findViewById(R.id.ddqrresult_tvs_holo_title);
        hintTitleView = (TextView) findViewById(R.id.qrresulttitle);
        hintSubTitleView = (TextView) findViewById(R.id.qrresultsubtitle);
        okView = (TextView) findViewById(R.id.qrresultok);
        cancelView = (TextView) findViewById(R.id.qrresultcancel);
        mDDQRResultLayout = (RelativeLayout) findViewById(R.id.ddqrresultlayout);

        // okView takes the cancel-button colours and cancelView the OK-button colours as passed
        // here.
        okView.setTextColor(createColorStateList(R.color.qrresult_cancel_btn_normal_color,
                R.color.qrresult_cancel_btn_pressed_color));
        cancelView.setTextColor(createColorStateList(R.color.qrresult_ok_btn_normal_color,
                R.color.qrresult_ok_btn_pressed_color));

        Toolbar toolbar = (Toolbar) findViewById(R.id.ddqrresulttoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.dingdang_btn_back_holo_light);
        }

        // The translucent flags are added only on API level 19 exactly; StatusBarCompat then
        // applies the toolbar colour on every level.
        if (Build.VERSION.SDK_INT == 19) {
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarCompat.compat(this, getResources().getColor(R.color
                .toobarbg));
    }

    private void setViews(int qrType) {
        mDDQRResultLayout.setVisibility(View.VISIBLE);
        // Assumes mLoadingDialog was created in onActivityResult before the HTTP reply arrived.
        mLoadingDialog.dismiss();
        if (qrType == 1) {
            toolBarTitleView.setText(R.string.tvs_scanresult_binding_title);
            // Login info is read first so UserInfoManager holds the WX nickname used in the title.
            mLoginProxy.readLoginInfo(this, ELoginPlatform.WX);
            hintTitleView.setText(UserInfoManager.getInstance().nickName + getResources()
                    .getString(R.string.tvs_scanresult_binding_hint_title));
            hintSubTitleView.setText(R.string.tvs_scanresult_binding_hint_subtitle);
            okView.setText(R.string.tvs_scanresult_binding_ok);
        } else if (qrType == 2) {
            toolBarTitleView.setText(R.string.tvs_scanresult_devrelation_title);
            // Type 2 shows the device nickname taken from the reply's deviceInfo field.
            hintTitleView.setText(mDeviceNickName);
            hintSubTitleView.setText(R.string.tvs_scanresult_devrelation_hint_subtitle);
            okView.setText(R.string.tvs_scanresult_devrelation_ok);
        }
    }

    private void initProxy() {
        // Re-fetched on each resume; initNetEnv runs each time as well.
        mLoginProxy = LoginProxy.getInstance("YOUR_WX_APP_ID", "", this);
        mLoginProxy.initNetEnv();
        // Supplies the appId and openID appended to type 2 links.
        mWXInfoManager = (WxInfoManager) mLoginProxy.getInfoManager(ELoginPlatform.WX);
    }

    private void registerBindingListener() {
        mLoginProxy.setBindingListener(mBindingListener);
    }

    private void unregisterBindingListener() {
        if (sResultListener != null) {
            sResultListener = null;
        }
        mLoginProxy.setBindingListener(null);
    }

    private void registerViewListener() {
        // OK sends the request for the current type, then shows a loading dialog even when mQRType
        // is neither 1 nor 2.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager deviceManager = getDeviceManager();
                switch (mQRType) {
                    case 1:  //QR code is binding type
                        // State 4 comes back through SETQRCODE_STATE_TYPE, which continues with
                        // the push-map request.
                        mLoginProxy.requestSetQRCodeState(deviceManager, "binding", 4);
                        break;
                    case 2: {
                        Log.v(LOG_TAG, "QRType QRTYPE_DEVRELATION");
                        DevRelationManager devRelationManager = new DevRelationManager();
                        // The admin openId comes from the type 2 reply, and the product fields
                        // from the same reply.
                        devRelationManager.adminInfo = getDevRelationAdminInfo();
                        devRelationManager.productInfo.productID = mProductID;
                        devRelationManager.productInfo.dsn = mDSN;
                        Log.v(LOG_TAG, "QRType QRTYPE_DEVRELATION PID = " + mProductID +
                                ", DSN = " + mDSN);
                        // Success arrives as ADD_DEV_RELATION_TYPE, which reports the product ID
                        // and DSN and finishes.
                        mLoginProxy.requestAddDeviceRelation(ELoginPlatform.WX, devRelationManager, 2);
                        break;
                    }
                    default:
                        break;
                }
                // Replaces mLoadingDialog; only the QUERY_DEV_RELATION_TYPE success path dismisses
                // it, just before finishing.
                mLoadingDialog = createLoadingDialog(DDQRScanEntryActivity.this, getResources()
                        .getString(R.string.scanqr_loading_binding_type));
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager deviceManager = getDeviceManager();
                switch (mQRType) {
                    // A type-1 Cancel sends state 3 and closes only via the callback. A type-2
                    // Cancel tells sResultListener and finishes at once.
                    case 1: //QR code is binding type
                        mLoginProxy.requestSetQRCodeState(deviceManager, "binding", 3);
                        break;
                    case 2: {
                        // Type 2 has no pending server state to reset, so the cancel is reported
                        // immediately.
                        if (sResultListener != null) {
                            sResultListener.onCancel(null);
                        }
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void registerHttpListener() {
        // The scanner starts before the HTTP listener is set; this is harmless because the scanned
        // link only reaches onActivityResult later, after this method returns.
        startQrCode();
        mQRHttpProtocol = QRHttpProtocol.getInstance();
        mQRHttpProtocol.setQRHttpListener(mQRHttpListener);
    }

    private DeviceManager getDeviceManager() {
        // A new DeviceManager is built on each call from the current product ID and DSN, so later
        // replies are picked up.
        DeviceManager deviceManager = new DeviceManager();
        deviceManager.productId = mProductID;
        deviceManager.dsn = mDSN;
        return deviceManager;
    }

    private PushInfoManager getPushInfoManager() {
        // The shared PushInfoManager instance is changed in place, so every holder of it sees
        // these values.
        PushInfoManager pushInfoManager = PushInfoManager.getInstance();
        pushInfoManager.idType = 5;
        pushInfoManager.idExtra = "TVSSpeaker";
        pushInfoManager.id = "";
        return pushInfoManager;
    }

    private DevRelationAdminInfo getDevRelationAdminInfo() {
        DevRelationAdminInfo adminInfo = new DevRelationAdminInfo();
        adminInfo.openId = mAdminOpenID;
        return adminInfo;
    }

    /**
     * ColorStateList picks the first state set that the view's state contains, so order matters.
     */
    private ColorStateList createColorStateList(int normal, int pressed) {
        final int colorNormal = ContextCompat.getColor(this, normal);
        final int colorPressed = ContextCompat.getColor(this, pressed);
        // E.g. pressed and enabled matches states[0] and gives colorPressed; enabled alone matches
        // states[2] and gives colorNormal; the empty set in states[5] matches any state and also
        // gives colorNormal.
        final int[] colors = new int[]{colorPressed, colorPressed, colorNormal, colorPressed,
                colorPressed, colorNormal};
        final int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Get a loading dialog
     *
     * @param context Context Specify the context of the dialog
     * @param msg     String Loading information of the dialog, such as "Loading"
     * @return Dialog
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        // Get the LayoutInflater object by the LayoutInflater.from method
        View v = LayoutInflater.from(context).inflate(R.layout.tvs_dialog_custom, null);

        // Only the inner LinearLayout is used as the dialog content; the inflated root v is used
        // just to find it.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.qrresult_loading_layout);

        TextView tipTextView = (TextView) v.findViewById(R.id.qrresult_loading_text);
        tipTextView.setText(msg);

        // Create the dialog
        Dialog loadingDialog = new Dialog(context);
        // Set true, click the hardware Back to close the dialog, false does not response
        loadingDialog.setCancelable(true);

        // Touching the outside area does not close the dialog
        loadingDialog.setCanceledOnTouchOutside(false);

        // Set the layout of dialog: LinearLayout
        loadingDialog.setContentView(layout);

        // The dialog is shown before its window size is set; setAttributes then resizes the
        // visible window.
        loadingDialog.show();

        Window dialogWindow = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // LayoutParams sizes are in pixels, so the dialog is 882 by 300 pixels regardless of
        // screen density.
        lp.width = 882; // width
        lp.height = 300; // height
        dialogWindow.setAttributes(lp);

        return loadingDialog;
    }
}
