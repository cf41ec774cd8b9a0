/*
 * A single named HandlerThread shared across the components, created lazily with a Handler on its
 * looper. getInstance is synchronized, and it builds a new thread and handler whenever the old one
 * is missing or has died.
 */
package qrom.component.wup.worker;

import android.os.Handler;
import android.os.HandlerThread;

/** The WUP and push components' one worker thread (IP lists, connections). */
public class WorkerThread extends HandlerThread {
    private static WorkerThread instance;
    private Handler handler;

    private WorkerThread() {
        super("qrom-worker");
    }

    public static synchronized WorkerThread getInstance() {
        if (instance == null || !instance.isAlive()) {
            instance = new WorkerThread();
            instance.start();
            instance.handler = new Handler(instance.getLooper());
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
