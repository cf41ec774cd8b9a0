package qrom.component.push.base.utils;

import android.content.Context;

/** The push component's app environment: a part built in a process where the component was not started still finds the app's context. */
public class AppEnv {
    public static void init(Context context) {
        if (context != null && ContextHolder.getInstance().getContext() == null)
            ContextHolder.getInstance().init(context);
    }
}
