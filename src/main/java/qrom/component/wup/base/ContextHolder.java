package qrom.component.wup.base;

import android.content.Context;

/** The WUP component's app context, set as the push component sets up its parts. */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getApplicationContextForSure() {
        if (context == null)
            throw new IllegalStateException("the WUP component is not set up");
        return context;
    }
}
