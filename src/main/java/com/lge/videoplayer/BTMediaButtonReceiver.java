package com.lge.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * <code>BTMediaButtonReceiver</code> receives media button intents
 */
public class BTMediaButtonReceiver extends BroadcastReceiver {
	/**
	 * receive intent from Android system
	 * @param context Context
	 * @param intent Intent
	 */
	public void onReceive(Context context, Intent intent) {
		Log.i("BTMediaButtonReceiver", "[BTMediaButtonReceiver]onReceive called");
		
		String action = intent.getAction();
		Log.d("BTMediaButtonReceiver", "[BTMediaButtonReceiver]Got intent with action [" + action + "]");
        
		// Only ACTION_MEDIA_BUTTON is handled; other actions are just logged.
		if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
			processMediaButton(intent);
		}
		
		Log.i("BTMediaButtonReceiver", "[BTMediaButtonReceiver]onReceive end");
	}
	
	/**
	 * process button command
	 * @param intent Intent
	 */
	private void processMediaButton(Intent intent) {
		Log.i("BTMediaButtonReceiver", "[BTMediaButtonReceiver]processMediaButton called");
		
		// if this is an ordered broadcast, abort it
		if (isOrderedBroadcast()) {
			Log.d("BTMediaButtonReceiver", "[BTMediaButtonReceiver]abortBroadcast");
			// Stops lower-priority receivers from getting this button press. The key event itself
			// is not read here.
			abortBroadcast();
		}
		
		Log.i("BTMediaButtonReceiver", "[BTMediaButtonReceiver]processMediaButton end");
	}
}
