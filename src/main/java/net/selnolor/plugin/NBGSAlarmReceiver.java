/*
 * Receives local-notification alarms and the boot broadcast. A firing alarm shows a notification
 * when the app is not in the foreground and re-arms itself through ScheduleLocalNotification if it
 * repeats. After boot, each alarm stored in ALARM_DB_NAME is replayed so that repeating ones are
 * scheduled again.
 */
package net.selnolor.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

public class NBGSAlarmReceiver extends BroadcastReceiver
{
	/**
	 * These hold the extras of the intent being handled, read from the ID, ICON, TITLE, MSG, HOUR,
	 * MINUTE, INTERVAL and REPEAT keys.
	 */
	int id;
	String icon, title, msg;
	int hour, min;
	int interval;
	boolean repeat;
	
	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		if (_intent != null)		
		{
			String action = _intent.getAction();

			// The system's boot broadcast carries no alarm extras: each alarm that
			// ScheduleLocalNotification stored comes back through here with the boot action.
			if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED) && !_intent.hasExtra("ID"))
			{
				for (Object stored : _context.getSharedPreferences(NBGSNativeUtil.ALARM_DB_NAME, Context.MODE_PRIVATE).getAll().values())
				{
					try
					{
						// The boot action replaces the stored action so the replay takes the
						// reschedule branch, and a stored intent with an ID extra skips this loop.
						// Entries that fail to parse are ignored.
						onReceive(_context, Intent.parseUri((String)stored, 0).setAction(action));
					}
					catch (URISyntaxException e) {}
				}
				return;
			}
	
			try
			{
				id = _intent.getExtras().getInt("ID");
				icon = _intent.getExtras().getString("ICON");
				title = _intent.getExtras().getString("TITLE");
				msg = _intent.getExtras().getString("MSG");
				hour = _intent.getExtras().getInt("HOUR");
				min = _intent.getExtras().getInt("MINUTE");
				interval = _intent.getExtras().getInt("INTERVAL");
				repeat = _intent.getExtras().getBoolean("REPEAT");
			}
			catch (NullPointerException ne) {}
	
			// Without a message nothing is shown or scheduled.
			if (msg != null)
			{
		        // After boot only repeating alarms are rescheduled; one-shot alarms are neither
		        // shown nor restored.
		        if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED))
		        {		        	
		        	if (this.repeat)
		        		NBGSNativeUtil.ScheduleLocalNotification(_context, this.id, this.icon, this.title, this.msg, this.hour, this.min, this.interval, this.repeat);
		        }
		        else
		        {		        	
		        	// Moves the ID from the alarm range to the notice range: an alarm ID of
		        	// DEFAULT_ALARM_REQUEST + 3 becomes notification ID DEFAULT_NOTICE_REQUEST +
		        	// 3.
		        	if (!NBGSNativeUtil.IsForegroundApp(_context, _context.getPackageName()))
		        		NBGSNativeUtil.SetNotification(_context, this.id - NBGSNativeUtil.DEFAULT_ALARM_REQUEST + NBGSNativeUtil.DEFAULT_NOTICE_REQUEST, this.icon, this.title, this.msg);
		        	
		        	if (this.repeat)
		        		NBGSNativeUtil.ScheduleLocalNotification(_context, this.id, this.icon, this.title, this.msg, this.hour, this.min, this.interval, this.repeat);
		        }
			}
        }
	}
}
