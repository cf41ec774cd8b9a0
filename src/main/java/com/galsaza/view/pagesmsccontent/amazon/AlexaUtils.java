/*
 * Static helpers for the Alexa screens of a device. They pick a mode constant either from the
 * build flags in AppConfig or from the device type, and choose the Alexa animation or image
 * resources for a device by type checks and name prefixes. They fill three ImageViews (background,
 * finger, point) with images and start looping view animations on two of them. Most resource IDs
 * are found by name with getIdentifier, which returns 0 for a missing name, so 0 is treated as
 * absent. The class also builds the list of selectable Alexa language codes.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import config.AppConfig;
import config.DeviceFlags;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.skin.StringResources;
import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceStatus;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AlexaLanguage;

import java.util.ArrayList;
import java.util.List;

/**
 * 亚马逊Alexa工具类
 */

public class AlexaUtils {
    public static final int TYPE_NONE = -1; // 不显示
    public static final int TYPE_ALEXA = 0; // 同时支持近场远场
    public static final int TYPE_ALEXA_NEAR = 1; // 同时支持近场远场, 但强制显示近场
    public static final int TYPE_NEAR = 2; // 仅支持近场
    public static final int TYPE_ALEXA_FAR = 3; // 同时支持近场远场, 但强制显示远场
    public static final int TYPE_FAR = 4; // 仅支持远场


    /**
     * 判断Alexa使用哪套方案
     */
    public static int getAlexaMode(DeviceItem deviceItem) {
        // Starts at TYPE_NEAR, which is kept when no branch matches, for example when ALEXA_NEAR
        // is true but ALEXA_ENABLED is false.
        int alexaMode = TYPE_NEAR;
        // With ALEXA_BY_SPEAKER the result depends on the device alone and the other flags are
        // ignored; otherwise deviceItem is not read and may be null.
        if (AppConfig.ALEXA_BY_SPEAKER) {
            alexaMode = getAlexaModeBySpeaker(deviceItem);
        } else {
            // ALEXA_FAR outranks ALEXA_NEAR, and ALEXA_ENABLED turns the plain modes into their
            // TYPE_ALEXA_ variants. FAR with ENABLED gives TYPE_ALEXA_FAR, NEAR with ENABLED gives
            // TYPE_ALEXA_NEAR, and ENABLED alone gives TYPE_ALEXA.
            if (AppConfig.ALEXA_FAR && AppConfig.ALEXA_ENABLED) {
                alexaMode = TYPE_ALEXA_FAR;
            } else if (AppConfig.ALEXA_FAR) {
                alexaMode = TYPE_FAR;
            } else if (AppConfig.ALEXA_NEAR && AppConfig.ALEXA_ENABLED) {
                alexaMode = TYPE_ALEXA_NEAR;
            } else if (!AppConfig.ALEXA_NEAR && AppConfig.ALEXA_ENABLED) {
                alexaMode = TYPE_ALEXA;
            }
        }
        return alexaMode;
    }

    /**
     * Reads deviceItem.deviceInfo.type, so both must be non-null; a device passing the
     * BushDeviceChecker test gets TYPE_FAR and any other gets TYPE_NEAR.
     */
    private static int getAlexaModeBySpeaker(DeviceItem deviceItem) {
        if (DeviceStatus.BushDeviceChecker.isBush(deviceItem.deviceInfo.type))
            return TYPE_FAR;
        else
            return TYPE_NEAR;
    }

