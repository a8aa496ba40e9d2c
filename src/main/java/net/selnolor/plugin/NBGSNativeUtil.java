/*
 * Gives a Unity game static helpers for device and locale queries, full-screen UI, loading
 * indicators and dialogs, local notifications and alarms, SharedPreferences access, network and
 * storage checks, and permission requests. Init must run first, because most methods read the
 * Activity it stores and UnitySendMsg uses the object name it stores. UI work is posted to the
 * main thread, and the indicator and dialog fields are only assigned inside those posted
 * runnables. Scheduling saves the alarm intent as a URI in the "alarm" preferences so it can be
 * rebuilt later, and cancelling removes that entry. The int-id overloads add 1000 for alarms or
 * 2000 for notifications before calling the Context overloads.
 */
package net.selnolor.plugin;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

@TargetApi(Build.VERSION_CODES.M)
public class NBGSNativeUtil
{	
	/**
	 * Set by Init; the methods without a Context parameter use it, so calling them before Init
	 * fails on a null Activity.
	 */
	private static Activity		mActivity	= null;
	/**
	 * At most one indicator exists at a time; it is created and cleared only on the UI thread.
	 */
	private static Dialog		mIndicator	= null;
	/**
	 * At most one dialog exists at a time; like the indicator, it is created and cleared only on
	 * the UI thread.
	 */
	private static NBGSDialog	mAlertDialog= null;
	/**
	 * Bound to the main looper, so HideSystemUI can run view changes on the UI thread from any
	 * caller thread.
	 */
	private static Handler		mHandler	= null;
	/**
	 * Name of the Unity object that UnitySendMsg targets; OnResultForGCM delivers its result
	 * through it.
	 */
	private static String		mUnityObj	= null;

	/**
	 * Added to game ids to make alarm request codes; for example, id 5 becomes 1005.
	 */
	public static int DEFAULT_ALARM_REQUEST = 1000;
	public static int DEFAULT_NOTICE_REQUEST = 2000;
	/**
	 * SharedPreferences file that holds each scheduled alarm intent as a URI, keyed by its request
	 * code.
	 */
	public static String ALARM_DB_NAME = "alarm";

	//-----------------------------------------------------------------------------------
	public static void Init(Activity _activity, String _unityObj)
	{
		mActivity = _activity;
		// The handler is created from the main looper, not the caller's looper, so it works even
		// when Init is called off the UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mUnityObj = _unityObj;
	}

	public static void UnitySendMsg(String _method, String _msg)
	{
		// Sends the message to the named method on the object stored by Init.
		UnityPlayer.UnitySendMessage(mUnityObj, _method, _msg);
	}

	//-----------------------------------------------------------------------------------
	public static String GetPhoneNumber()
	{
		// The returned line number can be null or empty when the SIM does not provide one.
		TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getLine1Number();
	}

	public static String GetSystemLanguage()
	{
		return Locale.getDefault().toString();
	}

	public static String GetSystemCountry()
	{
		String country = "";
		try 
		{
			// Throws MissingResourceException when the locale has no three-letter country code;
			// the catch then returns an empty string.
			country = Locale.getDefault().getISO3Country();
		}
		catch (MissingResourceException e)
		{
			country = "";
		}
		return country;
	}
	
	public static String GetSimCountryCode()
	{
		TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getSimCountryIso();
	}

	public static String GetNetCountryCode()
	{
		TelephonyManager manager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getNetworkCountryIso();
	}
	
	public static int GetSDKVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public static String GetBundleVersion()
	{
		String version = "";
		try 
		{
			// Reads this app's own package info; an empty string is returned if the lookup throws.
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			version = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			version = "";
		}
		return version;
	}

	//-----------------------------------------------------------------------------------
	public static void SetNotification(int _id, String _icon, String _title, String _msg)
	{
		// Offsets the game id so notification request codes stay apart from alarm codes; for
		// example, id 5 becomes 2005.
		int requestCode = _id + DEFAULT_NOTICE_REQUEST;
		SetNotification(mActivity, requestCode, _icon, _title, _msg);
	}

