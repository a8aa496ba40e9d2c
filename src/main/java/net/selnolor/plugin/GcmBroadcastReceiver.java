/*
 * Redirects each incoming push broadcast to GcmIntentService by setting the intent's component. It
 * starts the service while holding a wake lock that the service releases, and reports OK as the
 * broadcast result.
 */
package net.selnolor.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context _context, Intent _intent)
    {
    	ComponentName comp = new ComponentName(_context.getPackageName(), GcmIntentService.class.getName());   
        
    	startWakefulService(_context, _intent.setComponent(comp));   
    	setResultCode(Activity.RESULT_OK); 
    }
}
