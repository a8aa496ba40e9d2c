package net.selnolor.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: plays the game's part under Robolectric (UnityTestBase gives it a host activity as
 * UnityPlayer.currentActivity and calls Init(activity, "NativeBridge")), then calls the bridge as
 * the game's C# would. Run it with: mvn -q test -Dtest=UnityHostExample
 */
public class UnityHostExample extends UnityTestBase
{
	@Test
	public void run()
	{
		System.out.println("GetSystemLanguage: " + NBGSNativeUtil.GetSystemLanguage());
		System.out.println("GetSystemCountry: " + NBGSNativeUtil.GetSystemCountry());
		System.out.println("GetSDKVersion: " + NBGSNativeUtil.GetSDKVersion());
		System.out.println("GetBundleVersion: " + NBGSNativeUtil.GetBundleVersion());
		System.out.println("IsInternetConnected: " + NBGSNativeUtil.IsInternetConnected());

		NBGSNativeUtil.SavePreferences(mHost, "game", "level", "7");
		System.out.println("GetPreferences(game, level): " + NBGSNativeUtil.GetPreferences(mHost, "game", "level"));

		// The id gets 2000 added, so the notification is read back under 2005.
		NBGSNativeUtil.SetNotification(5, null, "Hello", "From the plugin");
		NotificationManager manager = (NotificationManager)mHost.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getNotification(2005);
		System.out.println("SetNotification(5, ...): notification 2005 shows " + posted.extras.getString(Notification.EXTRA_TEXT));

		// With the center label null, "Yes" stays on the positive button and sends OnClick(1).
		NBGSNativeUtil.ShowDialog("Hello", "Pick one", "Yes", null, "No");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's message to Unity is posted to the main looper, so it is run before reading.
		idle();
		System.out.println("ShowDialog, then a tap on \"Yes\"");

		// Shows every message in order, as "object.method(message)".
		System.out.println("Reached Unity: " + sentToUnity());
	}
}
