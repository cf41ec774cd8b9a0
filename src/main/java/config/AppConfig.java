package config;

/** Switches between the app's page variants; all off gives the default pages. */
public class AppConfig {
    public static boolean useEmptyLayout;
    public static boolean hideSongs;
    public static boolean hideWlan;
    public static boolean hidePresetButton;
}
