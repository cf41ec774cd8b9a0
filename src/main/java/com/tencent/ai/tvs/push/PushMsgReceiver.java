/*
 * Handles incoming push messages. It decodes each payload as a CmdMsg, and for the AI JSON
 * response command it decodes the command parameter as a DelayedAIMessage. When that message has a
 * non-empty JSON body, it passes the body to LoginProxy to request the push card on the WX
 * platform. Any other command is only logged.
 */
package com.tencent.ai.tvs.push;

import TRom.CmdMsg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.env.ELoginPlatform;

import qrom.component.push.TCMMsgReceiverBase;
import qrom.component.wup.QRomWupDataBuilder;

public class PushMsgReceiver extends TCMMsgReceiverBase {

    public static final String TAG = "TcmMessageReceiver";

    /**
     * extInfo is decoded as UTF-8 JCE. Any exception is caught and printed, so a malformed payload
     * just ends handling and never reaches the caller. msgId, msgType and isClicked are used only
     * in the log line.
     */
    public void onMessage(Context context, int msgId, int msgType, byte[] extInfo, boolean isClicked) {
        try {
            CmdMsg cmdMsg = new CmdMsg();
            QRomWupDataBuilder.parseBytesToJceStructInUTF_8(extInfo, cmdMsg);
            String cmd = cmdMsg.getSCmd();
            byte[] cmdParam = cmdMsg.vCmdParam;
            Log.v(TAG,
                    "onMessage msgId = " + msgId + ", msgType =" + msgType
                            + ", cmd = " + cmd + ", msg = " + byteToHexString(extInfo));
            // TextUtils.equals accepts a null cmd and simply returns false, so payloads without a
            // command fall through silently.
            if (TextUtils.equals(cmd, "wehome_ai_json_response_ntf")) {
                if (cmdParam != null) {
                    DelayedAIMessage aiMsg = new DelayedAIMessage();
                    QRomWupDataBuilder.parseBytesToJceStructInUTF_8(cmdMsg.vCmdParam, aiMsg);
                    Log.d(TAG, "onMessage scene = " + aiMsg.scene + ", action = "
                            + aiMsg.action + ", dataVersion = " + aiMsg.dataVersion
                            + ", versionSummary = " + aiMsg.versionSummary
                            + ", jsonData = " + aiMsg.jsonData);
                    // A parameter that decodes but has an empty or null jsonData is reported as a
                    // parse error and nothing is requested.
                    if (!TextUtils.isEmpty(aiMsg.jsonData)) {
                        // The proxy is fetched with two empty strings and the receiver's context
                        // on every matching message.
                        LoginProxy proxy = LoginProxy.getInstance("", "", context);
                        proxy.requestGetPushCardMsg(ELoginPlatform.WX, aiMsg.jsonData);
                    } else {
                        Log.d(TAG, "parse cmd param error!");
                    }
                } else {
                    Log.d(TAG, "cmd param is NULL!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each byte is masked with 0xff to get 0..255 and padded to two hex digits, so byte 10 gives
     * "0a" and byte -1 gives "ff". Null or empty input returns null, which string concatenation
     * logs as "null".
     */
    private String byteToHexString(byte[] b) {
        if (b == null || b.length <= 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            if ((b[i] & 0xff) < 0x10) {
                buffer.append("0");
            }
            buffer.append(Long.toString(b[i] & 0xff, 16));
        }
        return buffer.toString();

    }
}
