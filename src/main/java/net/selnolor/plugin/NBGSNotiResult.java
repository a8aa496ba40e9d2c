package net.selnolor.plugin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a notification's tap with the extra "ID": clears that notification, then opens the app.
 */
public class NBGSNotiResult extends Activity
{
	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);

		// A missing "ID" extra gives 0, so notification 0 is cancelled.
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(getIntent().getIntExtra("ID", 0));

		// This is null when the package has no launcher activity; the activity then only closes.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null)
			startActivity(launch);

		finish();
	}
}
