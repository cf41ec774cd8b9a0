package qrom.component.push.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.concurrent.atomic.AtomicInteger;

public class ProcessUtil {
    /** The request id the register callback waits under (a register request supersedes the one before). */
    public static int registerRequestId = 0;
    private static final AtomicInteger requestIds = new AtomicInteger();

    public static int nextRequestId() {
        return requestIds.incrementAndGet();
    }

    /** This process's name, or the app's own process when the system lists none. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null)
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses())
                if (process.pid == Process.myPid())
                    return process.processName;
        return context.getApplicationInfo().processName;
    }
}
