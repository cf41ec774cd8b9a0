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
}
