// Stand-in for the old Android support library's NotificationCompat (not served here): the
// Builder hands each setter on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat
{
	public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;

	public static class Builder
	{
		private final Notification.Builder mBuilder;

		public Builder(Context _context)
		{
			mBuilder = new Notification.Builder(_context);
		}

		public Builder setSmallIcon(int _icon)
		{
			mBuilder.setSmallIcon(_icon);
			return this;
		}

		public Builder setContentTitle(CharSequence _title)
		{
			mBuilder.setContentTitle(_title);
			return this;
		}

		public Builder setContentText(CharSequence _text)
		{
			mBuilder.setContentText(_text);
			return this;
		}

		public Builder setDefaults(int _defaults)
		{
			mBuilder.setDefaults(_defaults);
			return this;
		}

		public Builder setTicker(CharSequence _ticker)
		{
			mBuilder.setTicker(_ticker);
			return this;
		}

		public Builder setContentIntent(PendingIntent _intent)
		{
			mBuilder.setContentIntent(_intent);
			return this;
		}

		public Notification build()
		{
			return mBuilder.build();
		}
	}
}
