/*
 * Shows a transparent, non-cancelable dialog holding only a large spinning progress bar, and
 * displays it as soon as it is built; the caller dismisses it. The window has no title and does
 * not dim what lies behind it.
 */
package net.selnolor.plugin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;

public class NBGSCircleIndicator extends Dialog
{
	public NBGSCircleIndicator(Context _context)
	{
		super(_context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		
		ProgressBar pb = new ProgressBar(_context, null, android.R.attr.progressBarStyleLarge);
		
		addContentView(pb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
