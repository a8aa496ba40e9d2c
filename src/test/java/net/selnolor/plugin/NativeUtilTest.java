/*
 * Exercises NBGSNativeUtil's device, app, storage, preference and process queries against shadowed
 * Android services, each set up just before the call it checks. Calls read the activity that
 * UnityTestBase passed to Init. The storage test calls Init again with another activity to change
 * what later calls see. Calls that change views or show a toast take effect only after idle() runs
 * the main looper.
 */
package net.selnolor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

public class NativeUtilTest extends UnityTestBase
{
	@Test
	public void messagesReachTheObjectGivenToInit()
	{
		// The second argument to Init names the Unity object, so messages arrive as
		// GameBridge.method(argument) instead of under NativeBridge.
		NBGSNativeUtil.Init(mHost, "GameBridge");
		NBGSNativeUtil.OnResultForGCM("id-1");
		assertEquals(Arrays.asList("GameBridge.OnResultForGCM(id-1)"), sentToUnity());
	}

	@Test
	public void deviceAndAppInfo()
	{
		// The default locale is process-wide, so it is restored in finally to keep later tests off
		// the Korean locale.
		Locale saved = Locale.getDefault();
		try
		{
			Locale.setDefault(Locale.KOREA);
			// Locale.KOREA gives the language as language_COUNTRY, here ko_KR, and the country as
			// the three-letter code KOR.
			assertEquals("ko_KR", NBGSNativeUtil.GetSystemLanguage());
			assertEquals("KOR", NBGSNativeUtil.GetSystemCountry());
			// ZZ has no three-letter country code, and the call is expected to return an empty
			// string.
			Locale.setDefault(new Locale("en", "ZZ"));
			assertEquals("", NBGSNativeUtil.GetSystemCountry());
		}
		finally
		{
			Locale.setDefault(saved);
		}

		TelephonyManager tm = (TelephonyManager)mHost.getSystemService(Context.TELEPHONY_SERVICE);
		// SIM and network country are given different values, so swapping the two calls would fail
		// the test.
		shadowOf(tm).setSimCountryIso("kr");
		shadowOf(tm).setNetworkCountryIso("jp");
		shadowOf(tm).setLine1Number("01012345678");
		assertEquals("kr", NBGSNativeUtil.GetSimCountryCode());
		assertEquals("jp", NBGSNativeUtil.GetNetCountryCode());
		assertEquals("01012345678", NBGSNativeUtil.GetPhoneNumber());
		assertEquals(Build.VERSION.SDK_INT, NBGSNativeUtil.GetSDKVersion());
		assertEquals("1.0", NBGSNativeUtil.GetBundleVersion());
	}

	@Test
	public void hideSystemUIRunsOnTheMainThread()
	{
		// Right after the call the action bar still shows, because the work is posted to the main
		// looper and runs only at idle().
		NBGSNativeUtil.HideSystemUI();
		assertTrue(mHost.getActionBar().isShowing());

		idle();
		assertFalse(mHost.getActionBar().isShowing());
		// Only the three immersive bits are masked out and compared, so other flags on the decor
		// view don't break the test.
		int flags = mHost.getWindow().getDecorView().getSystemUiVisibility();
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
	}

