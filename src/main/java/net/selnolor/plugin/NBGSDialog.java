/*
 * Shows a Unity-facing alert with up to three buttons and reports presses as OnClick messages: 1,
 * 2 or 3 for the buttons and 0 when the alert is cancelled. A transparent, non-cancelable host
 * dialog is shown first and the AlertDialog opens over it. A button press closes the alert, but
 * the host stays until Destroy is called.
 */
package net.selnolor.plugin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class NBGSDialog extends Dialog
{	
	private AlertDialog mAlertDialog = null;
	
	public NBGSDialog(Context _context, String _title, String _msg, String _left, String _center, String _right)
	{
		super(_context);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));			    
	    setCancelable(false);	    
	    
	    show();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setTitle(_title);
		builder.setMessage(_msg);									

		// With all three labels, left is positive, center is neutral and right is negative; the
		// messages still follow position as 1, 2 and 3.
		if (_left != null && _center != null && _right != null)
		{							
			builder.setPositiveButton(_left, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface _dialog, int _which)
				{
					NBGSNativeUtil.UnitySendMsg("OnClick", "1");
				}   
			});        
			
			builder.setNeutralButton(_center, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface _dialog, int _which)
				{
					NBGSNativeUtil.UnitySendMsg("OnClick", "2");
				}   
			});
			
			builder.setNegativeButton(_right, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface _dialog, int _which)
				{
					NBGSNativeUtil.UnitySendMsg("OnClick", "3");
				}   
			});
		}
		else
		{
			// With one or two labels, center becomes the negative button and right the neutral
			// one, keeping the same message numbers.
			if (_left != null)
			{
				builder.setPositiveButton(_left, new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface _dialog, int _which)
					{
						NBGSNativeUtil.UnitySendMsg("OnClick", "1");
					}   
				});
			}
			
			if (_center != null)
			{
				builder.setNegativeButton(_center, new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface _dialog, int _which)
					{
						NBGSNativeUtil.UnitySendMsg("OnClick", "2");
					}   
				});        
			}
			
			if (_right != null)
			{
				builder.setNeutralButton(_right, new DialogInterface.OnClickListener()
				{		
					public void onClick(DialogInterface _dialog, int _which)
					{
						NBGSNativeUtil.UnitySendMsg("OnClick", "3");
					}   
				});
			}
		}
		
		// The alert itself can still be cancelled with the back key, which sends 0; outside
		// touches are turned off after it shows.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{		
			public void onCancel(DialogInterface _dialog)
			{
				NBGSNativeUtil.UnitySendMsg("OnClick", "0");
			}	
		});
		
		mAlertDialog = builder.show();
	    
	    mAlertDialog.setCanceledOnTouchOutside(false);	    
	}
	
	/**
	 * Closes the alert, then the host. mAlertDialog is null afterwards, so this is to be called
	 * once per dialog.
	 */
	public void Destroy()
	{
		mAlertDialog.dismiss();	
		mAlertDialog = null;		
		dismiss();
	}
	
	@Override
	public void onWindowFocusChanged(boolean _hasFocus)
	{
		super.onWindowFocusChanged(_hasFocus);
		
		// Tells the Unity activity it still has focus whenever this host loses focus, such as when
		// the alert opens over it.
		if (!_hasFocus)
			UnityPlayer.currentActivity.onWindowFocusChanged(true);
	}
}
