/*
 * Shows the failed-setup screen of the direct link flow. It inflates the layout once, binds the
 * status image, the message and three action buttons, then localizes and themes them. It then
 * requests the current device's info and, whatever the reply, rewrites the failure message with
 * the pending device's display name. Retry pops entries off the activity's back stack, help asks
 * LinkDeviceAddActivity to navigate to its help step, and cancel finishes the activity. When a
 * child activity returns request code 1 with result code 2, its extras choose which assistant
 * login query runs; the fragment it leads to is posted through uiHandler and shown in the
 * vlink_add_frame container.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.action.DeviceInfoRequest;
import com.galsaza.api.alexa.AlexaAccountHelper;
import com.galsaza.api.util.log.AlexaLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLoginInfo;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.http.ApiResponse;
import com.galsaza.utils.http.EmptyCallback;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.action.AlexaLoginHelper;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaLoginResult;
import com.galsaza.view.pagesmsccontent.dueros.model.AlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.view.AddDeviceContentFragment;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.ZoloSetupState;

public class DirectLinkFailedFragment extends BaseEasyLinkFragment {
    /**
     * Kept across view recreation: onCreateView inflates only while this is null, so a later
     * onCreateView reuses the same view tree and simply rebinds its children.
     */
    private View rootView = null;
    private ImageView statusImage = null;
    private TextView statusText = null;
    private TextView retryButton = null;
    private TextView cancelButton = null;
    private TextView helpButton = null;
    /**
     * Filled in onCreate, which runs before onCreateView, so applyStyles can read the fail
     * drawable from it.
     */
    private Resources resources = null;

    /**
     * Bound to the main looper, and handleMessage only defers to super, so the handler serves to
     * post Runnables from login callbacks onto the UI thread and to delay the loading dismissal.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached here and its layout parameters
        // are not resolved against the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_direct_failed, null);
        }
        // Logs a fixed marker under the MUZO-UI tag each time the view is created, including when
        // rootView is reused.
        AlexaLogger.log("MUZO-UI", "直连失败");
        // Order matters: initViews binds the fields that setClickListeners, showConnectError and
        // applyStyles dereference. The asynchronous info request goes last, so its reply finds
        // statusText already bound.
        initViews();
        setClickListeners();
        showConnectError();
        initBottomBar(rootView);
        requestDeviceInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void requestDeviceInfo() {
        DeviceItem item = WAApplication.instance.currentDevice;
        // With no current device or IP the message is still written, because showErrorMessage
        // takes the name from pendingDevice rather than currentDevice.
        if (item == null || item.ip == null) {
            this.showErrorMessage("error");
            return;
        }
        DeviceInfoRequest.requestInfo(item.ip, new EmptyCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Calls the callback's own onFailure override, so a null result ends in
                // showErrorMessage("error") just like a network failure.
                if (result == null) {
                    this.onFailure(new Exception("error"));
                    return;
                }

                ApiResponse resp = (ApiResponse) result;
                if (resp == null) {
                    this.onFailure(new Exception("error"));
                    return;
                }
                Log.i("MUZO-UI", "onSuccess = " + resp.text);

                // resp.text only acts as a non-blank gate. The shown text is built from the device
                // name, so a reply of "ok" and a reply of "error" produce the same message, while
                // an empty reply leaves the text unchanged.
                DirectLinkFailedFragment.this.showErrorMessage(resp.text);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);

                DirectLinkFailedFragment.this.showErrorMessage("error");
            }
        });
    }

    public void initViews() {
        // Header and footer are hidden, yet setTitle still receives the title text in setTexts.
        setHeaderVisible(rootView, false);
        setFooterVisible(rootView, false);
        statusImage = (ImageView) rootView.findViewById(R.id.img_failed);
        statusText = (TextView) rootView.findViewById(R.id.tvfailed);
        retryButton = (TextView) rootView.findViewById(R.id.vtxt_retry);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_all);
        helpButton = (TextView) rootView.findViewById(R.id.help);
        setTexts();
    }

    private void setTexts() {
        // The title is upper-cased with the default locale.
        setTitle(this.rootView, StringResources.get("adddevice_Wi_Fi_Setup_Timeout").toUpperCase());
        if (retryButton != null)
            retryButton.setText(StringResources.get("adddevice_Try_Again"));
        if (helpButton != null) {
            helpButton.setText(StringResources.get("adddevice_Help"));
            // OR-ing the underline flag into the existing paint flags keeps the others set, such
            // as antialiasing.
            helpButton.getPaint().setFlags(helpButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (cancelButton != null)
            cancelButton.setText(StringResources.capitalize(StringResources.get("adddevice_Cancel_setup")));
        // Outside Zolo builds the message is written right away; showConnectError and the
        // device-info reply write the same text again later.
        if (!DeviceFlags.isZolo) {
            this.showErrorMessage("error");
        }
    }

    public void setClickListeners() {
        // Requires vtxt_retry in the layout, since this listener is set without the null check
        // used for the other two buttons.
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getActivity() != null) {
                    // Each popBackStack call queues the removal of one entry. A Zolo build with
                    // setup in progress pops 2 + 3 = 5 entries, a Zolo build without it pops 1 + 3
                    // = 4, and any other build pops 3.
                    if (DeviceFlags.isZolo) {
                        if (ZoloSetupState.inProgress) {
                            getActivity().getSupportFragmentManager().popBackStack();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();

                    getActivity().getSupportFragmentManager().popBackStack();

                }
            }
        });

        // The cast assumes the host activity is LinkDeviceAddActivity, which owns the step
        // navigation.
        if (helpButton != null)
            helpButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ((LinkDeviceAddActivity) getActivity()).navigate(LinkDeviceAddActivity.LinkStep.LINK_HELP);
                }
            });

        if (cancelButton != null)
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Finishing the host activity ends the whole setup flow, not just this screen.
                    getActivity().finish();
                }
            });
    }

    /**
     * Leaves the text untouched when the fragment is detached, the response is blank, no device is
     * pending, or either the display name or the text view is missing. The response's content
     * never appears in the message.
     */
    private void showErrorMessage(String response) {
        if (getActivity() == null) {
            return;
        }

        if (StringUtils.isBlank(response)) {
            return;
        }

        if (LinkDeviceAddActivity.pendingDevice == null) {
            return;
        }

        // The display name is looked up by the pending device's IP, which fills the format
        // string's placeholder below.
        String deviceName = DeviceNameUtils.getDisplayName(LinkDeviceAddActivity.pendingDevice.ip);
        if (deviceName == null || statusText == null) {
            return;
        }


        statusText.setText(String.format(StringResources.get("adddevice_Failed_to_connect_to_Wi_Fi_network____please_try_again_"), deviceName));
    }

    /**
     * Writes the same message as showErrorMessage without the activity and response checks, then
     * applies styles in every case, even when no device is pending.
     */
    public void showConnectError() {
        if (LinkDeviceAddActivity.pendingDevice != null) {
            String deviceName = DeviceNameUtils.getDisplayName(LinkDeviceAddActivity.pendingDevice.ip);
            if (deviceName != null && statusText != null)
                statusText.setText(String.format(StringResources.get("adddevice_Failed_to_connect_to_Wi_Fi_network____please_try_again_"), deviceName));
        }
        applyStyles();
    }

    /**
     * Themes the root, tints the retry background with the button and pressed colors, colors the
     * text views, and sets the tinted fail image.
     */
    private void applyStyles() {
        applyTheme(rootView);
        if (statusText != null)
            statusText.setTextColor(ThemeColors.textColor);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
        Drawable tintedBackground = StringResources.mutate(drawable);
        ColorStateList tint = StringResources.tint(ThemeColors.buttonColor, ThemeColors.buttonPressedColor);
        // When no tint list is produced, the untinted drawable is used as the retry background.
        if (tint != null) {
            tintedBackground = StringResources.tint(tintedBackground, tint);
        }
        // The null check applies to the original drawable, not to the tinted one.
        if (drawable != null && retryButton != null) {
            retryButton.setBackground(tintedBackground);
            retryButton.setTextColor(ThemeColors.retryTextColor);
        }

        if (cancelButton != null)
            cancelButton.setTextColor(ThemeColors.accentColor);

        if (helpButton != null)
            helpButton.setTextColor(ThemeColors.accentColor);

        // Uses the resources captured in onCreate, so applyStyles must run after onCreate.
        Drawable tinted = StringResources.tint(WAApplication.instance, resources.getDrawable(R.drawable.deviceaddflow_addfail_001_an_2), ThemeColors.accentColor);
        if (tinted != null && statusImage != null) {
            statusImage.setImageDrawable(tinted);
        }

        // Wide layouts set the same tinted image again. Zolo builds without the wide layout
        // enlarge the text and reload the image by name instead.
        if (DeviceFlags.isWideLayout) {
            if (tinted != null && statusImage != null)
                statusImage.setImageDrawable(tinted);
        } else if (DeviceFlags.isZolo) {
            applyLargeText();
        }
    }

    /**
     * Shows a loading dialog and schedules its dismissal after 20000 ms, so it closes even if no
     * callback arrives. A result or an error dismisses it earlier, and the delayed hide still runs
     * later.
     */
    private void checkAlexaLogin(final DeviceItem device) {
        Activity activity = getActivity();
        String message = StringResources.get("adddevice_Please_wait");
        WAApplication.instance.showLoading(activity, true, message);
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WAApplication.instance.showLoading(DirectLinkFailedFragment.this.getActivity(), false, null);
                }
            }, 20000);
            AlexaLoginHelper.login(device, "ALEXA", new AlexaLoginHelper.AlexaLoginCallback() {
                @Override
                public void onResult(final AlexaLoginResult result) {
                    WAApplication.instance.showLoading(DirectLinkFailedFragment.this.getActivity(), false, null);
                    if (uiHandler != null) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AddDeviceContentFragment fragment = new AddDeviceContentFragment();

                                AlexaReadyInfo readyInfo = new AlexaReadyInfo(1);
                                readyInfo.deviceItem = device;
                                readyInfo.frameId = R.id.vlink_add_frame;
                                fragment.setReadyInfo(readyInfo);
                                // Only the status "login" yields true. "not login" and any other
                                // status, such as "expired", yield false.
                                fragment.setLoginIn(result.status.equals("login") ? true : (result.status.equals("not login") ? false : false));
                                if (fragment != null && DirectLinkFailedFragment.this.getActivity() != null) {
                                    LinkDeviceAddActivity baseActivity = (LinkDeviceAddActivity) DirectLinkFailedFragment.this.getActivity();
                                    baseActivity.showFragment(fragment, false);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int resultCode, Exception e) {
                    WAApplication.instance.showLoading(DirectLinkFailedFragment.this.getActivity(), false, null);
                    WAApplication.instance.showAlert(DirectLinkFailedFragment.this.getActivity(), true, StringResources.get("adddevice_Fail"));
                }
            });
        }
    }

    /**
     * Only the statuses "login" and "not login" open the ready page; any other status opens
     * nothing. An error opens the page as not logged in and then shows a failure alert.
     */
    private void queryAlexaLogin(final DeviceItem device) {
        AlexaAccountHelper.queryLogin(device, "ALEXA", new AlexaAccountHelper.AlexaLoginListener() {
            @Override
            public void onResult(final AlexaLoginInfo result) {
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result.status.equals("login")) {
                                openAlexaReadyInfo(device, true);
                            } else if (result.status.equals("not login")) {
                                openAlexaReadyInfo(device, false);
                            }
                            uiHandler.removeCallbacks(this);
                        }
                    });
                }
            }

            @Override
            public void onError(int resultCode, Exception e) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openAlexaReadyInfo(device, false);
                        WAApplication.instance.showAlert(DirectLinkFailedFragment.this.getActivity(), true, StringResources.get("adddevice_Fail"));
                    }
                });
            }
        });
    }

    /**
     * Returns without action when the fragment is detached. Otherwise it replaces the content of
     * vlink_add_frame with the ready page, marked as coming from the easy-link flow.
     */
    private void openAlexaReadyInfo(DeviceItem device, boolean loginin) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        FragAmazonAlexaReadyInfo fragment = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = device;
        info.frameId = R.id.vlink_add_frame;
        fragment.setDataInfo(info);
        fragment.setLoginIn(loginin);
        fragment.setFromEzlink(true);
        LinkDeviceAddActivity baseActivity = (LinkDeviceAddActivity) getActivity();
        baseActivity.showFragment(fragment, false);
    }

    /**
     * Request code 1 with result code 2 continues the flow. Any other pair, including a cancelled
     * child, finishes the host activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == 2) {
            DeviceItem deviceItem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();
            if (deviceItem != null) {
                // The "Alexa" extra takes precedence. "DUEROS" is honoured only when
                // AppConfig.duerosEnabled is set, and with neither extra the screen stays as it
                // is.
                if (data.hasExtra("Alexa")) {
                    this.queryAlexaLogin(deviceItem);
                } else {
                    if (AppConfig.duerosEnabled) {
                        if (data.hasExtra("DUEROS")) {
                            this.checkAlexaLogin(deviceItem);
                        }
                    }
                }
            }
        } else {
            getActivity().finish();
        }
    }


    /**
     * Requires all four text views to be bound, since none is null-checked. getDimension returns
     * pixels, hence COMPLEX_UNIT_PX.
     */
    private void applyLargeText() {
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.ts_bigger));
        helpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.ts_bigger));
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.ts_bigger));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.ts_bigger));
        // The fail image is reloaded by resource name and tinted with the accent color, replacing
        // the one set in applyStyles.
        Drawable drawable = StringResources.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addfail_001_an_2");
        Drawable tinted = StringResources.tint(WAApplication.instance, drawable, ThemeColors.accentColor);
        if (tinted != null && statusImage != null) {
            statusImage.setImageDrawable(tinted);
        }
    }
}
