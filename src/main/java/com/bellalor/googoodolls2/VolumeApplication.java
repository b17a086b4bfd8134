package com.bellalor.googoodolls2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.estimote.sdk.BeaconManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bellalor.volume.activities.BaseActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.services.StreamingAudioService;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Process-wide state held in statics; every static getter assumes onCreate has already run and set
 * APPLICATION.
 */
public class VolumeApplication extends Application
{
	public static VolumeApplication APPLICATION;
	public static final String TAG = "VolumeApplication";
	
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	// Static
	private static PlayerManager _playerManager;
	
	// Beacon Manager
	private static BeaconManager _beaconManager;
	
	// The image request queue that the adapters and screens share
	private static RequestQueue _requestQueue;
	
	// Push notifications
	private static String _pushRegistrationId;
	
	// Activity stack
	private static MainActivity _mainActivity;
	private static ArrayList<BaseActivity> _activityStack;
	
	// Screen/Window info
	private static int _screenWidth, _screenHeight;
	private static int _smallestScreenWidthDp;
	
	private static boolean _showSetup = false;
	
	// Time
	private static long _launchTime;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Must be set first, since startPlayerService and the static helpers below build intents
		// and look up services through APPLICATION.
		APPLICATION = VolumeApplication.this;
		_activityStack = new ArrayList<BaseActivity>();
		_launchTime = System.currentTimeMillis();
		
		// Initialize the playerManager singleton
		_playerManager = PlayerManager.getInstance();
		
		// Tell android how I want to handle incoming phone calls
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		// The listener keeps no handle here, so call-state changes pause or resume playback for
		// the life of the process.
		telephonyManager.listen(new PhoneCallStateListener(), android.telephony.PhoneStateListener.LISTEN_CALL_STATE);	

		// Start the player service.
		startPlayerService();
		
		// Initialize static screen info (screen dimensions, etc)
		initScreenSize();
		
		// Other Managers
		initManagers();
		
		// Initialize push notifications
		
