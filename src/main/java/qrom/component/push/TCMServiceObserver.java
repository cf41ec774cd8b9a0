package qrom.component.push;

import android.content.Context;
import android.os.IBinder;

/** Watches the app's push service: its start and its messages (a message it handles goes no further). */
public interface TCMServiceObserver {
    IBinder getStatisticBinder();

    void onCreate();

    boolean onMessage(Context context, String message, int msgId, int msgType, byte[] extra, boolean isListReq);
}
