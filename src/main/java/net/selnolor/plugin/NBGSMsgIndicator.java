/*
 * Shows a non-cancelable spinner dialog with a message and no title or dimming, and displays it as
 * soon as it is built; the caller dismisses it.
 */
package net.selnolor.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class NBGSMsgIndicator extends ProgressDialog
{
	public NBGSMsgIndicator(Context _context, String _msg)
	{
		super(_context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    setMessage(_msg);
	    setCancelable(false);		
	    
	    setCanceledOnTouchOutside(false);
		show();
	}
	
	@Override
	public void onWindowFocusChanged(boolean _hasFocus)
	{
		super.onWindowFocusChanged(_hasFocus);
		
		// While this dialog holds focus, the Unity activity is told it still has focus.
		if (!_hasFocus)
			UnityPlayer.currentActivity.onWindowFocusChanged(true);
	}
}
