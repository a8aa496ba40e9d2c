// Stand-in for Google Play services' availability check: the services count as present when the
// device has the package com.google.android.gms installed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil
{
	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context _context)
	{
		try
		{
			// This stub only checks that the package is installed, while Google Play services also
			// checks its version, enabled state and signature.
			_context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static boolean isUserRecoverableError(int _errorCode)
	{
		return _errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int _errorCode, Activity _activity, int _requestCode)
	{
		return new AlertDialog.Builder(_activity)
				.setTitle("Google Play services")
				.setMessage("Google Play services is missing on this device (error " + _errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
