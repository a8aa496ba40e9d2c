/*
 * Checks that the store's install-referrer broadcast is saved for GetStrReferrer and also logged
 * by a second receiver, and that other actions store nothing.
 */
package net.selnolor.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class InstallReferrerTest extends UnityTestBase
{
	@Test
	public void installBroadcastSavesTheReferrerForBothReceivers()
	{
		mHost.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
		idle();

		assertEquals("utm_source=store", NBGSNativeUtil.GetStrReferrer());
		assertEquals("referrer: utm_source=store", ShadowLog.getLogsForTag("IgawReceiver").get(0).msg);
	}

	@Test
	public void otherActionsAreIgnored()
	{
		// onReceive is called directly with ACTION_PACKAGE_ADDED, and the referrer must stay
		// empty.
		new InstallReferrerReceiver().onReceive(mHost, new Intent(Intent.ACTION_PACKAGE_ADDED).putExtra("referrer", "utm_source=store"));
		assertEquals("", NBGSNativeUtil.GetStrReferrer());
	}
}
