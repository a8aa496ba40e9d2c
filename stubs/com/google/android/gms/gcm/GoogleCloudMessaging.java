// Small replacement for Google's push server client: register issues a new registration id for
// the given sender, and getMessageType reads the type a push intent carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	public static GoogleCloudMessaging getInstance(Context _context)
	{
		// New object per call, where Play services keeps one shared instance.
		return new GoogleCloudMessaging();
	}

	public String register(String... _senderIds) throws IOException
	{
		if (_senderIds == null || _senderIds.length == 0 || _senderIds[0] == null || _senderIds[0].isEmpty())
			throw new IOException("MISSING_SENDER");

		return _senderIds[0] + ":" + UUID.randomUUID().toString();
	}

	public String getMessageType(Intent _intent)
	{
		// A plain message carries no type.
		String type = _intent.getStringExtra("message_type");
		return (type == null) ? MESSAGE_TYPE_MESSAGE : type;
	}
}
