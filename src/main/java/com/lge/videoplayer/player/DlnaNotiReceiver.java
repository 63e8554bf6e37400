/*
 * For each broadcast, reads the card id extra and asks the "leccp" system service for that card.
 * For the sync action, it also moves the task recorded in DlnaManager to the front, with home
 * behind it.
 */
package com.lge.videoplayer.player;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.util.VLog;

public class DlnaNotiReceiver extends BroadcastReceiver {
    private String TAG = "DlnaReceivers";

    @Override
    public void onReceive(Context context, Intent intent) {
        LGContext ml = new LGContext(context);
        LeccpManager lecppInterface = (LeccpManager) ml.getLGSystemService("leccp");
        // The action must be non-null, because equals is called on it below.
        String actionStr = intent.getAction();
        String cardId = intent.getStringExtra("com.lge.leccp.extra.CARD_ID");
        VLog.d(TAG, "cardId : " + cardId);
        lecppInterface.getCard(cardId);
        Intent intentSend = new Intent();

        // Any other action gets only the card lookup above.
        if (actionStr.equals("com.lge.videoplayer.dsdp.action_sync")) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(DlnaManager.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
    }
}
