package config;

/** The app's colour palette: dark text on light pages, one blue for what is highlighted. */
public class ThemeColors {
    public static int backgroundColor = 0xFFFFFFFF;
    public static int background = backgroundColor;
    public static int contentBackground = backgroundColor;
    public static int headerBackground = 0xFFEEEEEE;
    public static int textColor = 0xFF222222;
    public static int textPrimaryColor = textColor;
    public static int themeTextColor = textColor;
    public static int secondaryTextColor = 0xFF777777;
    public static int textSecondaryColor = secondaryTextColor;
    public static int highlightColor = 0xFF1E88E5;
    public static int themeColor = highlightColor;
    public static int iconColor = 0xFF555555;
    public static int iconTintColor = iconColor;
    public static int tintColor = iconColor;
    public static int moreIconColor = secondaryTextColor;

    // Alexa pages: the same palette under the names those pages read
    public static int accent = highlightColor, accentColor = accent, accentTextColor = accent, accentStart = accent,
            linkColor = accent, primaryColor = accent, textColorHighlight = accent, deviceNameColor = accent,
            dialogButtonColor = accent, buttonColor = accent, buttonNormalColor = accent, buttonStart = accent,
            buttonGradientStart = accent, normalTintColor = accent, skipButtonText = accent, backHighlightColor = accent;
    public static int accentDark = 0xFF1565C0, accentEnd = accentDark, buttonEnd = accentDark, buttonGradientEnd = accentDark,
            buttonPressedColor = accentDark, pressedTintColor = accentDark, secondaryColor = accentDark;
    public static int textPrimary = textColor, textColorPrimary = textColor, primaryTextColor = textColor,
            titleColor = textColor, labelColor = textColor, iconTint = iconColor;
    public static int secondaryText = secondaryTextColor, subtitleColor = secondaryTextColor,
            hintTextColor = secondaryTextColor, textColorLight = secondaryTextColor;
    public static int buttonText = 0xFFFFFFFF, buttonTextColor = buttonText, textOnDark = buttonText;
    public static int defaultBackground = backgroundColor, pageBackground = backgroundColor, contentBg = backgroundColor,
            contentColor = backgroundColor, contentColorAlt = backgroundColor, lightBackground = backgroundColor,
            backgroundColorAlt = headerBackground, secondaryPageBackground = headerBackground, muzoBg = headerBackground,
            headerBg = headerBackground, headerColor = headerBackground, headerColorAlt = headerBackground,
            themeBackgroundColor = backgroundColor, screenBackground = 0xFF263238;

    // Setup wizard
    public static int SchemeBtnTextColor = 0xFFFFFFFF, linkTextColor = highlightColor, warningTextColor = 0xFFD32F2F,
            secondaryButtonNormalColor = 0xFF9E9E9E, secondaryButtonPressedColor = 0xFF616161;
    // Slide menu: its rows (default, selected, pressed, unselected), its background, header and buttons
    public static int colorDefault = highlightColor, colorSelected = highlightColor, colorPressed = 0xFFB0BEC5,
            colorUnselected = 0xFFECEFF1, menuBackground = screenBackground, headerPressed = 0xFFCFD8DC,
            headerText = textColor, buttonNormal = 0xFFECEFF1, buttonPressed = highlightColor;
    // Device settings popup
    public static int iconNormalColor = iconColor, iconPressedColor = highlightColor;
    // Adapters: the playing row, group and item rows, empty preset slots and their numbers
    public static int playingTextColor = highlightColor, groupBackground = headerBackground, groupBackgroundAlt = 0xFFE0E0E0,
            groupTextColor = textColor, itemBackground = backgroundColor, itemTextColor = textColor,
            emptyColor = 0xFFBDBDBD, numberColor = secondaryTextColor;

    // Direct setup pages: texts on the page, the cancel and continue links, the retry button's text
    public static int primaryText = textColor, cancelText = textColor, continueTextColor = highlightColor,
            retryTextColor = buttonText;

    // setup pages (BLE connect failed)
    public static int pageBackgroundColor = backgroundColor, bottomBarColor = headerBackground;

    // old direct setup pages
    public static int cancelTextColor = textColor, settingsTextColor = highlightColor;

    // VARO setup pages (speaker choice)
    public static int labelTextColor = textColor, selectorBackgroundColor = backgroundColor,
            selectorTextColor = highlightColor, stepBarColor = headerBackground;

    // setup "no device found" page
    public static int headerTextColor = textColor, tipTextColor = secondaryTextColor;

    // setup direct-connect success page
    public static int contentTextColor = textColor, altButtonNormalColor = secondaryButtonNormalColor,
            altButtonPressedColor = secondaryButtonPressedColor, bottomBarBackground = bottomBarColor;

    // BLE password page
    public static int stepBarBackgroundColor = stepBarColor, tintColorPressed = pressedTintColor;

    // Zolo setup page
    public static int normalTextColor = textColor, highlightTextColor = highlightColor;
}
