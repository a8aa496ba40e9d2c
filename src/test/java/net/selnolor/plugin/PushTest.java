/*
 * Checks push registration and delivery with Google Play services imitated under Robolectric.
 * RegisterForGCM must store the registration id and send it to Unity once, and the stored id must
 * read as empty after the version code changes. A push broadcast goes through a wake lock to
 * GcmIntentService, which posts notification NOTIFICATION_ID. restoreExecutor resets AsyncTask
 * after each test, so the direct executor from installPlayServices doesn't carry into the next
 * test.
 */
package net.selnolor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.concurrent.Executor;

public class PushTest extends UnityTestBase
{
	private void installPlayServices()
	{
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Installs the com.google.android.gms package so the availability check finds Play
		// services.
		shadowOf(mHost.getPackageManager()).installPackage(gms);
		// Registration runs where it is started, so its result is there when RegisterForGCM returns.
		ShadowPausedAsyncTask.overrideExecutor(new Executor()
		{
			@Override
			public void execute(Runnable _command)
			{
				_command.run();
			}
		});
	}

	@After
	public void restoreExecutor()
	{
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void registrationReachesUnityAndIsStored()
	{
		installPlayServices();
		assertEquals("", NBGSNativeUtil.GetRegIDForGCM());

		NBGSNativeUtil.RegisterForGCM("12345");
		String regId = NBGSNativeUtil.GetRegIDForGCM();
		// The id is expected to begin with the sender id 12345 and a colon.
		assertTrue(regId.startsWith("12345:"));
		assertEquals(Arrays.asList("NativeBridge.OnResultForGCM(" + regId + ")"), sentToUnity());
	}

	@Test
	public void storedIdIsKeptUntilTheVersionCodeChanges()
	{
		installPlayServices();
		NBGSNativeUtil.RegisterForGCM("12345");
		String regId = NBGSNativeUtil.GetRegIDForGCM();

		// Registering again with the same version code reuses the stored id and sends nothing new,
		// so there is still one message.
		NBGSNativeUtil.RegisterForGCM("12345");
		assertEquals(regId, NBGSNativeUtil.GetRegIDForGCM());
		assertEquals(1, sentToUnity().size());

		// Raising the app's version code to 2 makes the stored id read as empty.
		shadowOf(mHost.getPackageManager()).getInternalMutablePackageInfo(mHost.getPackageName()).versionCode = 2;
		assertEquals("", NBGSNativeUtil.GetRegIDForGCM());
	}

	@Test
	public void withoutPlayServicesNothingRegistersAndTheErrorShows()
	{
		// Without the Play services package, an error dialog shows after idle(), and nothing is
		// stored or sent.
		NBGSNativeUtil.RegisterForGCM("12345");
		idle();

		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("", NBGSNativeUtil.GetRegIDForGCM());
		assertTrue(sentToUnity().isEmpty());
	}

	/** Sends the push broadcast as the device would, then runs the service it started. */
	private Notification push(Bundle _extras)
	{
		// The ordered broadcast carries the package as its category so it reaches the app's
		// receiver. The wake lock it takes must stay held until onHandleIntent runs.
		mHost.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(mHost.getPackageName()).putExtras(_extras), null);
		idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		Intent started = shadowOf(mHost.getApplication()).getNextStartedService();
		// onHandleIntent is called by hand with the started intent, since building the service
		// only runs onCreate.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		NotificationManager manager = (NotificationManager)mHost.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	@Test
	public void pushMessageBecomesNotificationOne()
	{
		Bundle message = new Bundle();
		message.putString("msg", "Event starts");
		Notification posted = push(message);
		// The notification text is the whole extras Bundle's toString(), not the msg value alone.
		assertEquals(message.toString(), posted.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void emptyDeletedAndSendErrorPushesShowNothing()
	{
		// An empty push and the deleted_messages and send_error types must post nothing.
		assertNull(push(new Bundle()));
		for (String type : new String[] { "deleted_messages", "send_error" })
		{
			Bundle notice = new Bundle();
			notice.putString("message_type", type);
			assertNull(push(notice));
		}
	}
}
