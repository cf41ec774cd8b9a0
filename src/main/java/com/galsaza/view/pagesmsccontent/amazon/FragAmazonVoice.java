/*
 * Drives a hold-to-talk screen for one device. Holding either button layout records microphone
 * audio through the recorder from IntercomRecorder.getInstance and streams it with the sender from
 * IntercomSender.getInstance to the single target kept in mCurrList. Releasing, cancelling or
 * sliding off the button ends or aborts that send. The touch listener sets the fields shared with
 * the sender's listener callbacks, the 30-second countdown and onFinishRecord: mIsRecording,
 * bRecordCancel, mHasJamSpeaker and sendType. View updates go as messages to the main-looper
 * handler uihd, so they run on the UI thread whichever thread asks. Status events received over
 * the event bus while the fragment is resumed switch a pulsing background view.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.ThemeColors;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.StringResources;
import com.skin.TextViewHelper;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.devicehome.ConfirmDialog;
import com.galsaza.view.custom_view.VolumeWaveView;
import com.galsaza.view.pageintercomview.IntercomDevice;
import com.galsaza.view.pageintercomview.IntercomListener;
import com.galsaza.view.pageintercomview.IntercomRecorder;
import com.galsaza.view.pageintercomview.IntercomSender;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.RUDY_ViewPagerCompat;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.common.dialog.CommonDialog;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.model.alexa.AlexaStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragAmazonVoice extends Fragment {
    /**
     * Values for backOpiotn that goBack branches on. POP pops the fragment back stack, LEFT
     * navigates back in the pager activity, and RIGHT closes the page or finishes the host
     * activity.
     */
    public static final int OPTION_POP = 0;
    public static final int OPTION_LEFT = 1;
    public static final int OPTION_RIGHT = 2;
    VolumeWaveView vWaveView;
    private Button vback;
    private Button vLogout;
    private Button alexaSetting;
    View animView;
    private View cview = null;
    private TextView deviceName = null;
    private TextView vtxt2 = null;
    /**
     * Must be set through setDataInfo before onCreateView. initDataList reads its deviceItem
     * without a null check, and onLogout also uses its frameId as the container for the
     * replacement fragment.
     */
    private DataInfo dataInfo = null;
    private boolean fromEzlink = false;
    /**
     * Label for the vback button. It is applied once in initView, so setBtnText only has an effect
     * if called before the view is created.
     */
    private String btnText = StringResources.get("alexa_Back");
    private int backOpiotn = OPTION_LEFT;
    RelativeLayout vBtnLayout1, vBtnLayout2;
    private TextView vTxt1 = null;
    private ImageView vImg21, vImg22;
    /**
     * Targets handed to the sender on each press. initDataList refills it with exactly one active
     * entry, and listener callbacks overwrite that entry's status in place.
     */
    private List<IntercomDevice> mCurrList = null;
    private Resources mResources = null;
    private IntercomRecorder mRecord = null;
    private IntercomSender mSender = null;
    private boolean mIsRecording = false;//开始录音
    /**
     * Stays true whenever no accepted press is in progress. It goes false only on an ACTION_DOWN
     * that finds an active target, and every end path (UP, MOVE-out, CANCEL, onFinishRecord) sets
     * it back to true.
     */
    private boolean bRecordCancel = true;//是否取消对讲
    private boolean mHasJamSpeaker = false;//是否有响应的音响
    private RecordCountDownTimer mCountDownTime = null;
    /**
     * Last millisUntilFinished written by the countdown's onTick. ACTION_UP compares it with 30000
     * to tell a very short button 0 press from a real one.
     */
    private long mRecordTimeCount = 0;
    /**
     * 0 when the touch came from btnlayout1 and 1 from btnlayout2. It is rewritten on every touch
     * event, and the sender, the recorder, the handler's text case and the cancel logic all branch
     * on it.
     */
    private int sendType = 0;
    private boolean allLineIn = false;//判断当前用户选择的线路输入类型的音响是不是都为线路输入类型
    private boolean hasLineIn = false;//判断用户选择的音响中是否有为线路输入类型的

    public void setDataInfo(DataInfo obj) {
        dataInfo = obj;
    }

    public void setFromEzlink(boolean b) {
        fromEzlink = b;
    }

    public boolean isFromEzlink() {
        return fromEzlink;
    }

    public void setBtnText(String btn) {
        btnText = btn;
    }

    public void setBackOpiotn(int option) {
        this.backOpiotn = option;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and above RECORD_AUDIO is granted at run time, so it is requested here with
        // request code 2, which onRequestPermissionsResult matches. Older versions need no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //安卓6.0动态申请权限
            AlexaLogger.log("AMAZON-ALEXA", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                //判断是否具有权限
                AlexaLogger.log("AMAZON-ALEXA", "!= PackageManager.PERMISSION_GRANTED");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            } else {
                AlexaLogger.log("AMAZON-ALEXA", "== PackageManager.PERMISSION_GRANTED");
            }
        } else {
            AlexaLogger.log("AMAZON-ALEXA", "Build.VERSION.SDK_INT < Build.VERSION_CODES.M");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Android 6.0申请权限的回调方法
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AlexaLogger.log("AMAZON-ALEXA", "onRequestPermissionsResult " + requestCode);
        if (requestCode == 2) {//requestCode即所传入的请求码，参照上边
            // An empty grantResults array is treated as a denial. Either way the outcome is only
            // logged, and nothing else in the fragment changes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//真正判断权限是否申请成功
                AlexaLogger.log("AMAZON-ALEXA", "Permission Granted ");
            } else {
                AlexaLogger.log("AMAZON-ALEXA", "Permission Denied ");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent. initView must run before bindSlots and initUtils,
        // because both use the views and cview that it sets up.
        cview = inflater.inflate(R.layout.frag_amazon_voice, null);
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        // The countdown is stopped first so its ticks cannot queue more UI messages. Then, if a
        // press was still recording, the recording is cancelled and the sender aborted so no
        // partial send is left open.
        if (mCountDownTime != null) {
            mCountDownTime.cancel();
            mCountDownTime = null;
        }
        if (mIsRecording && mRecord != null) {
            mIsRecording = false;
            mRecord.setRecording(mIsRecording);
            mRecord.cancel();
            if (mSender != null) {
                mSender.abort();
            }
        }
        // Clears the view reference given to the recorder in onFree, so the recorder obtained from
        // getInstance no longer points at this fragment.
        if (mRecord != null) {
            mRecord.setView(null);
        }
        // Drops pending uihd work, such as the delayed progress hide from onLogout and queued text
        // resets, so none of it runs after destruction.
        uihd.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Looks up the views and shows the device name, using fallbackName when name is empty. It then
     * paints the speak button in its idle colours, builds the target list and fetches the recorder
     * and sender instances.
     */
    public void initView() {
        mResources = WAApplication.instance.getResources();

        vback = (Button) cview.findViewById(R.id.vbtn_next);
        vLogout = (Button) cview.findViewById(R.id.vbtn_prev);
        deviceName = (TextView) cview.findViewById(R.id.device_name);
        vtxt2 = (TextView) cview.findViewById(R.id.vtxt2);
        alexaSetting = (Button) cview.findViewById(R.id.alexa_setting);
        animView = cview.findViewById(R.id.view_anim);
        vWaveView = (VolumeWaveView) cview.findViewById(R.id.vwave);
        vLogout.setText(StringResources.get("alexa_Sign_Out"));
        vBtnLayout1 = (RelativeLayout) cview.findViewById(R.id.btnlayout1);
        vBtnLayout2 = (RelativeLayout) cview.findViewById(R.id.btnlayout2);
        vImg21 = (ImageView) cview.findViewById(R.id.vimg2_1);
        vImg22 = (ImageView) cview.findViewById(R.id.vimg2_2);
        vTxt1 = (TextView) cview.findViewById(R.id.vtxt1);
        vWaveView.setPaintColor(mResources.getColor(R.color.color_33fffe));
        if (dataInfo != null) {


            String name = dataInfo.deviceItem.name;
            if (StringUtils.isEmpty(name)) {
                name = dataInfo.deviceItem.fallbackName;
            }

            if (deviceName != null) {
                TextViewHelper.setText(deviceName, name, 0);
            }
        }
        TextViewHelper.setText(vback, btnText, 0);
        initBtn2View(false);
        initDataList();
        initAudio();
    }

    /**
     * Both button layouts share one touch listener, which tells them apart by view id. The
     * settings button is wired only when the lookup found it.
     */
    public void bindSlots() {

        vBtnLayout1.setClickable(true);
        vBtnLayout2.setClickable(true);
        vBtnLayout1.setOnTouchListener(btnTouchListener);
        vBtnLayout2.setOnTouchListener(btnTouchListener);
        vback.setOnClickListener(clickListener);
        vLogout.setOnClickListener(clickListener);
        if (alexaSetting != null) {
            alexaSetting.setOnClickListener(clickListener);
        }
    }

    /**
     * Routes clicks by view identity. The settings branch also needs dataInfo, because it passes
     * the device ip as the "ip" extra.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == vLogout) {
                showLogoutDlg();
            } else if (v == vback) {
                goBack();
            } else if (v == alexaSetting && dataInfo != null) {
                Intent intent = new Intent(getActivity(), AlexaSettingsActivity.class);
                intent.putExtra("ip", dataInfo.deviceItem.ip);
                startActivity(intent);
            }
        }
    };

    /**
     * When opened from the device-add flow, this only finishes the activity if it is a
     * LinkDeviceAddActivity. Otherwise backOpiotn decides. With any other host type, OPTION_LEFT
     * does nothing while OPTION_RIGHT falls back to finishing, and unknown option values do
     * nothing.
     */
    private void goBack() {
        if (getActivity() != null) {
            if (isFromEzlink()) {
                if (getActivity() instanceof LinkDeviceAddActivity) {
                    getActivity().finish();
                }
            } else {
                if (backOpiotn == OPTION_LEFT) {
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity)getActivity()).navigateBack(true);
                    }
                } else if (backOpiotn == OPTION_RIGHT) {
                    if (getActivity() instanceof  MusicContentPagersActivity) {
                        ((MusicContentPagersActivity)getActivity()).closePage(true);
                    } else {
                        getActivity().finish();
                    }
                } else if (backOpiotn == OPTION_POP) {
                    FragmentHelper.popFragmentBackStack(getActivity());
                }
            }
        }
    }

    /**
     * Confirm runs onLogout before dismissing the dialog, and cancel only dismisses it.
     */
    private void showLogoutDlg() {
        CommonDialog.show(getActivity(), StringResources.get("alexa_Sign_Out"), StringResources.get("alexa_Would_you_like_to_Sign_Out_"),
                StringResources.get("alexa_Cancel"), StringResources.get("alexa_Sign_Out"), new ConfirmDialog.Listener() {

                    @Override
                    public void onCancel() {
                        CommonDialog.dismiss();
                    }

                    @Override
                    public void onConfirm() {
                        onLogout();

                        CommonDialog.dismiss();
                    }
                });
    }

    /**
     * Shows a progress indicator and posts a hide after 2000 * 10 = 20000 ms, so the indicator
     * goes away even if neither logout callback runs. On success the indicator is hidden and a
     * ready-info fragment, carrying dataInfo and the ezlink flag, replaces this one in
     * dataInfo.frameId.
     */
    private void onLogout() {
        String s = StringResources.get("alexa_Logging_out___");
        WAApplication.instance.showProgress(getActivity(), true, s);
        if (uihd != null) {
            uihd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showProgress(getActivity(), false, null);
                }
            }, 2000 * 10);

            AlexaAccountHelper.logout(dataInfo.deviceItem, new EmptyCallback() {
                @Override
                public void onSuccess(Object occurType) {
                    AlexaLogger.log("AMAZON-ALEXA", "alexaLogOut success");
                    WAApplication.instance.showProgress(getActivity(), false, null);
                    // The replacement is posted to the main-looper handler. It is skipped if the
                    // fragment has lost its activity by the time it runs.
                    if (uihd != null)
                        uihd.post(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    FragAmazonAlexaReadyInfo fragm = new FragAmazonAlexaReadyInfo();
                                    fragm.setDataInfo(dataInfo);
                                    fragm.setFromEzlink(isFromEzlink());
                                    FragmentHelper.replaceFragment(getActivity(), dataInfo.frameId, fragm, false);
                                }
                            }
                        });
                }

                @Override
                public void onFailure(Exception occurType) {
                    AlexaLogger.log("AMAZON-ALEXA", "AmazonVoice alexaLogOut onFailure ");
                    // Failure shows a fixed error text and hides the progress. This fragment stays
                    // in place.
                    WAApplication.instance.showError(getActivity(), true, "Code = -1004");
                    WAApplication.instance.showProgress(getActivity(), false, null);
                }
            });
        }
    }

    /**
     * Tints the speak background and the microphone icon. With isSend true, accentDark sits behind
     * an iconTint microphone; with false, accent sits behind a textColor microphone. A null tint
     * result leaves the previous background untouched.
     */
    private void initBtn2View(boolean isSend) {
        int bgColor = ThemeColors.accentDark;
        int micColor = ThemeColors.iconTint;
        if (!isSend) {
            micColor = ThemeColors.textColor;
            bgColor = ThemeColors.accent;
        }
        android.graphics.drawable.Drawable dwSpeaker = mResources.getDrawable(R.drawable.sourcemanage_alexa_speak_bg);
        Drawable dwTint = StringResources.tintDrawable(WAApplication.instance, dwSpeaker, bgColor);
        if (dwTint != null)
            vImg21.setBackground(dwTint);
        android.graphics.drawable.Drawable dwSpeaker1 = mResources.getDrawable(R.drawable.sourcemanage_alexa_speak_microphone);
        Drawable dwTint1 = StringResources.tintDrawable(WAApplication.instance, dwSpeaker1, micColor);
        if (dwTint1 != null)
            vImg22.setBackground(dwTint1);
    }

    /**
     * Only vBtnLayout2's enabled state and the pressed colours follow enabled. ACTION_DOWN passes
     * false for button 0 and true for button 1, so only a button 1 press shows the pressed
     * colours.
     */
    private void setBtnBgByEnable(boolean isBtn1, boolean enabled) {
        vBtnLayout2.setEnabled(enabled);

        initBtn2View(enabled);
    }

    /**
     * Puts the second layout back to enabled with idle colours. It runs on every UP, on button 0
     * CANCEL, on OUTSIDE and in onFinishRecord.
     */
    private void resetBtnEnable() {
        vBtnLayout2.setEnabled(true);

        initBtn2View(false);
    }

    /**
     * Returns true if any target's status contains FREE. When the list is non-empty and none does,
     * it also cancels the countdown. Example: a status of "", as set by resetBoxStatus, does not
     * contain FREE, so the result is false and the timer stops.
     */
    private boolean isFreeBox() {
        boolean bFreeBox = false;
        if (mCurrList != null && mCurrList.size() > 0) {
            for (int i = 0; i < mCurrList.size(); i++) {
                if (mCurrList.get(i).status.contains("FREE")) {
                    bFreeBox = true;
                    break;
                }
            }

            if (!bFreeBox) {
                if (mCountDownTime != null) {
                    mCountDownTime.cancel();
                    mCountDownTime = null;
                }
            }

        }

        return bFreeBox;
    }

    /**
     * Copies the reported status onto the first active entry with the same ip, then calls
     * isFreeBox, which cancels the countdown when no entry reads free. A null device changes
     * nothing, and null entries are skipped.
     */
    private void setSoundBoxStatus(IntercomDevice device) {
        if (device != null) {
            for (int i = 0; i < mCurrList.size(); i++) {
                IntercomDevice itemDevice = mCurrList.get(i);
                if (itemDevice == null) continue;

                if (itemDevice.active && itemDevice.ip.equals(device.ip)) {
                    itemDevice.status = device.status;
                    mCurrList.set(i, itemDevice);
                    break;
                }
            }
            if (!isFreeBox()) {
                return;
            }
        }
    }


    /**
     * Blanks every status after a press ends, so nothing reads as free until the next report
     * arrives.
     */
    private void resetBoxStatus() {
        if (mCurrList != null && mCurrList.size() > 0) {
            for (int i = 0; i < mCurrList.size(); i++) {
                IntercomDevice itemDevice = mCurrList.get(i);

                if (itemDevice != null) {
                    itemDevice.status = "";
                    mCurrList.set(i, itemDevice);
                }
            }
        }
    }

    /**
     * True when the touch point lies strictly inside a circle of the given radius around (cx, cy).
     * The branches only take absolute differences before squaring. Example: centre (50, 50),
     * radius 50; touch (10, 50) is 40 away and inside, while (110, 50) is 60 away and outside.
     */
    public boolean isRect(double touchX, double touchY, int cx, int cy, int radius) {
        double x = 0;
        double y = 0;

        if (touchX > cx) {
            x = touchX - cx;
        } else {
            x = cx - touchX;
        }

        if (touchY > cy) {
            y = touchY - cy;
        } else {
            y = cy - touchY;
        }
        return Math.sqrt((x * x + y * y)) < radius;
    }

    /**
     * Runs the whole press lifecycle. DOWN starts recording and sending if a target is active, and
     * UP finishes or discards the send. MOVE outside the round button cancels a button 0 press,
     * and CANCEL aborts button 0 or finishes button 1. Returning true for every event keeps the
     * rest of the gesture coming to this listener.
     */
    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent em) {
            int action = em.getAction();
            int tmpType = 0;
            // Any other view id leaves tmpType at 0, so such a view behaves as button 0.
            switch (v.getId()) {

                case R.id.btnlayout1:
                    tmpType = 0;
                    break;
                case R.id.btnlayout2:
                    tmpType = 1;
                    break;
            }
            sendType = tmpType;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {//触发开始录音


                    // Stops the pager from swiping while the button is held. ACTION_UP and
                    // ACTION_CANCEL set it back to true.
                    RUDY_ViewPagerCompat.bScrollLeftRight = false;
                    AlexaLogger.log("AMAZON-ALEXA", "ACTION_DOWN: " + System.currentTimeMillis());
                    // The wave animation starts on every press, even when no target is active and
                    // nothing will be recorded.
                    updateEndAnim(true);//开始波浪动画

                    // Only an active target sets the recording flags. Without one, the matching UP
                    // still finds bRecordCancel true and shows no success text.
                    if (hasActivieSpeaker()) {
                        switch (sendType) {
                            case 0:
                                setBtnBgByEnable(true, false);
                                break;
                            case 1:
                                setBtnBgByEnable(false, true);
                                break;
                        }

                        mIsRecording = true;
                        bRecordCancel = false;

                        if (mSender != null) {

                            // For button 1 each target's current source is checked: allLineIn ends
                            // true only if every source is LINE-IN, and hasLineIn if at least one
                            // is. Example: the single target is on LINE-IN, so both are true. The
                            // toast appears, the countdown is skipped, onFree sends no audio and
                            // the handler hides status text.
                            if (sendType == 1) {
                                boolean zAllLineIn = true;//判断当前用户选择的线路输入类型的音响是不是都为线路输入类型
                                boolean zHasLineIn = false;//判断用户选择的音响中是否有为线路输入类型的

                                for (int i = 0; i < mCurrList.size(); i++) {
                                    IntercomDevice cDeviceItem = mCurrList.get(i);
                                    // Each target is resolved by deviceId through DeviceManager,
                                    // and the result and its info are dereferenced directly. Every
                                    // target must therefore be known there with info present.
                                    DeviceItem deviceItemFromService = DeviceManager.getInstance().getDevice(cDeviceItem.deviceId);

                                    if (deviceItemFromService.info.getSource().equals("LINE-IN")) {//选中的音响有线路输入类型的
                                        zHasLineIn = true;
                                    } else {
                                        zAllLineIn = false;
                                    }
                                }
                                allLineIn = zAllLineIn;
                                hasLineIn = zHasLineIn;

                                if (hasLineIn) {
                                    WAApplication.instance.showToast(getActivity(), true, StringResources.get("alexa_To_talk_to_me__please_unplug_the_audio_cable_"), Gravity.CENTER);
                                }
                            }

                            // Targets, send type and listener are set again on every press. The
                            // callbacks read the fragment's fields when they run, so they see the
                            // current sendType and mIsRecording.
                            mSender.setDevices(mCurrList);
                            AlexaLogger.log("AMAZON-ALEXA", "sendType: " + sendType);
                            mSender.setSendType(sendType);

                            mSender.setListener(new IntercomListener() {
                                // When the target reports free, the target counts as responding,
                                // and the recorder is pointed at this fragment and started with
                                // the current send type and recording flag. Audio goes to the
                                // device unless button 1 is used and every target is LINE-IN.
                                @Override
                                public void onFree(IntercomDevice device) {
                                    AlexaLogger.log("AMAZON-ALEXA", "onFree record");

                                    mHasJamSpeaker = true;
                                    setSoundBoxStatus(device);
                                    mRecord.setSendType(sendType);
                                    mRecord.setView(FragAmazonVoice.this);
                                    mRecord.setRecording(mIsRecording);
                                    mRecord.start();
                                    if (sendType == 1) {

                                        if (!allLineIn)
                                            mSender.sendToDevice(device);
                                    } else {
                                        mSender.sendToDevice(device);
                                    }
                                }

                                @Override
                                public void onBusy(IntercomDevice device) {
                                    AlexaLogger.log("AMAZON-ALEXA", "WOCAO: onBusy...");

                                    mHasJamSpeaker = true;
                                    setSoundBoxStatus(device);
                                    uihd.sendEmptyMessage(1);

                                    mSender.pause();
                                }

                                @Override
                                public void onNoMemory(IntercomDevice device) {
                                    AlexaLogger.log("AMAZON-ALEXA", "WOCAO: onNoMemory...");

                                    mHasJamSpeaker = true;
                                    setSoundBoxStatus(device);
                                    uihd.sendEmptyMessage(1);

                                    mSender.pause();
                                }
                            });
                            // The countdown runs for button 0, and for button 1 unless every
                            // target is LINE-IN.
                            boolean needCountDown = true;

                            if (sendType == 1 && allLineIn)
                                needCountDown = false;

                            if (sendType == 1) {
                            }

                            if (needCountDown) {//点击按扭，录音倒数开始
                                uihd.sendEmptyMessage(1);
                                // A CountDownTimer posts its ticks through a handler made when it
                                // is constructed, so it is built on the UI thread. Any running
                                // timer is cancelled first so only one ever ticks.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mCountDownTime != null) {
                                            mCountDownTime.cancel();
                                            mCountDownTime = null;
                                        }
                                        long totalCount = 30000;
                                        if (sendType == 1) {
                                        }
                                        // Counts 30000 ms in 1000 ms steps. Each tick stores the
                                        // remaining time and shows the seconds left, and onFinish
                                        // ends the press through onFinishRecord.
                                        mCountDownTime = new RecordCountDownTimer(totalCount, 1000);
                                        mCountDownTime.start();
                                    }
                                });
                            }
                        }
                    }

                }
                break;
                case MotionEvent.ACTION_UP: {//结束录音
                    // Swiping is re-enabled and the recorder stopped before deciding whether this
                    // press counts as sent.
                    RUDY_ViewPagerCompat.bScrollLeftRight = true;
                    AlexaLogger.log("AMAZON-ALEXA", "updateTimeUI ACTION_UP...");

                    mIsRecording = false;
                    resetBtnEnable();
                    resetBoxStatus();
                    uihd.sendEmptyMessage(1);
                    if (mCountDownTime != null) {
                        mCountDownTime.cancel();
                        mCountDownTime = null;
                    }

                    mRecord.setRecording(mIsRecording);
                    mRecord.stop();

                    // Success text only appears if the press was accepted and not cancelled, and
                    // some target answered through the listener.
                    if (!bRecordCancel && mHasJamSpeaker) {
                        if (sendType == 0) {


                            // A button 0 press released before the remaining time has dropped more
                            // than 1000 ms below 30000 counts as too short. Example: a release
                            // when the last tick stored 29400 gives 600 <= 1000, so the recording
                            // is cancelled and the sender aborted instead of finished.
                            if ((30000 - mRecordTimeCount) <= 1000) {

                                AlexaLogger.log("AMAZON-ALEXA", "updateTimeUI AudioInfoItem.count_down_time - mRecordTimeCount <= AudioInfoItem.count_pre_time...");

                                mRecord.setRecording(mIsRecording);
                                mRecord.cancel();

                                uihd.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendDB(0);
                                    }
                                }, 10);

                                try {
                                    Thread.sleep(10);
                                    if (mSender != null) {
                                        mSender.abort();
                                    }

                                    uihd.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateTimeUI("");
                                        }
                                    }, 1000);

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // Ends here using abort. The mSender.finish further down is not
                                // run for this press.
                                bRecordCancel = true;
                                mHasJamSpeaker = false;
                                updateEndAnim(false);
                                // Returning here skips the reset and the sender.finish call below,
                                // since abort has already ended this send.
                                return true;
                            }

                            AlexaLogger.log("AMAZON-ALEXA", "updateTimeUI Message Sent...");

                            sendDB(0);//更新语音音量录制动画
                            updateEndAnim(false);//结束动画
                            updateTimeUI(StringResources.get("alexa_Send_success"));//播放成功文本提示
                        } else {
                            AlexaLogger.log("AMAZON-ALEXA", "updateTimeUI Message Sent...");

                            sendDB(0);//更新语音音量录制动画
                            updateEndAnim(false);//结束动画
                            updateTimeUI(StringResources.get("alexa_Send_success"));//播放成功文本提示
                        }
                    }

                    // Reset on every UP, whether or not anything was sent, so the next press
                    // starts clean.
                    bRecordCancel = true;
                    mHasJamSpeaker = false;

                    try {

                        Thread.sleep(10);

                        if (mSender != null) {
                            // finish is called on a new thread, so whatever it does runs off the
                            // UI thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    mSender.finish();
                                }
                            }.start();
                        }

                        // Each end path clears vTxt1 after 1000 ms, which keeps the final message
                        // visible for about a second.
                        if (uihd != null) {
                            uihd.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateTimeUI("");
                                }
                            }, 1000);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                break;
                case MotionEvent.ACTION_MOVE: {//取消录音
                    // Coordinates are local to the touched view, but the circle is measured from
                    // vBtnLayout2's size, with radius half its height. Example: a 200x200 layout
                    // gives centre (100, 100) and radius 100; a finger at (100, 210) is 110 away,
                    // so the press is cancelled.
                    int editx = (int) em.getX();
                    int edity = (int) em.getY();

                    int bw = vBtnLayout2.getWidth();
                    int bh = vBtnLayout2.getHeight();
                    boolean b2 = isRect(editx, edity, bw / 2, bh / 2, bh / 2);
                    // The bRecordCancel check makes this run once per press. Button 1 presses are
                    // not cancelled by sliding off.
                    if (!b2 && !bRecordCancel) {
                        if (sendType == 1) {
                        } else {
                            // Same cleanup as a too-short release, but it shows the cancel text.
                            // bRecordCancel is now true, so the later UP shows no success text,
                            // yet it still calls sender.finish after this abort.
                            mIsRecording = false;
                            bRecordCancel = true;
                            sendDB(0);//更新语音音量录制动画
                            updateEndAnim(false);
                            if (mCountDownTime != null) {
                                mCountDownTime.cancel();
                                mCountDownTime = null;
                            }

                            updateTimeUI(StringResources.get("alexa_Cancel"));

                            mRecord.setRecording(mIsRecording);
                            mRecord.cancel();

                            try {
                                Thread.sleep(10);
                                if (mSender != null) {
                                    mSender.abort();
                                }

                                uihd.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateTimeUI("");
                                    }
                                }, 1000);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                break;
                // For button 0 a cancelled gesture aborts the send. "Cancel" is only shown if a
                // send was still pending. For button 1 it ends the recording as a release would.
                case MotionEvent.ACTION_CANCEL: {
                    RUDY_ViewPagerCompat.bScrollLeftRight = true;
                    if (sendType == 1) {
                        // Button 1 goes through onFinishRecord, the same path the countdown's
                        // onFinish takes.
                        onFinishRecord();
                    } else {
                        resetBtnEnable();

                        mIsRecording = false;
                        if (mCountDownTime != null) {
                            mCountDownTime.cancel();
                            mCountDownTime = null;
                        }

                        if (!bRecordCancel) {
                            updateTimeUI(StringResources.get("alexa_Cancel"));
                        }

                        bRecordCancel = true;
                        mRecord.setRecording(mIsRecording);
                        mRecord.cancel();

                        try {
                            if (mSender != null) {
                                mSender.abort();
                            }

                            uihd.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateTimeUI("");
                                }
                            }, 1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
                // Only the button colours are reset here; recording state and the timer are left
                // running.
                case MotionEvent.ACTION_OUTSIDE:
                    resetBtnEnable();
                    break;
            }
            return true;
        }


    };

    public void initUtils() {
        // Theme colours are applied after initView, since they need the views it looked up.
        updateTheme();
    }

    /**
     * Tints the settings icon and both text buttons from ThemeColors and sets the text colours and
     * hint text. AppConfig.useColorBackground chooses between a plain colour and an image for the
     * root background. Views that are missing are skipped.
     */
    private void updateTheme() {
        if (alexaSetting != null) {
            Drawable dwBack = StringResources.toMutable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting));
            dwBack = StringResources.tintDrawable(dwBack, StringResources.colorFilter(ThemeColors.textColor, ThemeColors.iconTint));
            alexaSetting.setBackground(dwBack);
        }
        if (vTxt1 != null) {
            vTxt1.setTextColor(ThemeColors.textColor);
        }
        if (vtxt2 != null) {
            vtxt2.setTextColor(ThemeColors.textColor);
            vtxt2.setText(StringResources.get("alexa_Press_and_hold_the_Alexa_icon_to_say_a_command__Release_the_button_once_you_have_finished_spea"));
        }
        Drawable dwBtn = StringResources.toMutable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1));
        dwBtn = StringResources.tintDrawable(dwBtn, StringResources.colorFilter(ThemeColors.accent, ThemeColors.accentDark));
        if (vLogout != null) {
            vLogout.setBackground(dwBtn);
        }

        Drawable dwBtn1 = StringResources.toMutable(WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button2));
        dwBtn1 = StringResources.tintDrawable(dwBtn1, StringResources.colorFilter(ThemeColors.accent, ThemeColors.accentDark));
        if (vback != null && dwBtn1 != null) {
            vback.setBackground(dwBtn1);
            vback.setTextColor(ThemeColors.accent);
        }
        if (AppConfig.useColorBackground) {
            cview.setBackgroundColor(ThemeColors.backgroundColor);
        } else {
            cview.setBackgroundResource(R.drawable.launchflow_launchimage_001_an);
        }
        if (deviceName != null) {
            deviceName.setTextColor(ThemeColors.titleColor);
        }
    }

    private void initAudio() {
        // Both come from getInstance, and onDestroy only clears the recorder's view reference.
        mRecord = IntercomRecorder.getInstance();
        mSender = IntercomSender.getInstance();
    }

    /**
     * Counts down the 30-second limit of a press. Expiry ends the press as a normal finish, not a
     * cancel.
     */
    class RecordCountDownTimer extends CountDownTimer {
        public RecordCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // A tick that arrives after recording stopped cancels further ticks, yet still updates
            // the count and text for this tick.
            if (!mIsRecording) {
                cancel();
            }

            mRecordTimeCount = millisUntilFinished;
            String strTip = StringResources.get("alexa_Listening_____seconds_remaining");
            // The resource string is used as a format pattern with the whole seconds left.
            // Example: 29999 ms gives 29999 / 1000 = 29.
            strTip = String.format(strTip, (millisUntilFinished / 1000));


            updateTimeUI(strTip);

        }

        @Override
        public void onFinish() {
            // Success text is shown only if the button is still held when the time runs out.
            if (mIsRecording) {
                updateTimeUI(StringResources.get("alexa_Send_success"));
            }

            // Posted to uihd so onFinishRecord runs on the main looper.
            uihd.post(new Runnable() {
                @Override
                public void run() {
                    onFinishRecord();
                }
            });
        }


    }

    /**
     * Forwards a slice of recorded bytes to the sender if one exists. It is synchronized on the
     * fragment, as updateRecordVolume is, so the two never overlap.
     */
    public synchronized void sendInterComRecordingData(byte[] buffer, int offSetInBytes, int sizeInBytes) {
        if (mSender != null) {
            mSender.sendData(buffer, offSetInBytes, sizeInBytes);
        }
    }

    /**
     * Posts to the main thread before showing the dialog, so it can be called from any thread.
     */
    public void noVoiceData() {
        uihd.post(new Runnable() {
            @Override
            public void run() {
                showNeedPermissionsDlg();
            }
        });
    }

    /**
     * Shows a dialog that neither the close control nor an outside touch can dismiss; only its
     * button does. Nothing is shown when the fragment has no activity.
     */
    private void showNeedPermissionsDlg() {
        if (getActivity() != null) {
            final ConfirmDialog mCDialog = new ConfirmDialog(getActivity(), R.style.CustomDialog);
            mCDialog.show();
            mCDialog.setTitleText(StringResources.get(WAApplication.instance, 0, "audiopro_upload_failure_data"));
            mCDialog.setMessage(StringResources.get(WAApplication.instance, 0, "audiopro_please_check_that_microphone_permissions_is_allowed_on_your_phone"));
            mCDialog.setButtonText(StringResources.get(WAApplication.instance, 0, "audiopro_i_got_it"), ThemeColors.dialogButtonColor);
            mCDialog.setCloseable(false);
            mCDialog.setCanceledOnTouchOutside(false);
            mCDialog.setButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCDialog.dismiss();
                }
            });
        }
    }

    /**
     * Averages the absolute values of the first readSize bytes. Example: bytes 10, -20, 30 give 60
     * / 3 = 20. Byte magnitudes reach 128, and sendDB drops anything above 100, so a very loud
     * chunk leaves the wave at its last level.
     */
    public synchronized void updateRecordVolume(byte[] buffer, int readSize, int size) {
        int v = 0;
        // 取读到的数据绝对值之和，求平均音量
        for (int i = 0; i < readSize; i++) {
            v += Math.abs(buffer[i]);
        }
        sendDB(v / readSize);
    }

    /**
     * Values outside 0..100 are dropped silently. The value travels in the Bundle under "volume"
     * for handler case 2.
     */
    private void sendDB(int db) {
        if (db >= 0 && db <= 100) {
            Message m = new Message();
            m.what = 2;
            Bundle b = new Bundle();
            b.putInt("volume", db);
            m.setData(b);
            uihd.sendMessage(m);
        }
    }

    /**
     * The flag is stored under the key "stop" but carries the start value: true on press, false
     * when a press ends. The handler passes it straight to updateAnim.
     */
    private void updateEndAnim(boolean start) {
        Message m = new Message();
        m.what = 4;
        Bundle b = new Bundle();
        b.putBoolean("stop", start);
        m.setData(b);
        uihd.sendMessage(m);
    }

    /**
     * Handler case 3 shows the text for button 0, and for button 1 only when not every target is
     * LINE-IN.
     */
    private void updateTimeUI(String txt) {
        Message m = new Message();
        m.what = 3;
        Bundle b = new Bundle();
        b.putString("txt", txt);
        m.setData(b);
        uihd.sendMessage(m);
    }

    /**
     * Ends a press normally. The recorder is stopped rather than cancelled, statuses and flags are
     * cleared, the wave drops to zero and the sender is finished on a background thread.
     */
    private void onFinishRecord() {
        mIsRecording = false;
        resetBtnEnable();
        resetBoxStatus();
        uihd.sendEmptyMessage(1);
        sendDB(0);

        if (mCountDownTime != null) {
            mCountDownTime.cancel();
            mCountDownTime = null;
        }

        mRecord.setRecording(mIsRecording);
        mRecord.stop();

        bRecordCancel = true;
        mHasJamSpeaker = false;

        try {
            if (mSender != null) {
                new Thread() {
                    @Override
                    public void run() {
                        mSender.finish();
                    }
                }.start();
            }

            uihd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTimeUI("");
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds mCurrList in place with one active target made from dataInfo.deviceItem. The same
     * list object is kept, so the copy handed to the sender through setDevices refers to the
     * current contents.
     */
    private void initDataList() {
        if (mCurrList == null) {
            mCurrList = new ArrayList<>();
        }

        List<IntercomDevice> tempList = new ArrayList<IntercomDevice>();
        DeviceItem theDevice = dataInfo.deviceItem;

        IntercomDevice dt = new IntercomDevice(theDevice.ip);
        dt.name = theDevice.name;
        dt.deviceId = theDevice.deviceId;
        dt.active = true;
        tempList.add(dt);

        if (mCurrList != null) {
            mCurrList.clear();
            mCurrList.addAll(tempList);
        }
    }

    /**
     * True if any target is active. A null or empty list gives false.
     */
    private boolean hasActivieSpeaker() {//判断对讲列表有没选中音响
        boolean isActivieSpeaker = false;
        if (mCurrList != null && mCurrList.size() > 0) {
            int count = mCurrList.size();
            for (int i = 0; i < count; i++) {
                IntercomDevice iDevice = mCurrList.get(i);
                if (iDevice.active) {
                    isActivieSpeaker = true;
                    break;
                }
            }
            return isActivieSpeaker;
        }
        return false;
    }

    /**
     * Bound to the main looper, so views are only touched on the UI thread. what 2 carries a
     * volume, 3 a text and 4 an animation flag, each in the message Bundle; other values are
     * ignored.
     */
    private Handler uihd = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case 2: {//更新语音音量
                    int volume = m.getData().getInt("volume");
                    vWaveView.setVolume(volume);
                }
                break;

                case 3: {//更新文本
                    if (sendType == 1) {
                        if (!allLineIn) {
                            Bundle bb = m.getData();
                            String txt = bb.getString("txt");
                            TextViewHelper.setText(vTxt1, txt, 0);
                        }
                    } else {
                        Bundle bb = m.getData();
                        String txt = bb.getString("txt");
                        TextViewHelper.setText(vTxt1, txt, 0);
                    }
                }
                break;

                case 4: {//录音结束动画
                    boolean bb = m.getData().getBoolean("stop");
                    vWaveView.updateAnim(bb);
                }
                break;
                default:
                    break;
            }
        }
    };

    //Alexa状态切换动画: start
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so status events arrive only
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlexaStatusMessage(AlexaStatus msg) {
        AlexaLogger.log("AMAZON-ALEXA", msg.getStatus());
        // Events for other devices are ignored by comparing deviceId. The four known status
        // strings each map to one setStatus method, and any other string leaves the view
        // unchanged.
        if (getActivity() != null && dataInfo != null && dataInfo.deviceItem != null && dataInfo.deviceItem.deviceId.equals(msg.deviceId)) {
            if (msg.getStatus().equals("AXX+VIS+TTS")) {
                setStatusTalking();
            } else if (msg.getStatus().equals("AXX+VIS+IDL")) {
                setStatusIdle();
            } else if (msg.getStatus().equals("AXX+VIS+THK")) {
                setStatusThinking();
            } else if (msg.getStatus().equals("AXX+VIS+LSN")) {
                setStatusListening();
            }
        }
    }

    private void setStatusTalking() {
        // Fades the cyan view between transparent and opaque every 500 ms, reversing forever until
        // an idle or listening status clears it.
        animView.setBackgroundColor(Color.CYAN);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);  //执行的动画效果,0-1（全透明-不透明）
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animView.startAnimation(alphaAnimation);
    }

    private void setStatusIdle() {
        animView.setBackgroundColor(Color.TRANSPARENT);
        animView.clearAnimation();

    }

    private void setStatusThinking() {

    }

    private void setStatusListening() {
        animView.setBackgroundColor(Color.TRANSPARENT);
        animView.clearAnimation();
    }
    //Alexa状态切换动画: end
}
