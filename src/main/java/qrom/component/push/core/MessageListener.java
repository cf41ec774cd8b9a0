package qrom.component.push.core;

import android.content.Context;

public interface MessageListener {
    /** True when the message was handled. */
    boolean onMessage(Context context, String message, int msgId, int msgType, byte[] extra, boolean isListReq);
}
