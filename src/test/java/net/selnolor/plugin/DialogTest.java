/*
 * Checks the bridge's modal UI through Robolectric's dialog shadows. The activity indicator must
 * show one dialog at a time, hand focus back to the host and end hidden even when Unity calls it
 * from another thread. The three-button alert dialog must report each choice to Unity as a number.
 * Each test reads the shown dialog right after the call, then runs idle() so posted work finishes
 * before sentToUnity() is read.
 */
package net.selnolor.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class DialogTest extends UnityTestBase
{
	@Test
	public void indicatorShowsOneAtATimeAndHandsFocusBack() throws InterruptedException
	{
		// With no text, the indicator is expected to be an NBGSCircleIndicator that shows at once
		// and cannot be dismissed with the back key.
		NBGSNativeUtil.StartActivityIndicator();
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof NBGSCircleIndicator);
		assertTrue(spinner.isShowing());
		assertFalse(shadowOf(spinner).isCancelable());

		// A second start while one is showing, even one with text, must not add a dialog, so the
		// shown count stays at one.
		NBGSNativeUtil.StartActivityIndicator("Loading");
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// When the spinner loses focus, the host's onWindowFocusChanged must be called with true,
		// which sets mFocusHandedBack.
		spinner.onWindowFocusChanged(false);
		assertTrue(mHost.mFocusHandedBack);

		NBGSNativeUtil.StopActivityIndicator();
		assertFalse(spinner.isShowing());

		// Once the spinner is stopped, a start with text makes an NBGSMsgIndicator, a
		// ProgressDialog that carries the message.
		NBGSNativeUtil.StartActivityIndicator("Loading");
		Dialog withText = ShadowDialog.getLatestDialog();
		assertTrue(withText instanceof NBGSMsgIndicator && withText.isShowing());
		assertEquals("Loading", shadowOf((ProgressDialog)withText).getMessage());
		NBGSNativeUtil.StopActivityIndicator();

		// Unity calls from its own thread, before the UI thread has made the indicator.
		Thread unity = new Thread(new Runnable()
		{
			@Override public void run()
			{
				NBGSNativeUtil.StartActivityIndicator();
				NBGSNativeUtil.StartActivityIndicator("Loading");
				NBGSNativeUtil.StopActivityIndicator();
			}
		});
		// join() waits for all three calls, and idle() then runs whatever they posted to the main
		// looper. The stop has to take effect last, so no dialog may still be showing.
		unity.start();
		unity.join();
		idle();
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());
	}

	/**
	 * Hides any open dialog first, because ShowDialog while one is open keeps the old dialog, as
	 * showDialogAfterHideOpensANewOne checks.
	 */
	private AlertDialog show(String _left, String _center, String _right)
	{
		NBGSNativeUtil.HideDialog();
		NBGSNativeUtil.ShowDialog("Title", "Message", _left, _center, _right);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Runs the looper after the click so the button's message is logged before sentToUnity() reads
	 * it.
	 */
	private void click(AlertDialog _dialog, int _button)
	{
		_dialog.getButton(_button).performClick();
		idle();
	}

	@Test
	public void dialogButtonsSendTheirNumbers()
	{
		// Left, center and right map to positive, neutral and negative, which send 1, 2 and 3; a
		// cancel with no button sends 0. Each show() opens a fresh dialog, so the four messages
		// arrive in this order.
		AlertDialog dialog = show("Yes", "Later", "No");
		assertEquals("Message", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		click(show("Yes", "Later", "No"), DialogInterface.BUTTON_NEUTRAL);
		click(show("Yes", "Later", "No"), DialogInterface.BUTTON_NEGATIVE);
		show("Yes", "Later", "No").cancel();
		idle();

		assertEquals(Arrays.asList("NativeBridge.OnClick(1)", "NativeBridge.OnClick(2)", "NativeBridge.OnClick(3)", "NativeBridge.OnClick(0)"), sentToUnity());
	}

	@Test
	public void fewerLabelsPutCenterOnNegativeAndRightOnNeutral()
	{
		// With no left label, center goes on the negative button and right on the neutral one. The
		// numbers follow the label's position, not the button: negative sends 2 and neutral sends
		// 3.
		AlertDialog dialog = show(null, "Later", "No");
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		click(show(null, "Later", "No"), DialogInterface.BUTTON_NEUTRAL);

		assertEquals(Arrays.asList("NativeBridge.OnClick(2)", "NativeBridge.OnClick(3)"), sentToUnity());
	}

	@Test
	public void showDialogAfterHideOpensANewOne()
	{
		// While the first dialog shows, a second ShowDialog leaves the latest dialog unchanged.
		// Only after HideDialog does the next call open a new dialog that is showing.
		NBGSNativeUtil.ShowDialog("Title", "Message", "OK", null, null);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		NBGSNativeUtil.ShowDialog("Title", "Again", "OK", null, null);
		assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());

		NBGSNativeUtil.HideDialog();
		assertFalse(first.isShowing());
		NBGSNativeUtil.ShowDialog("Title", "Again", "OK", null, null);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(first, second);
		assertTrue(second.isShowing());
	}
}
