/*
 * Handles push intents on a worker thread. A data message becomes a notification whose text is the
 * string form of the extras bundle, while send errors, deletions and empty bundles are dropped.
 */
package net.selnolor.plugin;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService
{
	public static final int NOTIFICATION_ID = 1;
	
	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent _intent)
	{	
		Bundle extras = _intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);			
		
		String messageType = gcm.getMessageType(_intent);
		
		if (extras.isEmpty() || GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) || GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
		{}
		else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
		{
			NBGSNativeUtil.SetNotification(this, NOTIFICATION_ID, null, "", extras.toString());
        }
		
		// Must run on every path, including dropped messages, to release the wake lock taken by
		// GcmBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(_intent);
	}
}