	@Test
	public void showToast()
	{
		NBGSNativeUtil.ShowToast("Saved");
		// idle() runs the posted toast before its text is read.
		idle();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preferences()
	{
		// Preferences are kept per file name, so level saved in game reads empty from other.
		// Removing one key keeps name, RemoveAllPreferences empties the file, and a missing key
		// reads as "".
		NBGSNativeUtil.SavePreferences(mHost, "game", "level", "7");
		NBGSNativeUtil.SavePreferences(mHost, "game", "name", "kim");
		assertEquals("7", NBGSNativeUtil.GetPreferences(mHost, "game", "level"));
		assertEquals("", NBGSNativeUtil.GetPreferences(mHost, "other", "level"));

		NBGSNativeUtil.RemovePreferences(mHost, "game", "level");
		assertEquals("", NBGSNativeUtil.GetPreferences(mHost, "game", "level"));
		assertEquals("kim", NBGSNativeUtil.GetPreferences(mHost, "game", "name"));

		NBGSNativeUtil.RemoveAllPreferences(mHost, "game");
		assertEquals("", NBGSNativeUtil.GetPreferences(mHost, "game", "name"));
	}

	@Test
	public void internetConnectedFollowsTheActiveNetwork()
	{
		// Robolectric starts with an active network, so this is true; a null active network must
		// then read as disconnected.
		assertTrue(NBGSNativeUtil.IsInternetConnected());

		ConnectivityManager cm = (ConnectivityManager)mHost.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NBGSNativeUtil.IsInternetConnected());
	}

	@Test
	public void storage()
	{
		File primary = mHost.getExternalFilesDirs(null)[0];
		// Marks the primary external files directory as mounted, with 100 total, 50 free and 20
		// available blocks.
		ShadowEnvironment.setExternalStorageState(primary, Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(primary, 100, 50, 20);

		assertEquals(mHost.getFilesDir().getAbsolutePath(), NBGSNativeUtil.GetInternalPath());
		assertEquals(primary.getAbsolutePath(), NBGSNativeUtil.GetExternalPath());
		// Total space is 100 × BLOCK_SIZE. Free space uses the 20 available blocks, not the 50
		// free ones.
		assertEquals(100L * ShadowStatFs.BLOCK_SIZE, NBGSNativeUtil.GetTotalSpace(true));
		assertEquals(20L * ShadowStatFs.BLOCK_SIZE, NBGSNativeUtil.GetFreeSpace(true));

		// A mounted primary that is not emulated counts as the card; an emulated one does not.
		assertEquals(primary.getAbsolutePath(), NBGSNativeUtil.GetSDCardPath());
		assertEquals(20L * ShadowStatFs.BLOCK_SIZE, NBGSNativeUtil.GetSDCardFreeSpace());
		// Once storage is marked emulated, the card path turns empty and its free space 0.
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		assertEquals("", NBGSNativeUtil.GetSDCardPath());
		assertEquals(0L, NBGSNativeUtil.GetSDCardFreeSpace());

		// Calling Init again with NoStorageActivity makes later calls read from it: the external
		// path becomes null and both space queries fall back to 0.
		NBGSNativeUtil.Init(Robolectric.buildActivity(NoStorageActivity.class).setup().get(), "NativeBridge");
		assertNull(NBGSNativeUtil.GetExternalPath());
		assertEquals(0L, NBGSNativeUtil.GetTotalSpace(true));
		assertEquals(0L, NBGSNativeUtil.GetFreeSpace(true));
	}

	/** A device with no external storage: Android gives null for each missing volume. */
	public static class NoStorageActivity extends Activity
	{
		@Override
		public File getExternalFilesDir(String _type)
		{
			return null;
		}

		@Override
		public File[] getExternalFilesDirs(String _type)
		{
			return new File[] { null };
		}
	}

	@Test
	public void foregroundAppNeedsTheTopProcessState()
	{
		// The shadow lists the app's own process, not yet at PROCESS_STATE_TOP, so the first check
		// is false. After the state is set to TOP and stored back with setProcesses, only the
		// app's own package counts as foreground.
		String pkg = mHost.getPackageName();
		ActivityManager am = (ActivityManager)mHost.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = am.getRunningAppProcesses().get(0);
		assertFalse(NBGSNativeUtil.IsForegroundApp(mHost, pkg));

		process.processState = ActivityManager.PROCESS_STATE_TOP;
		shadowOf(am).setProcesses(Arrays.asList(process));
		assertTrue(NBGSNativeUtil.IsForegroundApp(mHost, pkg));
		assertFalse(NBGSNativeUtil.IsForegroundApp(mHost, "com.other.game"));
	}
}
