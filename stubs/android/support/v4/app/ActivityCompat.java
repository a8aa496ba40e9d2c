// Stand-in for the old Android support library's ActivityCompat (not served here): hands on to the
// framework call.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat
{
	public static boolean shouldShowRequestPermissionRationale(Activity _activity, String _permission)
	{
		return _activity.shouldShowRequestPermissionRationale(_permission);
	}
}
