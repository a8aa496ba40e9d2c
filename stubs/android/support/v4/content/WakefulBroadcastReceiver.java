// Stand-in for the old Android support library's WakefulBroadcastReceiver (not served here): a
// partial wake lock is held from startWakefulService until the service hands the intent back to
// completeWakefulIntent. Locks are matched by Intent.filterEquals, oldest first.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.ArrayList;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver
{
	private static final ArrayList<Intent> mIntents = new ArrayList<Intent>();
	private static final ArrayList<PowerManager.WakeLock> mWakeLocks = new ArrayList<PowerManager.WakeLock>();

	public static ComponentName startWakefulService(Context _context, Intent _intent)
	{
		PowerManager pm = (PowerManager)_context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakefulBroadcastReceiver");
		// Held here with no timeout; the support library acquires for 60 seconds at most.
		wakeLock.acquire();

		synchronized (mIntents)
		{
			mIntents.add(_intent);
			mWakeLocks.add(wakeLock);
		}

		ComponentName comp = _context.startService(_intent);
		if (comp == null)
			completeWakefulIntent(_intent);
		return comp;
	}

	public static boolean completeWakefulIntent(Intent _intent)
	{
		synchronized (mIntents)
		{
			for (int i = 0; i < mIntents.size(); i++)
			{
				if (mIntents.get(i).filterEquals(_intent))
				{
					mIntents.remove(i);
					mWakeLocks.remove(i).release();
					return true;
				}
			}
		}
		return false;
	}
}
