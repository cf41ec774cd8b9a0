/*
 * Shows the WPS step of device setup. onCreateView inflates a layout that holds several
 * alternative content panels, and initViews fills the shared title bar, text and background
 * images, then reveals one panel through showCurrentMode. Every show method reads rootView and
 * contentBox, so they depend on initViews having found those views first. Because currentMode
 * returns modeA, the mode A panel is the one that appears. Back returns to the password step, the
 * main screen or the search step, depending on AppConfig and on whether DeviceManager already
 * knows devices. Next moves the host activity on to the device config step.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.app.AppSettings;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.LinkStep;
import config.AppConfig;

public class EasyLinkWpsFragment extends BaseEasyLinkFragment {

    /**
     * Kept across onCreateView calls, so a re-created view reuses the same inflated tree.
     * initViews still runs every time, which reapplies the texts and restarts the animation on the
     * same widgets.
     */
    private View rootView = null;
    private FrameLayout contentBox;
    private ImageView topImage = null;
    private ImageView bottomImage = null;

    /**
     * Holds the looping frame animation started in showModeA. Nothing in this class stops it.
     */
    private AnimationDrawable animation;

    /**
     * Mode identifiers are only compared for equality in showCurrentMode, so all that matters is
     * that they are distinct.
     */
    private int modeA = 65;//A
    private int modeB = 66;//B
    private int modeC = 67;//C
    private int modeD = 68;//D
    private int modeE = 69;//E
    private int modeF = 70;//F
    private int modeG = 71;//G
    private int modeH = 72;//H
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means any layout_ attributes on the root element of the XML
        // are not applied.
        if (rootView == null ) {
            rootView = inflater.inflate(R.layout.frag_link_wpsgif, null);
        }
        // Inflate the layout for this fragment
        initViews();
        setupListeners();
        loadData();

        // Runs after initViews, which has already written the back, next and title texts into this
        // same root.
        initPageView(rootView);
        setTitleVisible(rootView, true);
        return rootView;
    }

    public void initViews() {
        setBackText(rootView, StringResources.getString("adddevice_BACK"));
        setNextText(rootView, StringResources.getString("adddevice_Continue"));
        setTitleText(rootView, StringResources.getString("adddevice_Setup_Wi_Fi").toUpperCase());
        
        contentBox = (FrameLayout)rootView.findViewById(R.id.vcontent_box);
        // A fixed opaque ARGB colour goes behind the mode panels. The show methods set the root
        // background separately.
        contentBox.setBackgroundColor(0xfff2f2f2);
        // Replaces the adddevice_Continue label set a few lines above, so this is the text Next
        // ends up showing.
        setNextText(rootView, StringResources.getString("adddevice_NEXT"));
        topImage = (ImageView)rootView.findViewById(R.id.vezlink_wps_topb);
        bottomImage = (ImageView)rootView.findViewById(R.id.vezlink_wps_btmb);
        // Needs topImage and bottomImage to have been looked up just before.
        updateBackgrounds();
        
        // Dispatches to one show method. Each of them uses contentBox, so this call must come
        // after the contentBox lookup.
        showCurrentMode();
    }

    public void setupListeners() {

    }

    public void loadData() {

    }

    /**
     * Loads the top and bottom strip images by name through StringResources. If a drawable or its
     * ImageView is missing, that strip is left unchanged instead of failing.
     */
    public void updateBackgrounds() {
        if ( rootView == null)
            return;
        Drawable topImgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_vezlink_wps_topb");
        if ( topImgDrawable!= null && topImage != null) {
            topImage.setBackgroundDrawable(topImgDrawable);
        }
        Drawable bottomImgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_vezlink_wps_btmb");
        if ( bottomImgDrawable!= null && bottomImage != null) {
            bottomImage.setBackgroundDrawable(bottomImgDrawable);
        }
        
    }

    
    /** The back button click event
     * 
     */
    @Override
    public void onBackClick() {
        super.onBackClick();
        // With password input enabled, back returns to the password step. Otherwise that step is
        // skipped: back goes to the main screen when DeviceManager has devices, or to device
        // search when it has none. The casts require the host to be LinkDeviceAddActivity.
        if ( !AppConfig.skipPasswordInput){
            ((LinkDeviceAddActivity) getActivity()).changeStep(LinkStep.LINK_INPUT_PWD, false);
        }
        else {
            if (DeviceManager.getInstance().hasDevices())
            {
                AppSettings.getInstance().backToMain(getActivity());
            }
            else
            {
                ((LinkDeviceAddActivity) getActivity()).changeStep(LinkStep.LINK_DEVICES_SEARCH, false);
            }
        }
    }
    
    @Override
    public void onNextClick() {
        // Moves the host LinkDeviceAddActivity to the device config step. The cast fails if
        // another activity hosts this fragment.
        super.onNextClick();
        ((LinkDeviceAddActivity) getActivity()).showStep(LinkStep.LINK_STEP_DEVICE_CONFIG);
    }

    // Always shows mode A
    private int currentMode() {
        return modeA;
    }
    
    private void showCurrentMode() {
        // Each branch makes only its own panel visible. The other panels keep whatever visibility
        // the layout gives them.
        int ingMode = currentMode();
        if ( ingMode == modeA)
            showModeA();
        else if ( ingMode == modeB)
            showModeB();
        else if ( ingMode == modeC)
            showModeC();
        else if ( ingMode == modeD)
            showModeD();
        else if ( ingMode == modeE)
            showModeE();
        else if ( ingMode == modeF)
            showModeF();
        else if ( ingMode == modeG)
            showModeG();
        else if ( ingMode == modeH)
        	showModeH();
    }
    
    /**
     * Show MODE-A
     * WiFi Connection Button
     */
    private void showModeA() {
        // Falls back to plain white when the named background drawable cannot be found.
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_bg");
        if ( bgDrawable ==null)
            rootView.setBackgroundColor(Color.WHITE);
        else
            rootView.setBackgroundDrawable(bgDrawable);
        
        TextView hintTxt = (TextView)rootView.findViewById(R.id.vezlink_wps_hinta);
        // Everything else in mode A depends on this hint view. If the layout lacks it, only the
        // background changes. The lookups inside the block are not null-checked, so the layout
        // must contain all of them.
        if ( hintTxt !=null ) {
            hintTxt.setTextColor(WAApplication.context.getResources().getColor(R.color.black));
            
            TextView headerTxt = (TextView)rootView.findViewById(R.id.vtxt_header);
            TextView hintTxtTwo = (TextView)rootView.findViewById(R.id.vezlink_wps_hinta_two);
            ImageView boxIV = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxa);
            ImageView boxIV2 = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxa_two);
            hintTxt.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
            boxIV.setVisibility(View.GONE);
            boxIV2.setVisibility(View.VISIBLE);
            hintTxtTwo.setText(StringResources.getString("Click \\\"Next\\\" when you hear voice prompt"));
            hintTxtTwo.setVisibility(View.VISIBLE);
            
            headerTxt.setTextColor(WAApplication.context.getResources().getColor(R.color.black));
            headerTxt.setVisibility(View.VISIBLE);
            headerTxt.setText(StringResources.getString("Wi-Fi Connection Button"));
            
            View layoutA = contentBox.findViewById(R.id.vcontent_layout_modeA);
            layoutA.setVisibility(View.VISIBLE);
            ImageView boxa2 = (ImageView) rootView.findViewById(R.id.vezlink_wps_boxa_two);
            // The cast requires the image's src drawable to be an AnimationDrawable.
            // setOneShot(false) makes it loop until something stops it.
            animation = (AnimationDrawable)boxa2.getDrawable();
            animation.setOneShot(false);
            animation.start();
        }
    }    
    /**
     * Show MODE-B
     */
    private void showModeB() {
        // The panel is shown before the hint lookup. The hint text is set only when the layout has
        // that view.
        contentBox.findViewById(R.id.vcontent_layout_modeB).setVisibility(View.VISIBLE);
        TextView hintTxt = (TextView)contentBox.findViewById(R.id.txt_press_wps);
        if ( hintTxt !=null ) {
            hintTxt.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_bg");
        if ( bgDrawable ==null)
            rootView.setBackgroundColor(Color.WHITE);
        else
            rootView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Show MODE-C
     */
    private void showModeC() {
        contentBox.findViewById(R.id.vcontent_layout_modeC).setVisibility(View.VISIBLE);
        TextView hintTxt = (TextView)contentBox.findViewById(R.id.vezlink_wps_hintc);
        if ( hintTxt !=null ) {
            hintTxt.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        // Unlike modes A, B, D and G, there is no white fallback here: the drawable is applied
        // exactly as returned.
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Show MODE-D
     */
    private void showModeD() {
        contentBox.findViewById(R.id.vcontent_layout_modeD).setVisibility(View.VISIBLE);
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_bg");
        if ( bgDrawable ==null)
            rootView.setBackgroundColor(Color.WHITE);
        else
            rootView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Show MODE-E
     */
    private void showModeE() {
        contentBox.findViewById(R.id.vcontent_layout_modeE).setVisibility(View.VISIBLE);
        TextView hintTxt = (TextView)contentBox.findViewById(R.id.vezlink_wps_hinte);
        if ( hintTxt !=null ) {
            hintTxt.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        // The optional in-panel button only gets the adddevice_Next label. No click handler is
        // attached to it here.
        Button nextBtn = (Button) contentBox.findViewById(R.id.vezlink_wps_nexte);
        if ( nextBtn != null)
            nextBtn.setText(StringResources.getString("adddevice_Next"));
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(bgDrawable);
    }

    /**
     * Show MODE-F
     * CenterAnim
     */
    private void showModeF() {
        View centerLayout = contentBox.findViewById(R.id.vcontent_layout_modeF);
        centerLayout.setVisibility(View.VISIBLE);
        
        //logo
        Drawable logoImgDrawable = StringResources.getDrawable(WAApplication.context, 0, "global_logo");
        ImageView logoIV = (ImageView) centerLayout.findViewById(R.id.vezlink_wps_logof);
        logoIV.setImageDrawable(logoImgDrawable);
        
        //center box animation
        ImageView boxIV = (ImageView) centerLayout.findViewById(R.id.vezlink_wps_boxf);
      // The cast requires the resource named anim_device_switch to be an AnimationDrawable. If the
      // lookup returns null, the box keeps no background and nothing is started.
      AnimationDrawable anim = (AnimationDrawable) StringResources.getDrawable(WAApplication.context, 0, "anim_device_switch");
        if (  anim!=null) {
            boxIV.setBackgroundDrawable(anim);
            anim.start();
        }
        
        //line
        Drawable lineImgDrawable = StringResources.getDrawable(WAApplication.context, 0, "global_line");
        ImageView lineIV = (ImageView) centerLayout.findViewById(R.id.vezlink_wps_linef);
        lineIV.setImageDrawable(lineImgDrawable);
        // The font is loaded from the app assets each time this mode is shown.
        // Typeface.createFromAsset throws if the file is missing.
        Typeface ttf_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Gotham-Book.ttf");
        //hint
        TextView hintTxt = (TextView)centerLayout.findViewById(R.id.vezlink_wps_hintf);
        hintTxt.setText(StringResources.getString("Press the CONNECT button\\n on the back of speaker to\\n connect your network"));
        hintTxt.setTypeface(ttf_light);
        
    }
    /**
     * Show MODE-H
     */
    private void showModeH() {
        contentBox.findViewById(R.id.vcontent_layout_modeH).setVisibility(View.VISIBLE);
        TextView hintTxt = (TextView)contentBox.findViewById(R.id.vezlink_wps_hinth);
        if ( hintTxt !=null ) {
            hintTxt.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_wps_contentbg");
        rootView.setBackgroundDrawable(bgDrawable);
    }
    
    private void showModeG() {
        Drawable bgDrawable = StringResources.getDrawable(WAApplication.context, 0, "icon_easylink_bg");
        if ( bgDrawable ==null)
            rootView.setBackgroundColor(Color.WHITE);
        else
            rootView.setBackgroundDrawable(bgDrawable);
        
        View layout = contentBox.findViewById(R.id.vcontent_layout_modeG);
        layout.setVisibility(View.VISIBLE);
        
        // The hint is looked up on rootView, while the animated box below is looked up inside the
        // mode G panel.
        TextView hintTxt = (TextView)rootView.findViewById(R.id.vezlink_wps_hintg);
        if ( hintTxt !=null ) {
            hintTxt.setText(StringResources.getString("adddevice_Press_the_WPS_key_on_device_to_put_the_device_into_network_setup_mode__nThen_click_the__Ne"));
        }
            
        ImageView boxIV = (ImageView) layout.findViewById(R.id.vezlink_wps_boxg);
        // As in mode F, the named drawable must be an AnimationDrawable for the cast to succeed. A
        // null result leaves the box without an animation.
        AnimationDrawable anim = (AnimationDrawable) StringResources.getDrawable(WAApplication.context, 0, "wifi_load_switch");
        if (  anim!=null) {
            boxIV.setBackgroundDrawable(anim);
            anim.start();
        }
    }
}
