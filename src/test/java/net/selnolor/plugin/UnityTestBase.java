/*
 * Does Unity's part for each Robolectric test. Before each test it builds a host activity, sets it
 * as UnityPlayer.currentActivity and passes it to Init under the object name NativeBridge. After
 * each test it stops the indicator and hides the dialog so nothing left showing reaches the next
 * test. sentToUnity reads the messages logged under the Unity tag, and idle drains the main
 * looper.
 */
package net.selnolor.plugin;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Unity's part for each test: a host activity as UnityPlayer.currentActivity and Init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase
{
	public static class HostActivity extends Activity
	{
		/**
		 * Holds the last focus value the window received, so DialogTest can see whether focus was
		 * handed back.
		 */
		public boolean mFocusHandedBack = false;

		@Override
		public void onWindowFocusChanged(boolean _hasFocus)
		{
			mFocusHandedBack = _hasFocus;
		}
	}

	protected HostActivity mHost;

	@Before
	public void startUnity()
	{
		mHost = Robolectric.buildActivity(HostActivity.class).setup().get();
		UnityPlayer.currentActivity = mHost;
		NBGSNativeUtil.Init(mHost, "NativeBridge");
	}

	@After
	public void closeDialogs()
	{
		NBGSNativeUtil.StopActivityIndicator();
		NBGSNativeUtil.HideDialog();
	}

	/** What reached Unity, as "object.method(message)", oldest first. */
	protected static List<String> sentToUnity()
	{
		// Rebuilt from ShadowLog on each call and kept in log order.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	protected static void idle()
	{
		// Runs every task queued on the main looper, including tasks posted from other threads
		// before the call.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
