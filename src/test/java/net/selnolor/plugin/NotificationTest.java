/*
 * Checks local notifications from posting and scheduling through the alarm receiver to the tap
 * activity NBGSNotiResult. The tests rely on a shared numbering: a caller id n posts notification
 * 2000 + n, is recorded under preference key 1000 + n in ScheduleLocalAccess, and uses 1000 + n as
 * the alarm's request code. The SetNotification overload that takes a context posts under the id
 * unchanged. Alarms are fired through ShadowAlarmManager, and idle() lets the receiver's work
 * finish before results are read.
 */
package net.selnolor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NotificationTest extends UnityTestBase
{
	private NotificationManager notifications()
	{
		return (NotificationManager)mHost.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager)mHost.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Resource id of the app_icon drawable, or 0 if there is none, which is why the test asserts
	 * it is nonzero before comparing.
	 */
	private int appIcon()
	{
		return mHost.getResources().getIdentifier("app_icon", "drawable", mHost.getPackageName());
	}

	@Test
	public void notificationTapClearsItAndOpensTheApp()
	{
		// Id 5 is posted as notification 2005, and with no icon name it uses app_icon.
		NBGSNativeUtil.SetNotification(5, null, "Title", "Body");

		Notification posted = shadowOf(notifications()).getNotification(2005);
		assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Body", posted.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(appIcon() != 0);
		assertEquals(appIcon(), posted.getSmallIcon().getResId());

		// Starts the tap's saved intent as Android would; its ID extra must be 2005 for
		// NBGSNotiResult to cancel the notification before it finishes.
		Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(NBGSNotiResult.class.getName(), tap.getComponent().getClassName());
		NBGSNotiResult result = Robolectric.buildActivity(NBGSNotiResult.class, tap).setup().get();
		assertNull(shadowOf(notifications()).getNotification(2005));
		assertTrue(result.isFinishing());
	}

	@Test
	public void emptyIconNameFallsBackToAppIcon()
	{
		// With an explicit context, id 9 is posted as 9, and an empty icon name falls back to
		// app_icon just as null does.
		NBGSNativeUtil.SetNotification(mHost, 9, "", "Title", "Body");
		assertEquals(appIcon(), shadowOf(notifications()).getNotification(9).getSmallIcon().getResId());
	}

	@Test
	public void scheduledNotificationFiresRecordsAndCancels()
	{
		long before = System.currentTimeMillis();
		int thirtyDays = 30 * 86400;
		// Hour -1 means no fixed time, so the alarm is set interval seconds ahead. Here that is 30
		// × 86400 = 2,592,000 s.
		NBGSNativeUtil.ScheduleLocalNotification(3, null, "Title", "Come back", -1, 0, thirtyDays, false);

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 1000L keeps the product a long: 2,592,000,000 ms is past the int limit of 2,147,483,647.
		// The trigger must lie between the times taken before and after the call, plus that delay.
		long delay = thirtyDays * 1000L;
		assertTrue(alarm.getTriggerAtMs() >= before + delay && alarm.getTriggerAtMs() <= System.currentTimeMillis() + delay);
		// The schedule is recorded under key 1003 as year/month/date, using Calendar's month,
		// which counts from 0.
		Calendar today = Calendar.getInstance();
		assertEquals(today.get(Calendar.YEAR) + "/" + today.get(Calendar.MONTH) + "/" + today.get(Calendar.DATE),
				NBGSNativeUtil.GetPreferences(mHost, "ScheduleLocalAccess", "1003"));
		ComponentName receiver = new ComponentName(mHost, NBGSAlarmReceiver.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, mHost.getPackageManager().getComponentEnabledSetting(receiver));

		// Firing the non-repeating alarm posts 2003 and leaves nothing scheduled.
		alarms().fireAlarm(alarm);
		idle();
		assertEquals("Come back", shadowOf(notifications()).getNotification(2003).extras.getString(Notification.EXTRA_TEXT));
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		// Cancelling by the caller's id 4 must remove the alarm that id 4 set.
		NBGSNativeUtil.ScheduleLocalNotification(4, null, "Title", "Later", -1, 0, 60, false);
		NBGSNativeUtil.CancelScheduleLocalNotification(4);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void hourAlreadyPastFiresWithinTheNextDay()
	{
		// A time one minute in the past must move to the next day. The trigger lands after now, at
		// most 86,400,000 ms later, at the same hour and minute.
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -1);
		long now = System.currentTimeMillis();
		NBGSNativeUtil.ScheduleLocalNotification(3, null, "Title", "Daily", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE), 0, true);

		long trigger = alarms().peekNextScheduledAlarm().getTriggerAtMs();
		assertTrue(trigger > now && trigger <= now + 86400000L);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(trigger);
		assertEquals(past.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
		assertEquals(past.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
	}

	@Test
	public void repeatingAlarmIsSetAgainButNotShownInTheForeground()
	{
		// Marking the app's process as PROCESS_STATE_TOP makes it count as foreground. A repeating
		// alarm that fires then posts nothing but is set again.
		ActivityManager am = (ActivityManager)mHost.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
		process.processState = ActivityManager.PROCESS_STATE_TOP;
		shadowOf(am).setProcesses(Arrays.asList(process));

		NBGSNativeUtil.ScheduleLocalNotification(3, null, "Title", "Again", -1, 0, 60, true);
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		idle();

		assertNull(shadowOf(notifications()).getNotification(2003));
		assertNotNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void bootReschedulesOnlyRepeatingAlarms()
	{
		for (boolean repeat : new boolean[] { false, true })
		{
			// Only when REPEAT is true does a boot intent with alarm extras leave an alarm
			// scheduled, and no notification is shown either way.
			Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED)
					.putExtra("ID", 1003).putExtra("MSG", "Daily").putExtra("HOUR", -1).putExtra("INTERVAL", 60).putExtra("REPEAT", repeat);
			mHost.sendBroadcast(boot);
			idle();
			assertEquals(repeat, !alarms().getScheduledAlarms().isEmpty());
		}
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

		// The system's own boot broadcast carries no alarm extras; the reboot has dropped every alarm.
		NBGSNativeUtil.CancelScheduleLocalNotification(3);
		NBGSNativeUtil.ScheduleLocalNotification(6, null, "Title", "Once", -1, 0, 60, false);
		NBGSNativeUtil.ScheduleLocalNotification(7, null, "Title", "Daily", 7, 30, 0, true);
		AlarmManager manager = (AlarmManager)mHost.getSystemService(Context.ALARM_SERVICE);
		while (alarms().peekNextScheduledAlarm() != null)
			manager.cancel(alarms().peekNextScheduledAlarm().operation);
		mHost.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(1007, shadowOf(alarms().peekNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void alarmWithoutExtrasShowsNothing()
	{
		// An intent with none of the alarm extras must post nothing and schedule nothing.
		new NBGSAlarmReceiver().onReceive(mHost, new Intent(mHost, NBGSAlarmReceiver.class));
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		assertTrue(posted.isEmpty());
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}
}
