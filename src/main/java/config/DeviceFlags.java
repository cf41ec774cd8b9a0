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
}
