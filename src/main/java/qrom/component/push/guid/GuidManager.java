/*
 * Static access to push identity and mode. getGuid reads the GUID from the UserInfo singleton and
 * gives null when that singleton is missing. init refreshes ConfigManager. isSelfHosted is true
 * only when ContextHolder reports the StandAlone TCM mode.
 */
package qrom.component.push.guid;

import android.content.Context;

import qrom.component.push.base.utils.ContextHolder;
import qrom.component.push.base.utils.TmsConstant$eTCMMode;
import qrom.component.push.common.storage.UserInfo;
import qrom.component.push.config.ConfigManager;

/** The device's GUID, which a push token is got under. */
public class GuidManager {
    private static final GuidManager instance = new GuidManager();

    public static GuidManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        ConfigManager.refresh();
    }

    public static String getGuid() {
        UserInfo userInfo = UserInfo.getInstance();
        return userInfo == null ? null : userInfo.getGuid();
    }

    /** The app hosts its own push service. */
    public static boolean isSelfHosted() {
        return ContextHolder.getInstance().getTcmMode() == TmsConstant$eTCMMode.StandAlone;
    }
}
