package qrom.component.push.core;

import android.content.Context;

import qrom.component.push.net.LongConnProxy;

public class ServiceCoreUtil {
    /** Closes the service core's connection and stops its receiver. */
    public static void release(Context context, LongConnProxy handle) {
        handle.release(context);
    }
}
