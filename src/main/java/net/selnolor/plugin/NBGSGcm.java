/*
 * Registers the device for push messages and keeps the registration ID in shared preferences,
 * tagged with the app's versionCode. Init stores the activity and sender ID in static fields and
 * checks that Google Play services is usable. It reuses the stored ID unless that ID is missing or
 * was saved under a different version; otherwise registration runs on a background AsyncTask. A
 * new ID is passed to NBGSNativeUtil.OnResultForGCM and then saved.
 */
package net.selnolor.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class NBGSGcm
{		
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
		
	/**
	 * This static state is shared by Init and the background task. Init must run first, because
	 * the task reads mActivity and SENDER_ID.
	 */
	private static String SENDER_ID = "Your-Sender-ID";		
	private static String mRegID = "";
	private static Activity mActivity = null;
	private static GoogleCloudMessaging mGCM = null;
	
	public static void Init(Activity _activity, String _id)
	{						
		mActivity = _activity;
		SENDER_ID = _id;
		
		if (checkPlayServices())
		{
		    mGCM = GoogleCloudMessaging.getInstance(mActivity);
		    mRegID = getRegistrationId(mActivity);
		
		    if (mRegID.isEmpty())
		        registerInBackground();		    
		}				
	}
	
	/**
	 * When services are missing but the user can fix them, shows the system error dialog. Either
	 * way, registration is skipped until Init runs again.
	 */
	private static boolean checkPlayServices()
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
	    
	    if (resultCode != ConnectionResult.SUCCESS)
	    {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
	            GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Returns an empty string when no ID is stored or the app version has changed since it was
	 * saved. Example: an ID stored with version 5 while the app is now at 6 gives an empty result,
	 * so Init registers again.
	 */
	public static String getRegistrationId(Context _context)
	{
	    final SharedPreferences prefs = getGCMPreferences(_context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    
	    if (registrationId.isEmpty())
	        return "";	    
	    
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(_context);
	    
	    if (registeredVersion != currentVersion)
	        return "";
	    
	    return registrationId;
	}
	
	private static SharedPreferences getGCMPreferences(Context _context)
	{
	    // The store name is the simple class name of the given context, so reading and storing
	    // must use contexts of the same class, as Init does with its activity.
	    return _context.getSharedPreferences(_context.getClass().getSimpleName(), Context.MODE_PRIVATE);
	}
		
	private static int getAppVersion(Context _context)
	{
	    try
	    {
	        PackageInfo packageInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	private static void registerInBackground()
	{
		new AsyncTask<Void, Void, String>()
		{
		    @Override
		    protected String doInBackground(Void... params)
		    {
		        try
		        {
		            if (mGCM == null)
		                mGCM = GoogleCloudMessaging.getInstance(mActivity);
		            
		            // If register throws IOException, nothing is reported or stored, so the next
		            // Init finds no ID and tries again.
		            mRegID = mGCM.register(SENDER_ID);		            
		            sendRegistrationIdToBackend();
		            storeRegistrationId(mActivity, mRegID);
		        }
		        catch (IOException ex)
		        {
		        }
		        
		        return "";
		    }
		}.execute(null, null, null);
	}
	
	private static void sendRegistrationIdToBackend()
	{
		NBGSNativeUtil.OnResultForGCM(mRegID);
	}
	
	private static void storeRegistrationId(Context _context, String _regId)
	{
	    final SharedPreferences prefs = getGCMPreferences(_context);	    
	    int appVersion = getAppVersion(_context);
	    
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, _regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
}
