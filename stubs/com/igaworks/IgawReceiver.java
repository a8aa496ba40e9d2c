// Stand-in for IGAWorks' install tracking receiver (an ad service, not served here): it logs the
// referrer it was given instead of reporting it.
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IgawReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		Log.i("IgawReceiver", "referrer: " + _intent.getStringExtra("referrer"));
	}
}
