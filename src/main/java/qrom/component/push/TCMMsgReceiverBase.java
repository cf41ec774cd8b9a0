package qrom.component.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's receiver of push messages: the push service sends each message that no service
 * observer takes to the app's package with the action ACTION, and this hands it to onMessage.
 */
public abstract class TCMMsgReceiverBase extends BroadcastReceiver {
    public static final String ACTION = "qrom.component.push.action.msg";

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, intent.getIntExtra("msgId", 0), intent.getIntExtra("msgType", 0), intent.getByteArrayExtra("extInfo"),
                false);
    }

    public abstract void onMessage(Context context, int msgId, int msgType, byte[] extInfo, boolean isClicked);
}
