/*
 * Checks the flow that RequestPermissions starts. AppPermissionActivity first opens the overlay
 * and write-settings screens, then makes the runtime request. It finishes after sending Unity true
 * or false through onRequestPermissionsResult. The activity is built from the intent the bridge
 * started, and pause() then resume() on its controller stands in for coming back from each screen.
 */
package net.selnolor.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

public class PermissionTest extends UnityTestBase
{
	/**
	 * The exact permissions and order the runtime request must carry; assertArrayEquals fails on
	 * any change.
	 */
	private static final String[] RUNTIME = { "com.brivevia.aod.permission.C2D_MESSAGE", "android.permission.INTERNET", "android.permission.WAKE_LOCK",
			"com.google.android.c2dm.permission.RECEIVE", "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE",
			"android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.GET_TASKS" };

	/** RequestPermissions' activity, started as Android would start it. */
	private ActivityController<AppPermissionActivity> requestPermissions()
	{
		// RequestPermissions only starts the activity. The test takes that intent from the host's
		// shadow and builds it with setup(), which runs create, start and resume.
		NBGSNativeUtil.RequestPermissions();
		Intent started = shadowOf(mHost).getNextStartedActivity();
		assertEquals(AppPermissionActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AppPermissionActivity.class, started).setup();
	}

	@Test
	public void settingsScreensComeFirstThenTheRuntimeRequest()
	{
		AppOpsManager appOps = (AppOpsManager)mHost.getSystemService(Context.APP_OPS_SERVICE);
		// Setting write-settings to MODE_ERRORED makes IsConfirmPermission false before any
		// request.
		appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), mHost.getPackageName(), AppOpsManager.MODE_ERRORED);
		assertFalse(NBGSNativeUtil.IsConfirmPermission());

		ActivityController<AppPermissionActivity> controller = requestPermissions();
		ShadowActivity screen = shadowOf(controller.get());
		String[] expected = { Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS };
		// Each settings screen is refused with RESULT_CANCELED, yet the next step must still start
		// after the pause and resume.
		for (String action : expected)
		{
			ShadowActivity.IntentForResult opened = screen.getNextStartedActivityForResult();
			assertEquals(action, opened.intent.getAction());
			screen.receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
			controller.pause().resume();
		}
		// Activity.requestPermissions starts an activity for result with this action, which is how
		// the runtime request shows up here.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getNextStartedActivityForResult().intent.getAction());

		ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
		assertArrayEquals(RUNTIME, request.requestedPermissions);
		// A new int array is all zeros and PERMISSION_GRANTED is 0, so every permission is
		// granted. The activity finishes and sends true even though both screens were refused.
		int[] granted = new int[request.requestedPermissions.length];
		controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

		assertTrue(controller.get().isFinishing());
		assertEquals(Arrays.asList("NativeBridge.onRequestPermissionsResult(true)"), sentToUnity());
	}

	@Test
	public void everythingGrantedClosesAtOnce()
	{
		// With overlays allowed and every runtime permission granted, the activity must finish
		// during setup and send true without opening anything.
		ShadowSettings.setCanDrawOverlays(true);
		shadowOf(mHost.getApplication()).grantPermissions(RUNTIME);
		assertTrue(NBGSNativeUtil.IsConfirmPermission());

		ActivityController<AppPermissionActivity> controller = requestPermissions();
		assertTrue(controller.get().isFinishing());
		assertEquals(Arrays.asList("NativeBridge.onRequestPermissionsResult(true)"), sentToUnity());
	}

	@Test
	public void deniedOrEmptyRuntimeResultSendsFalse()
	{
		ShadowSettings.setCanDrawOverlays(true);
		// Refused once before, so Android would show a rationale: still denied, and asked again.
		for (String permission : RUNTIME)
			shadowOf(mHost.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		assertFalse(NBGSNativeUtil.IsConfirmPermission());
		// One result grants one permission and denies another. The other is empty, as Android
		// returns when a request is interrupted. Both must send false.
		for (int[] result : new int[][] { { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }, {} })
		{
			ActivityController<AppPermissionActivity> controller = requestPermissions();
			AppPermissionActivity activity = controller.get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			// The result arrives between pause and resume, as it does while the system dialog
			// covers the activity.
			controller.pause();
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, result);
			controller.resume();
			assertTrue(activity.isFinishing());
		}
		assertEquals(Arrays.asList("NativeBridge.onRequestPermissionsResult(false)", "NativeBridge.onRequestPermissionsResult(false)"), sentToUnity());
	}
}