    /**
     * Returns the drawable ID of the Alexa animation for a device, or 0 for a null item. The type
     * and name-prefix tests run in order and the first match wins, so a device caught by an
     * earlier test never reaches a later one.
     */
    public static int getAlexaGif(DeviceItem deviceItem) {
        int gifId = 0;
        if (deviceItem != null) {
            if (DeviceStatus.BushDeviceChecker.isBush(deviceItem.deviceInfo.type)) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_bush_31326", "drawable", WAApplication.instance.getPackageName());
            } else if (DeviceStatus.FamilyChecker.isKameleon(deviceItem.deviceInfo.type)) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_kameleon_001", "drawable", WAApplication.instance.getPackageName());
            } else if (DeviceStatus.FamilyChecker.isChoros(deviceItem.deviceInfo.type)) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_choros_001", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("808XL")) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far_1", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("Zolo_Halo")) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_far_02", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("Wood_Rhythm")) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far_1", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("SWF2001")) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far_swf2001", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("SWF1004")) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far_swf1004", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("SWF3001")) {
                gifId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far_swf3001", "drawable", WAApplication.instance.getPackageName());
            } else if (DeviceStatus.SpeakerChecker.isSp5575(deviceItem.deviceInfo.type)) {
                gifId = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001_sp5575", "drawable", WAApplication.instance.getPackageName());
            } else if (DeviceStatus.SpeakerChecker.isSb3728(deviceItem.deviceInfo.type)) {
                gifId = WAApplication.instance.getResources().getIdentifier("amazon_alexa_001_sb3728", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("CAW-12150")) {
                gifId = WAApplication.instance.getResources().getIdentifier("amazon_alexa_387", "drawable", WAApplication.instance.getPackageName());
            } else if (deviceItem.name.startsWith("IKBFV378")) {
                gifId = WAApplication.instance.getResources().getIdentifier("amazon_alexa_378", "drawable", WAApplication.instance.getPackageName());
            }
            // getIdentifier gives 0 both when no test matched and when a matched name has no
            // drawable, so this fallback covers both; a device that DeviceFlags marks as neither
            // tablet nor phone keeps 0.
            if (gifId == 0) {
                if (DeviceFlags.isTablet) {
                    gifId = WAApplication.instance.getResources().getIdentifier("alexa_anim_far_2", "drawable", WAApplication.instance.getPackageName());
                } else if (DeviceFlags.isPhone) {
                    gifId = WAApplication.instance.getResources().getIdentifier("alexa_far_01", "drawable", WAApplication.instance.getPackageName());
                }
            }
        }
        return gifId;
    }

    /**
     * Uses fixed resources rather than per-device lookups; the background stays still while the
     * finger and point views each run their own animation.
     */
    public static void alexaAnimForBUSH( ImageView vBg, ImageView vFinger, ImageView vPoint) {
        vBg.setImageResource(R.drawable.bush_speaker_bg);
        vFinger.setImageResource(R.drawable.bush_speaker_finger);
        vPoint.setImageResource(R.drawable.bush_speaker_point);

        Animation fingerAni = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_finger_bush);
        Animation pointsAni = AnimationUtils.loadAnimation(
                WAApplication.instance.getApplicationContext(),
                R.anim.anim_img_alpha_bush);
        vFinger.startAnimation(fingerAni);
        vPoint.startAnimation(pointsAni);
    }

    /**
     * All three drawables are needed: if any lookup gives null, the method returns before touching
     * the views, which keep their previous images and animations.
     */
    public static void alexaAnimForNormal(DeviceItem deviceItem, ImageView vBg, ImageView vFinger, ImageView vPoint) {
        Drawable bgDrawable = getAnimBg(deviceItem);
        Drawable fingerDrawable = getFinger(deviceItem);
        Drawable pointDrawable = getPoint(deviceItem);
        if (bgDrawable == null || fingerDrawable == null || pointDrawable == null) {
            return;
        }

        vBg.setImageDrawable(bgDrawable);
        vFinger.setImageDrawable(fingerDrawable);
        vPoint.setImageDrawable(pointDrawable);

        int animId = getFingerAnim(deviceItem);
        int animId2 = getPointAnim(deviceItem);
        // Both animations must resolve to a non-zero ID before either starts; if one is missing,
        // the images are shown without motion.
        if (animId > 0 && animId2 > 0) {
            Animation fingerAni = AnimationUtils.loadAnimation(
                    WAApplication.instance.getApplicationContext(),
                    animId);
            Animation pointsAni = AnimationUtils.loadAnimation(
                    WAApplication.instance.getApplicationContext(),
                    animId2);
            vFinger.startAnimation(fingerAni);
            vPoint.startAnimation(pointsAni);
        }
    }

    /**
     * Picks frame 01 of the success images: suffix e5 or e3 from DeviceModelChecker on the device
     * name, and e2 for any other name, with E5 tested before E3. A null item passes an empty name
     * to StringResources.getDrawable.
     */
    public static Drawable getAnimBg(DeviceItem deviceItem) {
        String name = "";
        if (deviceItem != null) {
            if (DeviceStatus.DeviceModelChecker.isE5(deviceItem.name)) {
                name = "sourcemanage_alexa_success_01_e5";
            } else if (DeviceStatus.DeviceModelChecker.isE3(deviceItem.name)) {
                name = "sourcemanage_alexa_success_01_e3";
            } else {
                name = "sourcemanage_alexa_success_01_e2";
            }
        }
        Drawable drawable = StringResources.getDrawable(WAApplication.instance, 0, name);
        return drawable;
    }

    /**
     * Frame 02, the finger image, follows the same suffix rule as getAnimBg, so all three pieces
     * come from one model's set.
     */
    public static Drawable getFinger(DeviceItem deviceItem) {
        String name = "";
        if (deviceItem != null) {
            if (DeviceStatus.DeviceModelChecker.isE5(deviceItem.name)) {
                name = "sourcemanage_alexa_success_02_e5";
            } else if (DeviceStatus.DeviceModelChecker.isE3(deviceItem.name)) {
                name = "sourcemanage_alexa_success_02_e3";
            } else {
                name = "sourcemanage_alexa_success_02_e2";
            }
        }
        Drawable drawable = StringResources.getDrawable(WAApplication.instance, 0, name);
        return drawable;
    }

    /**
     * Frame 03, the point image, is chosen by the same e5, e3, e2 rule.
     */
    public static Drawable getPoint(DeviceItem deviceItem) {
        String name = "";
        if (deviceItem != null) {
            if (DeviceStatus.DeviceModelChecker.isE5(deviceItem.name)) {
                name = "sourcemanage_alexa_success_03_e5";
            } else if (DeviceStatus.DeviceModelChecker.isE3(deviceItem.name)) {
                name = "sourcemanage_alexa_success_03_e3";
            } else {
                name = "sourcemanage_alexa_success_03_e2";
            }
        }
        Drawable drawable = StringResources.getDrawable(WAApplication.instance, 0, name);
        return drawable;
    }

    /**
     * The item's fields are not read; it only decides whether the name anim_img_finger is looked
     * up, and alexaAnimForNormal checks the resulting ID against 0.
     */
    public static int getFingerAnim(DeviceItem deviceItem) {
        String name = "";
        if (deviceItem != null) {
            name = "anim_img_finger";
        }
        int animId = WAApplication.instance.getResources().getIdentifier(name, "anim", WAApplication.instance.getPackageName());
        return animId;
    }

    /**
     * Follows the same pattern as getFingerAnim, for the alpha animation run on the point view.
     */
    public static int getPointAnim(DeviceItem deviceItem) {
        String name = "";
        if (deviceItem != null) {
            name = "anim_img_alpha";
        }
        int animId = WAApplication.instance.getResources().getIdentifier(name, "anim", WAApplication.instance.getPackageName());
        return animId;
    }

    /**
     * Still-image variant: hides the finger and point views and shows only the background frame.
     * If that drawable is null, nothing changes, including the visibility of the other two views.
     */
    public static void showImage(DeviceItem deviceItem, ImageView vBg, ImageView vFinger, ImageView vPoint) {
        Drawable bgDrawable = getAnimBg(deviceItem);
        if (bgDrawable != null) {
            vFinger.setVisibility(View.GONE);
            vPoint.setVisibility(View.GONE);
            vBg.setImageDrawable(bgDrawable);
        }
    }

    /**
     * Both guarded branches fall back to the three codes en-US, en-GB and de-DE. Otherwise the
     * comma-separated list is split and each entry becomes one AlexaLanguage, in order; splitting
     * "en-US,en-GB,de-DE,ja-JP,fr-FR" gives five entries, so five languages are returned.
     */
    public static List<AlexaLanguage> getAlexaLanguages() {
        List<AlexaLanguage> languages = new ArrayList<>();
        if ("alexa_language_unconfiged".equals("en-US,en-GB,de-DE,ja-JP,fr-FR") || "en-US,en-GB,de-DE,ja-JP,fr-FR".isEmpty()) {
            languages.add(new AlexaLanguage("en-US"));
            languages.add(new AlexaLanguage("en-GB"));
            languages.add(new AlexaLanguage("de-DE"));
            return languages;
        }

        String[] languageArray = "en-US,en-GB,de-DE,ja-JP,fr-FR".split(",");
        if (languageArray == null || languageArray.length == 0) {
            languages.add(new AlexaLanguage("en-US"));
            languages.add(new AlexaLanguage("en-GB"));
            languages.add(new AlexaLanguage("de-DE"));
        } else {
            for (int i = 0; i < languageArray.length; i++) {
                AlexaLanguage language = getLanItem(languageArray[i]);
                if (language != null) {
                    languages.add(language);
                }
            }
        }
        return languages;
    }

    /**
     * Wraps one code in a new AlexaLanguage and never returns null.
     */
    private static AlexaLanguage getLanItem(String itemValue) {
        return new AlexaLanguage(itemValue);
    }

}
