/*
 * Saves the referrer extra of the install-referrer broadcast under key referrer, in a preference
 * store named referrer. Null intents, null actions and other actions are ignored.
 */
package net.selnolor.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		if (_intent != null)
		{
			String strAction = _intent.getAction();
			
			if (strAction != null)
			{
				if (strAction.equals("com.android.vending.INSTALL_REFERRER"))
				{
					String strReferrer = _intent.getStringExtra("referrer");
					
					NBGSNativeUtil.SavePreferences(_context, "referrer", "referrer", strReferrer);
				}
			}
		}
	}
}
