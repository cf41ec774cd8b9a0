/*
 * First step of the direct-connect flow: asks the user to join the speaker's own Wi-Fi in system
 * settings, then waits for the device to appear. Each onResume checks the phone's Wi-Fi. When it
 * is connected, the code records the joined SSID and the IP as the current device and in
 * LinkDeviceAddActivity's static SSID fields, and onReady starts DeviceSearchThread. That thread
 * polls DeviceManager's devices until one's display SSID equals selectedSsid, then moves the host
 * activity to the choose-network step, or shows a failure dialog after 30 seconds. The help link
 * opens DirectSetupFragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.DeviceNameUtils;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import config.AppConfig;
import config.ThemeColors;

public class DirectSelectDeviceFragment extends DirectBaseFragment
{
    private View rootView = null;

    ImageView img_hint;
    TextView hintText;
    private Button settingsButton = null;
    TextView instructionText;
    private TextView helpText;
    private TextView cancelButton;
    private Resources resources;
    // The first resume without a Wi-Fi connection shows no prompt
    private boolean skipFirstResume = true;
    private DeviceSearchThread searchThread = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        resources = WAApplication.app.getResources();

        // Views are built and listeners bound only on the first inflate; later calls return the
        // same view unchanged.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_direct_select_device_android_o, null);
            initViews();
            bindListeners();
            initUi();

            setupPageView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        String ssidTemp = null;

        // Runs on every return to the page, including from Wi-Fi settings, so each resume while
        // connected replaces currentDevice and starts a search thread unless one is still running.
        if (WifiUtils.isWifiConnected())
        {
            WAApplication.app.currentDevice = new DeviceItem();

            // This IP is the value DirectHelpFragment later shows as an http address.
            String ip = DeviceNameUtils.getDeviceIp(getActivity());
            WAApplication.app.currentDevice.ipAddress = ip;

            // The same toDisplaySsid conversion is applied to device names in the search loop, so
            // both sides of the match use one form.
            ssidTemp = WAApplication.toDisplaySsid(WifiUtils.getConnectionInfo().getSSID());
            WAApplication.app.currentDevice.deviceName = ssidTemp;
            WAApplication.app.currentDevice.alias = ssidTemp;

            // The search thread matches against selectedSsid; linkedSsid is set to the same
            // network.
            LinkDeviceAddActivity.selectedSsid = ssidTemp;
            LinkDeviceAddActivity.linkedSsid = ssidTemp;

            onReady();
        }
        else if (skipFirstResume)
        {
            // The first resume comes when the page first opens, before the user could have joined
            // a network, so only later resumes without Wi-Fi show the warning.
            skipFirstResume = false;
        }
        else
        {
            // remind: connect to wifi first
            String message = StringResources.getString("adddevice_Please_connect_your_new_") + deviceTitle;
            // The message ends with deviceTitle appended to the localized prompt.
            WAApplication.app.showDialog(getActivity(), true, message);
        }
    }

    public void initViews()
    {
        instructionText = (TextView) rootView.findViewById(R.id.txt_lable1);
        hintText = (TextView) rootView.findViewById(R.id.txt_lable2);
        img_hint = (ImageView) rootView.findViewById(R.id.vimg_ssid_hint);
        settingsButton = (Button) rootView.findViewById(R.id.btn_dev_wifi_setting);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_all);
        helpText = (TextView) rootView.findViewById(R.id.txt_help);

        helpText.setText(StringResources.getString("adddevice_Could_not_find_Zentalia_XXXX_"));
        helpText.setTextColor(ThemeColors.linkColor);

        cancelButton.setText(StringResources.getString("adddevice_Cancel_setup"));
        settingsButton.setText(StringResources.getString("adddevice_Settings"));

        // connectHint is a format string whose placeholder receives deviceNameHeader.
        String instructionTextContent = String.format(connectHint, deviceNameHeader);
        instructionText.setText(instructionTextContent);

        hintText.setText(StringResources.getString("adddevice_Then__come_back_to_this_App_"));

        Drawable directHint = null;
        // The image is looked up by directHintKey, and whatever loadDrawable returns is set on the
        // view directly.
        directHint = StringResources.loadDrawable(WAApplication.app, 0, directHintKey);
        img_hint.setImageDrawable(directHint);

        setHeaderTitle(rootView, StringResources.getString("adddevice_setup").toUpperCase());

        setRightButtonVisible(rootView, false);
        setBackButtonVisible(rootView, false);

        // Back stays hidden unless direct connect is enabled, the same flag that goBack checks
        // before it navigates.
        if (AppConfig.directConnectEnabled)
        {
            setBackButtonVisible(rootView, true);
        }

        return;
    }

    public void bindListeners()
    {
        settingsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the system Wi-Fi settings; the user comes back through onResume, which
                // picks up the new connection.
                Intent intnet = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intnet);
            }
        });

        if (cancelButton != null)
        {
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cancelSetup();
                }
            });
        }

        if (helpText != null)
        {
            helpText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DirectSetupFragment directSetupFragment = new DirectSetupFragment();
                    // The setup instructions page is added into the activity's vlink_add_frame
                    // container over this page.
                    FragmentHelper.addFragment(getActivity(), R.id.vlink_add_frame, directSetupFragment, true);
                }
            });
        }
    }

    public void initUi()
    {
        applyTheme();

        return;
    }

    private void applyTheme()
    {
        ColorDrawable backgroundDrawable = new ColorDrawable(ThemeColors.backgroundColor);
        setPageBackground(rootView, backgroundDrawable);

        cancelButton.setTextColor(ThemeColors.cancelTextColor);

        settingsButton.setTextColor(ThemeColors.settingsTextColor);
        // The shared button background is wrapped, then tinted with a color state list built from
        // the theme's two button colors, which replace the drawable's own colors.
        Drawable buttonDrawable = resources.getDrawable(R.drawable.btn_background);
        buttonDrawable = StringResources.wrapDrawable(buttonDrawable);

        int startColor = ThemeColors.buttonGradientStart;
        int endColor = ThemeColors.buttonGradientEnd;

        buttonDrawable = StringResources.tintDrawable(buttonDrawable, StringResources.createColorStateList(startColor, endColor));
        settingsButton.setBackground(buttonDrawable);
    }

    @Override
    public void goBack()
    {
        super.goBack();

        if (AppConfig.directConnectEnabled && getActivity() != null)
        {
            // Only a LinkDeviceAddActivity host has the step list; any other host gets just the
            // base goBack.
            if (getActivity() instanceof LinkDeviceAddActivity)
            {
                ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_DIRECT_DEVICE_LIST);
            }
        }
    }

    @Override
    protected boolean isFullScreen()
    {
        return false;
    }

    @Override
    public void onReady()
    {
        super.onReady();
        // Each call starts a thread unless one is still running; it runs until it finds a match
        // or times out.
        if (searchThread != null && searchThread.isAlive())
        {
            return;
        }
        searchThread = new DeviceSearchThread();
        searchThread.start();
    }

    class DeviceSearchThread extends Thread
    {
        boolean finished = false;
        /**
         * Both values are in milliseconds. 30000 / 2000 gives 15 sleeps: the list is checked after
         * each of the first 14 (at 2 s up to 28 s), and the 15th brings remainingMs to 0, which
         * ends in failure.
         */
        int remainingMs = 30000;
        int pollInterval = 2000;

        @Override
        public void run()
        {
            super.run();

            // The progress dialog stays up until a match or the timeout hides it.
            WAApplication.app.showProgress(DirectSelectDeviceFragment.this.getActivity(), true, StringResources.getString("adddevice_Please_wait"));

            while (!finished)
            {
                // Wait before checking the discovered devices again
                try
                {
                    Thread.sleep(pollInterval);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                // The countdown comes after the sleep and before the scan, so the timeout is
                // decided before the list would be read a fifteenth time.
                remainingMs -= pollInterval;

                if (remainingMs <= 0)
                {
                    finished = true;
                    WAApplication.app.showProgress(DirectSelectDeviceFragment.this.getActivity(), false, null);

                    String message = StringResources.getString("adddevice_Fail");
                    WAApplication.app.showDialog(DirectSelectDeviceFragment.this.getActivity(), true, message);
                    return;
                }

                // Scans every known device; the first one whose display name equals the SSID
                // recorded in onResume becomes the current device.
                for (DeviceItem deviceItem : DeviceManager.getInstance().getDevices())
                {
                    String displaySsid = WAApplication.toDisplaySsid(deviceItem.deviceName);

                    if (displaySsid.equals(LinkDeviceAddActivity.selectedSsid))
                    {
                        WAApplication.app.currentDevice = deviceItem;

                        // If the fragment is detached at the time of a match, the thread ends
                        // here, with currentDevice already set and no navigation.
                        if (getActivity() == null)
                        {
                            return;
                        }

                        // Looper.prepare gives this worker thread a message queue before the calls
                        // below. Looper.loop then keeps the thread running that queue, so the
                        // lines after it run only once the looper quits.
                        Looper.prepare();
                        WAApplication.app.showProgress(DirectSelectDeviceFragment.this.getActivity(), false, null);

                        ((LinkDeviceAddActivity) getActivity()).goToStep(LinkDeviceAddActivity.LinkStep.LINK_DIRECT_CHOOSE_NETWORK);

                        Looper.myLooper().quitSafely();
                        Looper.loop();

                        finished = true;
                        return;
                    }
                }
            }
        }
    }
}
