package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.WifiAp;
import com.galsaza.model.speaker.SpeakerSetting;
import com.galsaza.view.pagesmsccontent.FragmentHelper;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.BaseEasyLinkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.ChooseNetworkFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DeviceConfigFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DirectLinkFailedFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DirectLinkSuccessFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.InputPasswordFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.Link2p4gFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkFailedFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.LinkStepFragment;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.WpsSetupFragment;

/**
 * The setup wizard's host: its steps are pages in the frame R.id.vlink_add_frame. It starts with the
 * 2.4 GHz notice; each page moves on with showStep (under the other names the pages call it by).
 */
public class LinkDeviceAddActivity extends FragmentActivity {

    public enum LinkStep {
        LINK_2P4G, LINK_DEVICES_SEARCH, LINK_DEVICES_SETTING, LINK_DEVICE_DROP_MODE, LINK_DEVICE_MODE,
        LINK_DIRECT_CHOOSE_NETWORK, LINK_DIRECT_DEVICE_LIST, LINK_FAILED, LINK_HELP, LINK_INPUT_PWD,
        LINK_SET_CONNECT_NETWORK, LINK_SPEAKER_COMPATIBLE, LINK_STEP_DEVICE_CONFIG, LINK_STEP_WPS
    }

    /** WpsSetupFragment's name for four of the steps. */
    public enum Step {LINK_INPUT_PWD, LINK_DEVICES_SEARCH, LINK_DEVICES_SETTING, LINK_STEP_DEVICE_CONFIG}

    public enum LinkResult {LINK_DIRECT_FAILED, LINK_DIRECT_SUCCESS}

    // The speaker's hotspot SSID, under each name the pages write or read it
    public static String selectedSsid, linkedSsid, lastSsid, linkSsid;
    // The speaker's name, as the Wi-Fi setting pages find it
    public static String selectedDisplayName, lastName, linkDeviceName;
    public static int deviceType, zoloModel;
    public static String deviceIp, linkUuid;
    public static boolean showSearchOnBack, selectSpeakerShown, deviceModeActive, linkSucceeded;
    public static boolean isSearchFlow, isDeviceModeFlow, fromDeviceSearch;
    public static int selectedSpeakerIndex;
    public static String selectedSpeakerName;
    public static SpeakerSetting speakerSetting;
    public static com.galsaza.model.easylink.SpeakerSetting selectedSpeaker;
    public static DeviceItem pendingDevice;
    /** The router the speaker is to join, chosen from its scan list. */
    public static WifiAp selectedAp;
    public static WifiAp routerInfo;

    /**
     * The speaker's fixed address on its own network during setup; the system property
     * speaker.setup.address points runs and tests at a stand-in instead.
     */
    public static String setupAddress() {
        return System.getProperty("speaker.setup.address", "10.10.10.254");
    }

    /** The router's password. */
    public String password;
    /** The speaker's name. */
    public String deviceName;
    private DeviceItem deviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_link_device_add);
        if (savedInstanceState == null)
            showStep(LinkStep.LINK_2P4G, false);
    }

    /** Shows the page in place of the one shown; with addToBackStack, Back returns to that one. */
    public void showFragment(Fragment page, boolean addToBackStack) {
        FragmentHelper.replaceFragment(this, R.id.vlink_add_frame, page, addToBackStack);
    }

    public void replaceFragment(Fragment page, boolean addToBackStack) {
        showFragment(page, addToBackStack);
    }

    /** Shows the step's page; with addToBackStack, Back returns to the page shown. */
    public void showStep(LinkStep step, boolean addToBackStack) {
        showFragment(page(step), addToBackStack);
    }

    public void showStep(LinkStep step) { showStep(step, true); }
    public void goToStep(LinkStep step) { showStep(step, true); }
    public void switchStep(LinkStep step) { showStep(step, true); }
    public void navigate(LinkStep step) { showStep(step, true); }
    public void changeStep(LinkStep step, boolean addToBackStack) { showStep(step, addToBackStack); }
    public void switchToStep(LinkStep step, boolean addToBackStack) { showStep(step, addToBackStack); }
    public void goToStep(Step step) { showStep(LinkStep.valueOf(step.name()), true); }
    public void showStep(Step step, boolean addToBackStack) { showStep(LinkStep.valueOf(step.name()), addToBackStack); }

    public void showResult(LinkResult result) {
        showFragment(result == LinkResult.LINK_DIRECT_SUCCESS ? new DirectLinkSuccessFragment() : new DirectLinkFailedFragment(), true);
    }

    private Fragment page(LinkStep step) {
        switch (step) {
            case LINK_2P4G: return new Link2p4gFragment();
            case LINK_INPUT_PWD: return new InputPasswordFragment();
            case LINK_DEVICE_MODE: return new com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.DeviceModeFragment();
            case LINK_STEP_WPS: return config.DeviceFlags.dropModeFlow ? new com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.LinkWpsFragment() : new WpsSetupFragment();
            case LINK_DEVICES_SEARCH: return new com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fragments.BleDeviceListFragment();
            case LINK_STEP_DEVICE_CONFIG: return new DeviceConfigFragment();
            case LINK_FAILED: return new LinkFailedFragment();
            case LINK_DEVICES_SETTING: return config.DeviceFlags.isZolo ? new com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.ZoloWifiSettingFragment()
                    : new com.galsaza.view.pagesmsccontent.easylink.mz_easylink.direct.WifiSettingFragment();
            case LINK_SET_CONNECT_NETWORK:
            case LINK_DIRECT_CHOOSE_NETWORK: return new ChooseNetworkFragment();
            case LINK_HELP: return new com.galsaza.view.pagesmsccontent.easylink.direct.DirectHelpFragment();
            default: return LinkStepFragment.of(step.name());
        }
    }

    public void setPassword(String password) { this.password = password; }
    public void setWifiPassword(String password) { setPassword(password); }

    /** The speaker set up; it becomes the current device. */
    public void setDevice(DeviceItem device) {
        deviceItem = device;
        WAApplication.instance.currentDevice = device;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem != null ? deviceItem : WAApplication.instance.currentDevice;
    }

    public boolean isSpeakerSetup() {
        return speakerSetting != null;
    }

    /** The phone's back key goes to the page's own back. */
    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
        if (page instanceof BaseEasyLinkFragment)
            ((BaseEasyLinkFragment) page).clickBack();
        else
            super.onBackPressed();
    }
}
