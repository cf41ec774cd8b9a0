package boot.init;

import android.content.Context;

import qrom.component.push.core.NetEnvController;

/** Runs once as the push component starts: picks the network environment (normal or test) before its service reads it. */
public class BootInitializer {
    public static void init(Context context) {
        NetEnvController.getInstance().loadConfigEnv();
    }
}
