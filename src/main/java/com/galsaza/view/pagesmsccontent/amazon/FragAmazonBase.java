/*
 * Common base for the Amazon Alexa screens. initPageView paints the page background and tints the
 * device name, back button and settings button when the given view contains them, skipping any the
 * layout lacks. It also shows the music bar while a screen is resumed inside
 * MusicContentPagersActivity and hides the bar when that screen's view is destroyed.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.DeviceFlags;
import config.ThemeColors;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.BaseMusicFragment;
import com.galsaza.view.pagesmsccontent.MusicBarHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

public class FragAmazonBase extends BaseMusicFragment {
    @Override
    public void initPageView(View v) {
        if (v == null)
            return;
        Drawable d;
        // Uses a flat theme color when the config asks for it, otherwise the launch-image
        // drawable.
        if (AppConfig.useColorBackground) {
            d = new ColorDrawable(ThemeColors.defaultBackground);
        } else {
            d = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        if (d != null)
            v.setBackground(d);

        TextView deviceName = (TextView) v.findViewById(R.id.device_name);
        if (deviceName != null)
            deviceName.setTextColor(ThemeColors.textPrimary);

        Button alexaBack = (Button) v.findViewById(R.id.alexa_back);
        if (alexaBack != null) {
            int startColor = ThemeColors.iconTint;
            int endColor = ThemeColors.accentEnd;
            // In highlight mode, the back icon's gradient uses the text colors instead of the icon
            // tint and accent.
            if (DeviceFlags.highlight) {
                startColor = ThemeColors.textPrimary;
                endColor = ThemeColors.secondaryText;
            }
            Drawable d1 = StringResources.toTintable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
            Drawable rlt = StringResources.combineDrawables(d1, StringResources.createGradient(startColor, endColor));
            alexaBack.setBackground(rlt);
        }

        Button alexaSetting = (Button) v.findViewById(R.id.alexa_setting);
        if (alexaSetting != null) {
            int startColor = ThemeColors.textPrimary;
            int endColor = ThemeColors.secondaryText;
            Drawable d1 = StringResources.toTintable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_dev_setting));
            Drawable rlt = StringResources.combineDrawables(d1, StringResources.createGradient(startColor, endColor));
            alexaSetting.setBackground(rlt);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the music pager host has a music bar; screens in other hosts leave it alone.
        if (getActivity() != null && (getActivity() instanceof MusicContentPagersActivity)) {
            MusicBarHelper.setVisible(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Counterpart to onResume; the bar stays hidden until a fragment in the pager resumes and
        // shows it again.
        if (getActivity() != null && (getActivity() instanceof MusicContentPagersActivity)) {
            MusicBarHelper.setVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
