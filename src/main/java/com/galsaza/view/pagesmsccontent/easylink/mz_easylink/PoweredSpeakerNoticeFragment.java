/*
 * Shows the power-on notice step of device setup. onCreateView inflates the layout once, then
 * initViews fills the heading, body text and speaker image and configures the back and next
 * buttons. Back either closes the host activity or shows device search, depending on the static
 * flag LinkDeviceAddActivity.showSearchOnBack. Next pushes a new SelectSpeakerFragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.LinkStep;

/**
 * 描述：Powered speaker notice Fragment
 */
public class PoweredSpeakerNoticeFragment extends BaseEasyLinkFragment {

    View rootView;
	
	TextView label1, label2;
	private ImageView speakerIcon;
	private TextView noticeText;
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the inflated view is cached, each re-creation reruns initViews on the same
        // widgets.
        if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_link_powered_speaker_notice, null);
        }
        initViews();
        setupListeners();
        loadData();
        initPageView(rootView);
        return rootView;
    }

    public void initViews() {
    	speakerIcon = (ImageView) rootView.findViewById(R.id.iv_speaker_icon);
    	noticeText = (TextView) rootView.findViewById(R.id.tv_speaker_notice);
    	label1 = (TextView) rootView.findViewById(R.id.tv_label1);
		// Both labels are optional in the layout and are filled only when present. speakerIcon and
		// noticeText below are used without a check, so the layout must contain them.
		if (label1 != null) {
			label1.setText(StringResources.getString("POWERING THE SPEAKER"));
		} 
		label2= (TextView) rootView.findViewById(R.id.tv_label2);
		if (label2 != null) {
			label2.setText(StringResources.getString("Ensure the speaker that you'd like to setup is fully charged or plugged into a power outlet. Turn on the speaker by pressing the power button"));
		}
    	Drawable img = StringResources.getDrawable(WAApplication.context, 0, "global_002_varo");
    	speakerIcon.setBackgroundDrawable(img);
    	// Builds HTML so the indicator-light phrase starts on a new line in a fixed font colour,
    	// followed by a non-breaking space. Each of the three pieces is a separate string lookup.
    	noticeText.setText(Html.fromHtml(StringResources.getString("Once you turn the speaker on, the ")
    			+"<br/><font color=\"#01d5ed\">"+StringResources.getString("blue Wifi indicator light")+"</font>&nbsp;"+ StringResources.getString("will blink on the front of the VARO Speaker.")));
        setBackText(rootView, StringResources.getString("adddevice_BACK").toUpperCase());
        setNextText(rootView, StringResources.getString("adddevice_Next").toUpperCase());
        setBackVisible(rootView, true);
        setTitleVisible(rootView, false);
        setNextVisible(rootView, true);
    }

    public void setupListeners() {

    }

    public void loadData() {
    	updateNotice();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Guards against a click arriving after the fragment is detached, when getActivity returns
        // null.
        if (getActivity() == null)
        {
            return;
        }
		if (!LinkDeviceAddActivity.showSearchOnBack)
		{
		    getActivity().finish();
		}
		else
		{
		    ((LinkDeviceAddActivity) getActivity()).showStep(LinkStep.LINK_DEVICES_SEARCH);
		}
		
    }
    
    @Override
    public void onNextClick() {
        super.onNextClick();
        if (getActivity() == null)
        {
            return;
        }
      // A fresh SelectSpeakerFragment is created on every Next. The selection it shows comes from
      // static fields on LinkDeviceAddActivity, not from this instance.
      SelectSpeakerFragment nextFrag = new SelectSpeakerFragment();
         ((LinkDeviceAddActivity)getActivity()).showFragment(nextFrag, true);
        

    }

    private void updateNotice() {

    }


}
