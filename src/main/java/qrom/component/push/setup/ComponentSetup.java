package qrom.component.push.setup;

import android.content.Context;

import qrom.component.push.base.utils.AppEnv;

/** Sets up the parts the push component uses: its own context, and the WUP component's (the IP lists). */
public class ComponentSetup {
    public static void init(Context context) {
        AppEnv.init(context);
        qrom.component.wup.base.ContextHolder.init(context);
    }
}
