package com.galsaza.model.menu;

import com.galsaza.GGMM.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuItem;
import com.galsaza.model.MenuItem.MenuItemType;
import com.galsaza.model.event.FragmentEvent;
import com.galsaza.model.event.FragmentEventType;
import com.galsaza.model.playmode.PlayModeInfo;
import com.skin.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/** Tells the pages that observe it of changes to the speaker's music sources and modes. */
public class PlayModeManager extends Observable {
    private static final PlayModeManager instance = new PlayModeManager();

    public static PlayModeManager getInstance() {
        return instance;
    }

    /** The app's sources, services, apps and links, then the settings rows: key and title. */
    static final String[][] SOURCES = {{"favorite", "content_Favorites"}, {"music", "content_My_Music"},
            {"recentPlay", "mymusic_Recently_Played"}, {"search", "content_Search"}, {"Amazon", "Amazon Alexa"},
            {"tencent tvs", "Tencent TVS"}, {"baiduvoice", "DuerOS"}, {"IHeartRadio", "iHeartRadio"}, {"QQFM", "QQ FM"},
            {"TuneIn", "TuneIn"}, {"Ximalaya", "Ximalaya"}, {"Qingtingfm", "Qingting FM"}, {"douban", "Douban FM"},
            {"pandora", "Pandora"}, {"TiDal", "TIDAL"}, {"deezer", "Deezer"}, {"Qobuz", "Qobuz"},
            {"Rhapsody", "Napster"}, {"Aldi Life Muisk", "Aldi Life Musik"}, {"radiode", "radio.de"},
            {"vTuner", "vTuner"}, {"spotify", "Spotify"}, {"QQPlayer", "QQ Music"}, {"HymShop", "HymShop"},
            {"HymMusic", "HymMusic"}, {"add_musice_service", "content_Add_More_Services"}, {"help", "content_Help"},
            {"Settings", "content_Settings"}};
    /** The input modes: key, title, mode code (the bit of the status's plm_support), speaker medium. */
    static final String[][] MODES = {{"plm_line-in", "devicelist_Line_In", "1", "LINE-IN"},
            {"plm_line-in2", "devicelist_Line_In_2", "8", "SECORD_LINEIN"}, {"plm_radio", "devicelist_Radio", "7", "FM"},
            {"plm_bluetooth", "devicelist_Bluetooth", "2", "BLUETOOTH"}, {"plm_optical", "devicelist_Optical", "4", "OPTICAL"},
            {"plm_udisk", "devicelist_USB", "3", "SONGLIST-LOCAL"}, {"plm_tfcard", "devicelist_TF_Card", "5", "SONGLIST-LOCAL_TF"}};

    /** Sends the menu's rows for the current device as a TYPE_SUPPORT_MENU event. */
    public void requestMenuItems() {
        post(FragmentEventType.TYPE_SUPPORT_MENU, menuItems());
    }

    /** Sends the rows again after the speaker's storage changed, as a TYPE_SUPPORT_PLM_CHANGED event. */
    public void refreshPlayModes() {
        post(FragmentEventType.TYPE_SUPPORT_PLM_CHANGED, menuItems());
    }

    /** The current device's status was read or the device list changed: new rows and the internet hint. */
    public void deviceChanged() {
        requestMenuItems();
        post(FragmentEventType.TYPE_INTERNET_CHANGED, null);
    }

    /** The mode the current device plays from, as its cached medium names it. */
    public PlayModeInfo getPlayModeInfo() {
        DeviceItem device = WAApplication.instance.currentDevice;
        String medium = device == null ? "" : device.playStatus.getPlayMedium();
        for (String[] mode : MODES)
            if (mode[3].equalsIgnoreCase(medium))
                return new PlayModeInfo(Integer.parseInt(mode[2]));
        return new PlayModeInfo(PlayModeInfo.UNKNOWN);
    }

    private void post(FragmentEventType type, Object data) {
        setChanged();
        notifyObservers(new FragmentEvent(type, data));
    }

    private List<MenuItem> menuItems() {
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (String[] source : SOURCES)
            items.add(new MenuItem(source[0], StringResources.getString(source[1]), R.drawable.sourcemanage_sourcehome_default,
                    MenuItemType.TYPE_CONTENT_GROUP));
        DeviceItem device = WAApplication.instance == null ? null : WAApplication.instance.currentDevice;
        if (device == null)
            return items;
        items.add(new MenuItem("plm_sperator", "", -1, MenuItemType.TYPE_SEPERATOR_GROUP));
        for (String[] mode : MODES) {
            int code = Integer.parseInt(mode[2]);
            boolean has = code == 3 ? device.hasUsb : code == 5 ? device.hasTfCard : (device.plmSupport & (1 << code)) != 0;
            if (has)
                items.add(new MenuItem(mode[0], StringResources.getString(mode[1]), R.drawable.icon_menu_plm_default,
                        MenuItemType.TYPE_PLM_SWITCHMODE_GROUP));
        }
        return items;
    }
}