		try
		{
			// Push setup failures are swallowed so the rest of startup is never blocked by missing
			// registration.
			initPush();
		} catch (IOException e)
		{
		}
	}
	
	public static long getLaunchTime()
	{
		return _launchTime;
	}
	
	public static void setShowSetup(boolean val)
	{
		_showSetup = val;
	}
	
	public static boolean showSetup()
	{
		return _showSetup;
	}
	
	public static void startPlayerService()
	{
		Intent serviceIntent = new Intent(VolumeApplication.APPLICATION, StreamingAudioService.class);
		VolumeApplication.APPLICATION.startService(serviceIntent);
	}

	public static void stopPlayerService()
	{
		PlayerManager.getInstance().unBindFromService();

		Intent serviceIntent = new Intent(VolumeApplication.APPLICATION, StreamingAudioService.class);
		VolumeApplication.APPLICATION.stopService(serviceIntent);
	}
	
	public static BeaconManager getBeaconManager()
	{
		return _beaconManager;
	}
	
	/**
	 * The shared request queue, made from the application context on first use and never stopped
	 */
	public static synchronized RequestQueue getRequestQueue()
	{
		if (_requestQueue == null)
		{
			_requestQueue = Volley.newRequestQueue(APPLICATION);
		}
		return _requestQueue;
	}
	
	private void initManagers()
	{
		_playerManager.initialize();
		_playerManager.bindToService();
		
		_beaconManager = new BeaconManager(this);
	}
	
	private void initPush() throws IOException
	{
		// Check for GCM
		if (!checkPlayServices())
		{
			Log.e(TAG, "No google play services");
		}
		else
		{
			final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			_pushRegistrationId = getRegistrationId(this);
			
			(new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// An empty id means none was stored or the app version changed since it
						// was stored, so a new registration is requested.
						if (_pushRegistrationId.isEmpty())
						{
							_pushRegistrationId = gcm.register(getResources().getString(R.string.push_notification_sender));
						}
					}
					catch (Exception e)
					{
						// If register throws, the id stays empty and that empty value is still
						// stored below, so the next launch registers again.
						Log.e(TAG, "HUH?");
					}
					
				 	// We have a regid, so store it
					storeRegistrationId(VolumeApplication.this, _pushRegistrationId);
				}
			})).start();
		}
	}

	private void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    // The version is saved with the id so getRegistrationId can discard an id stored by a
	    // different build.
	    int appVersion = getAppVersion(context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	private boolean checkPlayServices()
	{
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    
        // Both the recoverable and unrecoverable branches return false; only SUCCESS enables push.
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
            }
            else
            {
                return false;
            }
            return false;
        }
        return true;
	}
	
	private String getRegistrationId(Context context)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty())
		{
			return "";
		}
		
		// MIN_VALUE as the default makes a stored id without a version never match a real
		// versionCode.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		
		if (registeredVersion != currentVersion)
		{
			return "";
		}
	
		return registrationId;
	}

	private static int getAppVersion(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	private void initScreenSize()
	{
		Configuration config = getResources().getConfiguration();
		_smallestScreenWidthDp = config.smallestScreenWidthDp;
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		// Only ROTATION_0 keeps the reported size; any other rotation swaps the axes, so a
		// 1920x1080 landscape read at ROTATION_90 is stored as width 1080, height 1920.
		if(display.getRotation() == Surface.ROTATION_0)
		{
			_screenWidth = size.x;
			_screenHeight = size.y;
		}
		else
		{
			_screenWidth = size.y;
			_screenHeight = size.x;
		}
	}
	
	/*** Activity Stack Methods ***/
	
	/**
	 * Called by the MainActivity when it is created so that the application can keep track of which
	 * activity is the main activity
	 * @param activity the main activity
	 */
	public static void setMainActivity(MainActivity activity)
	{
		_mainActivity = activity;
	}
	
	/**
	 * Returns the reference to the main activity
	 */
	public static MainActivity getMainActivity()
	{
		return _mainActivity;
	}
	
	/**
	 * Called by BaseActivity when an activity is opened so that VolumeApplication can keep track of the stack
	 * @param activity the opened activity
	 */
	public static void addActivityToStack(BaseActivity activity)
	{
		_activityStack.add(activity);
	}
	
	/**
	 * Called by BaseActivity when an activity is closed so that VolumeApplication can keep track of the stack
	 * @param activity the closed activity
	 */
	public static void removeLastActivityFromStack(BaseActivity activity)
	{
		_activityStack.remove(activity);
	}
	
	/**
	 * Returns a copy of the current activity stack
	 */
	public static ArrayList<BaseActivity> getActivityStackSnapShot()
	{
		// Returns a new list so callers may iterate while activities are added or removed; the
		// activities themselves are shared.
		ArrayList<BaseActivity> tmpStack = new ArrayList<BaseActivity>();
		tmpStack.addAll(_activityStack);
		return tmpStack;
	}
	
	/**
	 * Returns current screen width
	 */
	public static int getScreenWidth()
	{
		return _screenWidth;
	}
	
	/**
	 * Returns current screen height
	 */
	public static int getScreenHeight()
	{
		return _screenHeight;
	}
	
	/**
	 * Returns true if current device is small enough to be defined as a "phone"
	 */
	public boolean isPhone()
	{
		// 600dp smallest width is the dividing line; for example 411dp counts as a phone and 600dp
		// does not.
		if (_smallestScreenWidthDp < Constants.MAX_PHONE_SCREEN_DP)
		{
			return true;
		}
		return false;
	}
	
	public static String getCountryCode()
	{
		return APPLICATION.getResources().getConfiguration().locale.getCountry();
	}
	
	private static class PhoneCallStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			// RINGING pauses only active, unpaused playback, so a track the user had paused is not
			// later resumed by IDLE.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				//Incoming call: Pause music
				if(_playerManager.isPlaying() && !_playerManager.isPaused())
				{
					_playerManager.pausePlaybackForCall();
				}
				
			} else if(state == TelephonyManager.CALL_STATE_IDLE) {
				//Not in call: Play music
				if(_playerManager.isPausedForCall())
				{
					_playerManager.resumePlayback();
				}
			}
		}
	};
	
	public static String getDeviceId_2()
	{
	    TelephonyManager tm = (TelephonyManager) VolumeApplication.APPLICATION.getSystemService(Context.TELEPHONY_SERVICE);
	    
	    String deviceId = tm.getDeviceId();
	    String androidId = Settings.Secure.getString(VolumeApplication.APPLICATION.getContentResolver(), Settings.Secure.ANDROID_ID); 
	    String serial =  Build.SERIAL;
	    
	    // Sources are tried in a fixed order and the two-digit prefix records which one produced
	    // the id, so ids from different sources never collide; null only when all three are null.
	    if (deviceId != null)
	    {
	    	return "01-" + deviceId;
	    }
	    else if (androidId != null)
	    {
	    	return "02-" + androidId;
	    }
	    else if (serial != null)
	    {
	    	return "03-" + serial;
	    }
	    else
	    {
	    	return null;
	    }
	}
}
