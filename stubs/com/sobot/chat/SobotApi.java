// Stand-in for the Sobot customer-service chat SDK: the chat service is not rebuilt here, so
// opening the chat only logs whom it was opened for (tag "SobotApi").
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;

public class SobotApi {
    public static void startSobotChat(Context context, Information info) {
        // Only logs, where the real SDK opens the chat screen.
        Log.i("SobotApi", "chat opened for uid=" + info.uid + " name=" + info.user_name
                + " tels=" + info.user_tels + " vip=" + info.isVip);
    }
}
