/*
 * Logs every broadcast it receives, and logs a second line when the action is screen off or screen
 * on; no other action is handled.
 */
package android.qrom.tcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StatusReceiver extends BroadcastReceiver {
    public void onReceive(Context paramContext, Intent paramIntent) {
        TcmLog.log("StatusReceiver", "qrom StatusReceiver receive broadcast is " + paramIntent);
        String action = paramIntent.getAction();
        // Comparing from the constant side lets a null action fall through both branches instead
        // of throwing.
        if ("android.intent.action.SCREEN_OFF".equals(action))
            TcmLog.log("StatusReceiver", "StatusReceiver receive broadcast is SCREEN_OFF");
        else if ("android.intent.action.SCREEN_ON".equals(action))
            TcmLog.log("StatusReceiver", "StatusReceiver receive broadcast is SCREEN_ON");
    }
}
