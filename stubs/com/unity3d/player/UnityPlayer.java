// Stand-in for the Unity engine's UnityPlayer, which a game brings. It holds the running activity
// and, in place of calling into the game, writes each message to the Android log under "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	/**
	 * Stays null unless assigned; Unity's player sets it itself.
	 */
	public static Activity currentActivity = null;

	public static void UnitySendMessage(String _object, String _method, String _message)
	{
		Log.i("Unity", _object + "." + _method + "(" + _message + ")");
	}
}
