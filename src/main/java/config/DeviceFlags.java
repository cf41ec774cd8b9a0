package config;

/** The look the pages take for a device family; all off gives the default look. */
public class DeviceFlags {
    public static boolean customHeaderTheme;
    public static boolean customTheme;
    public static boolean customThemeAlt;
    public static boolean grayStyle;
    public static boolean highlightIcon;
    public static boolean isPhone = true;
    public static boolean isTablet;
    public static boolean largeTextStyle;
    public static boolean largeTextTheme;
    public static boolean tintEmptyIcon;
    public static boolean tintOptionIcons;

    // Alexa pages
    public static boolean isMuzo;
    public static boolean highlight;
    public static boolean isLargeLayout;
    public static boolean tintLoadingIcon;
    public static boolean largeText;
    public static boolean themedBackground;
    public static boolean darkTheme;
    public static boolean lightTheme;
    public static boolean skinnedTheme;
    public static boolean accentDeviceName;
    public static boolean accentEnabled;
    public static boolean accentHighlight;
    public static boolean accentTheme;
    public static boolean customColorTheme;
    public static boolean aboutAlexaTheme;
    public static boolean staticAlexaImage;

    // Setup wizard
    public static boolean customTipColor, fromSetting, plainWarningText, skipDropMode, skipToPasswordInput,
            supportsDropMode;
    // Slide menu: its theme (colour, image or button) and its rows' style
    public static boolean colorTheme, imageTheme, buttonTheme;
    public static boolean isAltStyle, isGrayStyle, isAccentStyle;
    // Device settings popup
    public static boolean useCustomTheme, useAccentTheme;
    // Adapters
    public static boolean customSkin, altSkin, largeTextSkin, tintIcons;

    // Direct setup: the alternate way shown, hints hidden, Zolo speaker, wide layout, setup ended, password flow
    public static boolean alternateFlow, hideHintFirst, hideHintSecond, isZolo, isWideLayout, isSetupFinished, passwordFlow;

    // setup pages (BLE connect failed)
    public static boolean altStyle;

    // Zolo setup page: its style, the picture hint shown, hidden or skipped
    public static boolean zoloStyle, showImgHint, hideImgHint, skipImgHint;

    // Drop-mode flow: the password page goes on to the drop-mode step, and the WPS step is the drop-mode
    // page (LinkWpsFragment), whose back goes to the drop-mode step
    public static boolean dropModeFlow;
}