	public static void SetNotification(Context _context, int _id, String _icon, String _title, String _msg)
	{
		String strIcon = _icon;
		// A null or empty icon name falls back to the "app_icon" drawable.
		if(_icon == null)
			strIcon = "app_icon";
		else if(_icon.isEmpty())
			strIcon = "app_icon";

		// The icon is looked up by name among the package's drawables; getIdentifier returns 0
		// when no drawable has that name.
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(_context)
				.setSmallIcon(_context.getResources().getIdentifier(strIcon, "drawable", _context.getPackageName()))
				.setContentTitle(_title)
				.setContentText(_msg)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setTicker(_msg);

		// Tapping the notification opens NBGSNotiResult as a fresh task and passes along the same
		// id.
		Intent resultIntent = new Intent(_context, NBGSNotiResult.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		resultIntent.putExtra("ID", _id);

		// The id is also the PendingIntent request code, and FLAG_UPDATE_CURRENT replaces the
		// extras of an earlier intent with that code.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(_context, _id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager =
				(NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the notification already shown under it.
		notificationManager.notify(_id, builder.build());
	}

	public static void HideSystemUI()
	{
		// The Activity is captured when the call is made, and the view changes run later on the
		// main thread through the handler.
		final Activity activity = mActivity;
		mHandler.post(new Runnable()
		{
			@Override public void run() 
			{
				HideSystemUI(activity);
			}
		});
	}

	public static void HideSystemUI(Activity _activity)
	{
		View decorView = _activity.getWindow().getDecorView();
		int ver = GetSDKVersion();
		
		// From Jelly Bean on, only the action bar is hidden here; older versions instead set the
		// window's fullscreen flag.
		if(ver >= Build.VERSION_CODES.JELLY_BEAN)
		{
			ActionBar actionBar = _activity.getActionBar();
			if(actionBar != null)
				actionBar.hide();
		}
		else
		{
			_activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		}

		// Immersive sticky mode exists from KitKat on, so on earlier versions the navigation bar
		// stays visible.
		if(ver >= Build.VERSION_CODES.KITKAT)
		{
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	//-----------------------------------------------------------------------------------
	public static void StartActivityIndicator()
	{
		// The null check runs on the caller's thread, and again on the UI thread, where the dialog
		// itself is created, so two quick calls still make one indicator.
		if(mIndicator == null)
		{
			final Activity activity = mActivity;
			activity.runOnUiThread(new Runnable()
			{
				@Override public void run() 
				{
					if(mIndicator == null)
						mIndicator = new NBGSCircleIndicator(activity);
				}
			});
		}
	}

	public static void StartActivityIndicator(final String _msg)
	{
		if(mIndicator == null)
		{
			final Activity activity = mActivity;
			activity.runOnUiThread(new Runnable()
			{
				@Override public void run() 
				{
					if(mIndicator == null)
						mIndicator = new NBGSMsgIndicator(activity, _msg);
				}
			});
		}
	}

	public static void StopActivityIndicator()
	{
		// Runs on the UI thread after any creation that a Start call has posted before it.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override public void run() 
			{
				if(mIndicator != null)
				{
					mIndicator.dismiss();
				}
				mIndicator = null;
			}
		});
	}

	//-----------------------------------------------------------------------------------
	public static void ShowToast(final String _msg)
	{
		final Activity activity = mActivity;
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run() 
			{
				Toast.makeText(activity, _msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void ShowDialog(final String _title, final String _msg, final String _left, final String _center, final String _right)
	{
		// As with the indicator, the null check is repeated on the UI thread, so two quick calls
		// still create only one dialog.
		if(mAlertDialog == null)
		{
			final Activity activity = mActivity;
			activity.runOnUiThread(new Runnable()
			{
				@Override public void run() 
				{
					if(mAlertDialog == null)
						mAlertDialog = new NBGSDialog(activity, _title, _msg, _left, _center, _right);
				}
			});
		}
	}

	public static void HideDialog()
	{
		// Runs on the UI thread after any creation that a ShowDialog call has posted before it.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override public void run() 
			{
				if(mAlertDialog != null)
				{
					mAlertDialog.Destroy();
				}
				mAlertDialog = null;
			}
		});
	}

	//-----------------------------------------------------------------------------------
	public static void ScheduleLocalNotification(int _id, String _icon, String _title, String _msg, int _hour, int _min, int _interval, boolean _repeat)
	{
		//set db
		int requestCode = _id + DEFAULT_ALARM_REQUEST;
		Calendar rightNow = Calendar.getInstance();
		// Records the day the alarm was scheduled under its request code. Calendar.MONTH is
		// zero-based, so January is stored as 0.
		SavePreferences(mActivity, "ScheduleLocalAccess", "" + requestCode, rightNow.get(Calendar.YEAR) + "/" + rightNow.get(Calendar.MONTH) + "/" + rightNow.get(Calendar.DATE));
		
		//set alarm
		ScheduleLocalNotification(mActivity, requestCode, _icon, _title, _msg, _hour, _min, _interval, _repeat);	
	}

	public static void ScheduleLocalNotification(Context _context, int _id, String _icon, String _title, String _msg, int _hour, int _min, int _interval, boolean _repeat)
	{
		ComponentName receiver = new ComponentName(_context, NBGSAlarmReceiver.class);
		// Enables the alarm receiver component in case it was disabled, without killing the app.
		_context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		AlarmManager alarmMgr = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(_context, NBGSAlarmReceiver.class);
		intent.putExtra("ID", _id);
		intent.putExtra("ICON", _icon);
		intent.putExtra("TITLE", _title);
		intent.putExtra("MSG", _msg);
		intent.putExtra("HOUR", _hour);
		intent.putExtra("MINUTE", _min);
		intent.putExtra("INTERVAL", _interval);
		intent.putExtra("REPEAT", _repeat);
		// Kept under the request code, so that the boot broadcast, which carries none of these
		// extras, can set the alarm again.
		SavePreferences(_context, ALARM_DB_NAME, "" + _id, intent.toUri(0));

		// The broadcast is keyed by the request code, so scheduling the same id again replaces the
		// earlier alarm and its extras.
		PendingIntent pIntent = PendingIntent.getBroadcast(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		long currTime = System.currentTimeMillis();

		// A negative hour means a relative alarm, _interval seconds from now; for example, an
		// interval of 60 fires 60,000 ms after the current time.
		if(_hour < 0)
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, _interval * 1000L + currTime, pIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				alarmMgr.setExact(AlarmManager.RTC_WAKEUP, _interval * 1000L + currTime, pIntent);
			}
			else
			{
				alarmMgr.set(AlarmManager.RTC_WAKEUP, _interval * 1000L + currTime, pIntent);
			}
		}
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getDefault());
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Moves today's date to the requested hour and minute with seconds set to zero; the
			// date only rolls forward through the delay check below.
			calendar.set(Calendar.HOUR_OF_DAY, _hour);
			calendar.set(Calendar.MINUTE, _min);
			calendar.set(Calendar.SECOND, 0);

			long alarmTime = calendar.getTimeInMillis();

			long delayTime = alarmTime - currTime;
			// For example, if it is now 22:00 and _hour is 7, today's 07:00 has passed. The delay
			// is 24h - 15h = 9h, which gives 07:00 tomorrow.
			if(currTime > alarmTime)
			{
				// time already passed today, schedule for the same time tomorrow
				delayTime = AlarmManager.INTERVAL_DAY - (currTime - alarmTime);
			}

			// The daily branch uses setExact even on Marshmallow and later, unlike the relative
			// branch, which uses setExactAndAllowWhileIdle there.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			{
				alarmMgr.setExact(AlarmManager.RTC_WAKEUP, currTime + delayTime, pIntent);
			}
			else
			{
				alarmMgr.set(AlarmManager.RTC_WAKEUP, currTime + delayTime, pIntent);
			}
		}
	}

	public static void CancelScheduleLocalNotification(int _id)
	{
		int requestCode = _id + DEFAULT_ALARM_REQUEST;
		CancelScheduleLocalNotification(mActivity, requestCode);
	}
	
	public static void CancelScheduleLocalNotification(Context _context, int _id)
	{
		AlarmManager alarmMgr = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(_context, NBGSAlarmReceiver.class);
		// PendingIntent matching ignores extras, so an intent with only the receiver class and the
		// same request code matches the scheduled alarm.
		PendingIntent pIntent = PendingIntent.getBroadcast(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (pIntent != null)
		{
			alarmMgr.cancel(pIntent);
			pIntent.cancel();
		}
		// Dropping the stored URI stops the alarm from being set again at boot.
		RemovePreferences(_context, ALARM_DB_NAME, "" + _id);
	}

	//-----------------------------------------------------------------------------------
	public static String GetPreferences(Context _context, String _name, String _key)
	{
		SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
		// A missing key returns an empty string, never null.
		return pref.getString(_key, "");
	}

	public static void SavePreferences(Context _context, String _name, String _key, String _value)
	{
		SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(_key, _value);
		// commit writes synchronously before returning, and its result is ignored.
		editor.commit();
	}

	public static void RemovePreferences(Context _context, String _name, String _key)
	{
		SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(_key);
		editor.commit();
	}

	public static void RemoveAllPreferences(Context _context, String _name)
	{
		SharedPreferences pref = _context.getSharedPreferences(_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	//-----------------------------------------------------------------------------------
	public static boolean IsInternetConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When there is no active network the result is null, and the method returns false.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null)
		{
			return false;
		}
		else
		{
			return ni.isConnected();
		}
	}

	//-----------------------------------------------------------------------------------
	public static String GetRegIDForGCM()
	{
		return NBGSGcm.getRegistrationId(mActivity);
	}

	public static void RegisterForGCM(String _senderID)
	{
		NBGSGcm.Init(mActivity, _senderID);
	}

	public static void OnResultForGCM(String _regID)
	{
		// Forwards the registration id to the Unity object set by Init.
		UnitySendMsg("OnResultForGCM", _regID);
	}

	//-----------------------------------------------------------------------------------
	private static StatFs GetStats(boolean _external)
	{
		String path = (_external) ? GetExternalPath() : GetInternalPath();
		// No path, as with no external storage, gives no stats.
		return (path != null) ? new StatFs(path) : null;
	}

	@SuppressWarnings("deprecation")
	private static long GetTotalSpace(StatFs _statFs)
	{
		// The int values are cast to long before multiplying. For example, 2,000,000 blocks × 4096
		// bytes is 8,192,000,000, which is larger than an int can hold.
		// Without stats the space is 0.
		return (_statFs == null) ? 0 : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? (_statFs.getBlockCountLong() * _statFs.getBlockSizeLong()) : ((long) _statFs.getBlockCount() * _statFs.getBlockSize());
	}

	@SuppressWarnings("deprecation")
	private static long GetFreeSpace(StatFs _statFs)
	{
		// Uses the blocks available to apps rather than all free blocks, and casts to long as
		// GetTotalSpace does.
		return (_statFs == null) ? 0 : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) ? (_statFs.getAvailableBlocksLong() * _statFs.getBlockSizeLong()) : ((long) _statFs.getAvailableBlocks() * _statFs.getBlockSize());
	}
	
	public static long GetTotalSpace(boolean _external)
	{
		// Returns 0 when the requested storage has no path.
		return GetTotalSpace(GetStats(_external));
	}
	
	public static long GetFreeSpace(boolean _external)
	{
		return GetFreeSpace(GetStats(_external));
	}

	//-----------------------------------------------------------------------------------
	public static String GetStrReferrer()
	{
		return GetPreferences(mActivity, "referrer", "referrer");
	}

	//-----------------------------------------------------------------------------------
	public static String GetInternalPath()
	{
		return mActivity.getFilesDir().getAbsolutePath();
	}

	public static String GetExternalPath()
	{
		String path = null;
		// The first entry is the primary external directory; any later entries are on secondary
		// volumes, and an entry can be null when its volume is not available.
		File[] roots = ContextCompat.getExternalFilesDirs(mActivity, null);
		if(roots != null)
		{
			for(File root : roots)
			{
				// Takes the first directory whose volume reports as mounted.
				if(root != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(root)))
				{
					path = root.getAbsolutePath();
					break;
				}
			}
		}

		// no mounted root found, fall back to the primary external files dir; with no external
		// storage at all there is none, and the path stays null
		if(path == null)
		{
			File primary = mActivity.getExternalFilesDir(null);
			path = (primary != null) ? primary.getAbsolutePath() : null;
		}

		return path; 
	}

	public static String GetSDCardPath()
	{
		String path = "";
		File internal = null;
		File[] roots = ContextCompat.getExternalFilesDirs(mActivity, null);

		// On emulated storage the primary external directory is really internal flash, so it is
		// recorded here and skipped in the loop below.
		if (Environment.isExternalStorageEmulated())
		{
			internal = mActivity.getExternalFilesDir(null);
		}

		if(roots != null)
		{
			for(File root : roots)
			{
				// When storage is not emulated, internal stays null and the primary directory can
				// itself be returned.
				if(root != null && (internal == null || !root.equals(internal)) && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(root)))
				{
					path = root.getAbsolutePath();
					break;
				}
			}
		}
		return path; 
	}

	public static long GetSDCardFreeSpace() 
	{
		long freeSpace = 0;
		String root = GetSDCardPath();
		// GetSDCardPath returns an empty string when no card is found, which gives 0 here.
		if(root != null && !root.isEmpty())
		{
			freeSpace = GetFreeSpace(new StatFs(root));
		}
		return freeSpace;
	}

	//-----------------------------------------------------------------------------------
	public static boolean IsForegroundApp(Context _context, String _packageName)
	{
		ActivityManager activityManager = (ActivityManager)_context.getSystemService(Context.ACTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			// Before Lollipop, the app counts as foreground when the package of the top activity
			// in the most recent task matches.
			List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(_packageName))
			{
				return true;
			}
		}
		else
		{
			try
			{
				// The processState field is read through reflection; any exception in this block,
				// such as a missing field, makes the method return false.
				Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				List<ActivityManager.RunningAppProcessInfo> runningList = activityManager.getRunningAppProcesses();

				for (ActivityManager.RunningAppProcessInfo running : runningList)
				{
					if (running != null && running.processName != null && running.processName.equals(_packageName))
					{
						// Only a process whose name equals the package name, with foreground
						// importance and no specific importance reason, goes on to the state
						// check.
						if (running.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && running.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
						{
							// 2 is the hidden "top" process state
							if(processStateField.getInt(running) == 2)
							{
								return true;
							}
						}
					}
				}
			}
			catch(Exception e)
			{

			}
		}
		return false;
	}

	//-----------------------------------------------------------------------------------
	public static boolean IsConfirmPermission()
	{
		// Both checks must pass, one with true and one with false.
		return AppPermissionActivity.IsConfirmPermission(mActivity, true) && AppPermissionActivity.IsConfirmPermission(mActivity, false);
	}

	public static void RequestPermissions()
	{
		// Below Marshmallow nothing is launched, because runtime permissions do not exist there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Intent intent = new Intent(mActivity, AppPermissionActivity.class);
			mActivity.startActivity(intent);
		}
	}
}
