package config;

/** Switches between the app's page variants; the values below give this build's pages. */
public class AppConfig {
    public static boolean useEmptyLayout;
    public static boolean hideSongs;
    public static boolean hideWlan;
    public static boolean hidePresetButton;

    // Alexa pages: the Alexa mode (AlexaUtils.getAlexaMode) and the page looks; all off gives near-field pages
    public static boolean ALEXA_ENABLED;
    public static boolean ALEXA_BY_SPEAKER;
    public static boolean ALEXA_FAR;
    public static boolean ALEXA_NEAR;
    public static boolean useColorBackground;
    public static boolean solidBackground;
    public static boolean deviceSpecificAnim;
    public static boolean bushAnimEnabled;

    // Setup wizard; passwordRequired is read as "skip the password page" (WpsSetupFragment's back)
    public static boolean alexaEnabled, duerosEnabled, passwordRequired, show2p4gStep, speakerCompatibilityCheck;
    // Slide menu: the search pages close it, the iHeartRadio sign-in read from the speaker (this build
    // holds the new iHeartRadio pages, so it is on), Spotify's pages
    public static boolean searchObserverEnabled;
    public static boolean newIHeartRadioLogin = true;
    public static boolean isSpotifyHidden, spotifyInstructionsOnly, spotifyConnect;
    // Device settings popup
    public static boolean hideContentItem, aliasFromOption, hideShutdownItem, newLayout;
    // Adapters: the station list's preset button
    public static boolean hidePreset;

    // Direct setup: name the speaker after setup; back from the failure page returns to the step before
    public static boolean aliasEnabled, returnToPreviousScreen;

    // old direct setup pages: back from the device list goes to the direct device list step
    public static boolean directConnectEnabled;

    // VARO setup pages: the WPS page's back skips the password step
    public static boolean skipPasswordInput;

    // Zolo setup page: a failure goes back to the page before
    public static boolean popOnLinkFailed;
}
