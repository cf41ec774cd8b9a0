/*
 * Camera screen that scans one QR code and returns its text to the calling activity. Preview runs
 * between onStart and onStop. onResume makes this activity the ZXingView delegate and starts
 * spotting with the scan frame shown. A decoded result triggers a 200 ms vibration, a RESULT_OK
 * intent carrying the text under "qr_scan_result", and finish. A camera open error shows a
 * permission toast and finishes without setting a result, so the caller receives RESULT_CANCELED.
 * The toolbar home button and the back key both close the page with the same slide animation.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.ui.StatusBarCompat;
import com.tencent.ai.tvs.zxing.qrscan.QRCodeView;
import com.tencent.ai.tvs.zxing.qrscan.ZXingView;

import tvs.res.ResourceIds;

public class ScanQRActivity extends AppCompatActivity implements QRCodeView.Delegate {
    private static final String LOG_TAG = ScanQRActivity.class.getSimpleName();

    private ZXingView zXingView;
    private TextView mHintLinkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.scanqr_layout);

        //查看使用帮助
        mHintLinkView = (TextView)findViewById(ResourceIds.ViewIds.scanqr_hint_linkview);

        Toolbar ddqrToolBar = (Toolbar) findViewById(ResourceIds.ViewIds.ddqrshowtoolbar);
        setSupportActionBar(ddqrToolBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(ResourceIds.DrawableIds.dingdang_btn_close_holo_light);
        }

        // Translucent status and navigation bars are added only on API 19 exactly; StatusBarCompat
        // then sets the bar colour to white on every version.
        if (android.os.Build.VERSION.SDK_INT == 19){
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        StatusBarCompat.compat(this, getResources().getColor(ResourceIds.ColorIds.colorWhite));
        zXingView = (ZXingView) findViewById(ResourceIds.ViewIds.zxingview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The delegate is set before spotting starts so that decoded results and camera errors
        // reach this activity.
        zXingView.setDelegate(this);
        zXingView.startSpotAndShowRect();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                overridePendingTransition(ResourceIds.AnimIds.slide_left_in,ResourceIds.AnimIds.slide_right_out);
                this.finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so any menu item counts as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it closes the page with the same animation as the
        // toolbar home button.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            overridePendingTransition(ResourceIds.AnimIds.slide_left_in,ResourceIds.AnimIds.slide_right_out);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(LOG_TAG, "result:" + result);
        vibrate();
        zXingView.startSpot();

        //将扫描结果返回给上层界面
        Intent intent = new Intent();
        Bundle resultBundle = new Bundle();
        // The caller reads the decoded text under this key in the result intent.
        resultBundle.putString("qr_scan_result", result);
        intent.putExtras(resultBundle);

        // 设置结果，并退出Activity
        setResult(RESULT_OK, intent);

        finish();
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("tester", "打开相机出错");
        Toast.makeText(this, this.getResources().getString(ResourceIds.StringIds.tvs_scan_premission),
                Toast.LENGTH_SHORT).show();
        // No setResult before finish, so the caller gets the default RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        zXingView.startCamera(); // 打开摄像头预览
    }

    @Override
    protected void onStop() {
        // The preview is stopped before super.onStop, matching startCamera after super.onStart.
        zXingView.stopCamera(); // 关闭摄像头预览
        super.onStop();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback for a successful scan.
        vibrator.vibrate(200);
    }

    @Override
    protected void onDestroy() {
        zXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stops the preview on any configuration change delivered here; nothing in this class
        // restarts it until the next onStart.
        zXingView.stopCamera();
    }
}
