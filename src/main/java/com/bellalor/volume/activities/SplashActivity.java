/*
 * Starts the app: it begins the app-info request and the accounts manager's initialization, and
 * when the accounts manager reports it is ready, it either creates a fan record (no stored fan id)
 * or updates the stored one. Only the fan-update response picks the next screen: update required,
 * app inactive, or the main screen with the saved push-notification extras passed along. Any data
 * retrieval error goes straight to the main screen. Listeners are registered just before each
 * request and removed as each stage ends, so late callbacks cannot start a stage twice.
 */
package com.bellalor.volume.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.ManagerType;
import com.bellalor.volume.enums.PushType;
import com.bellalor.volume.fragment.PopupDialogFragment;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.ManagerListener;
import com.bellalor.volume.interfaces.PopupDialogCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.AssetManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.models.FanCreateModel;
import com.bellalor.volume.network.APIRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashActivity extends BaseActivity implements DataListener, ManagerListener
{
	// Private
	private DataManager _dataManager;
	/**
	 * Set in init and used by doFanUpdate to stop listening for accounts initialization.
	 */
	private AccountsManager _accountsManager;
	/**
	 * Set only by doFanCreate; when true, reaching the main screen also turns on the application's
	 * setup flag.
	 */
	private boolean _firstInstall = false;
	/**
	 * The group id and push fields below are read once in onCreate and copied into the
	 * MainActivity intent on the normal path.
	 */
	private String _groupId;
	private String _pushType;
	private String _pushObjectTypeId;
	private String _pushAlert;
	private Intent _intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A "b" extra sends the task to the background, but startup still runs in full.
		if( intent.hasExtra("b"))
		{
			moveTaskToBack(true);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);

		_groupId = intent.getStringExtra("notification_group_id");

		_pushType = intent.getStringExtra("t");
		_pushObjectTypeId = intent.getStringExtra("tid");
		_pushAlert = intent.getStringExtra("alert");
		// When "t" is absent the push extras are read from "type" instead. A purchase-offer push
		// then expects an integer "id" extra, and the offer event is skipped if it is missing or
		// not a number.
		if( _pushType == null )
		{
			_pushType = intent.getStringExtra("type");
			_pushObjectTypeId = intent.getStringExtra("tid");
			if( _pushType != null && _pushType.equalsIgnoreCase(PushType.PURCHASE_OFFER.getType()) )
			{
				try
				{
					AnalyticsManager.getInstance().send("notification", "offer_push_opened_button", intent.getStringExtra("text"), AppSettingsManager.getInstance().getFanId(), Integer.parseInt(intent.getStringExtra("id")));
				}
				catch( NumberFormatException e ){}
			}
		}
		
		// Runs after the push extras are stored, because the fan-update callback reads them when
		// it builds the main screen intent.
		init();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@SuppressWarnings("deprecation")
	private void init()
	{
		// Check that the OS version supports the app, otherwise error out
		if( android.os.Build.VERSION.SDK_INT < 14 )
		{
			PopupDialogFragment messageDialog = new PopupDialogFragment();
			messageDialog.build(PopupDialogFragment.TYPE_OK, R.string.str_cancel, R.string.str_download, R.string.popup_event_message_title, getResources().getString(R.string.str_requires_os_version));
			messageDialog.setCallback(new PopupDialogCallback()
			{
				@Override
				public void onPositiveClick()
				{
					finish();
				}

				@Override
				public void onNegativeClick()
				{
					finish();
				}
			});
		}
		else
		{
			// Initialize requisite managers
			_dataManager = DataManager.getInstance();
			// The band id comes from an integer resource and is set on the shared DataManager
			// before any request goes out.
			_dataManager.setBandId(getResources().getInteger(R.integer.band_id));
			// Registered before the request is made, so a response that is delivered at once still
			// reaches onDataRetrieved.
			_dataManager.registerAppInfoDataListener(this);
			_dataManager.requestAppInfoData();
			_accountsManager = AccountsManager.getInstance();
			// The listener is added before initialize for the same reason;
			// onInitializationFinished is what starts the fan create or update step.
			_accountsManager.addManagerListener(this);
			_accountsManager.initialize(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// All three listener registrations are removed, so a response that arrives after
		// destruction is not delivered here.
		_dataManager.unregisterAppInfoDataListener(this);
		DataManager.getInstance().unregisterDataListener(this);
		AccountsManager.getInstance().removeManagerListener(this);
	}

	@Override
	public void onDataRetrieved(DataType type, APIRequest response, boolean wasFromCache)
	{
		// Read for every callback type; it can be null here, and updateRequired and isInactive
		// both treat null as false.
		AppInfoModel appInfoModel = _dataManager.getAppInfoData();
		if( type == DataType.APP_INFO )
		{
			// App info only configures the skin, settings and assets; it never navigates, because
			// the fan-update response decides that.
			SkinManager.getInstance().setValuesFromAppInfo(appInfoModel);
			AppSettingsManager.getInstance().setValuesFromAppInfo(appInfoModel);
			AssetManager.getInstance().initialize(appInfoModel.getAndroidInfo());
		}
		else if( type == DataType.FAN_CREATE )
		{
			// A new install goes create, then update: the new id is stored before doFanUpdate, so
			// the update uses it.
			_dataManager.unregisterFanCreateDataListener(this);
			FanCreateModel fanCreateModel = _dataManager.getFanCreateModel();
			AppSettingsManager.getInstance().setFanId(fanCreateModel.getId());
			
			doFanUpdate();
		}
		else if( type == DataType.FAN_UPDATE )
		{
			// The version check comes first, so an app that is both outdated and inactive shows
			// the update screen.
			if( updateRequired(appInfoModel) )
			{
				Intent updateIntent = new Intent(this, UpdateRequiredActivity.class);
				startActivity(updateIntent);
				finish();
			}
			else if( isInactive(appInfoModel) )
			{
				Intent updateIntent = new Intent(this, AppInactiveActivity.class);
				startActivity(updateIntent);
				finish();
			}
			else
			{
				DataManager.getInstance().unregisterDataListener(this);
				Intent intent = new Intent(this, MainActivity.class);
				if( _groupId != null )
				{
					intent.putExtra("notification_group_id", _groupId);
				}
				if( _pushType != null )
				{
					intent.putExtra("t", _pushType);
				}
				if( _pushObjectTypeId != null )
				{
					intent.putExtra("tid", _pushObjectTypeId);
				}
				// Added even when null, unlike the other extras.
				intent.putExtra("alert", _pushAlert);
				startActivity(intent);
				if( _firstInstall )
				{
					VolumeApplication.setShowSetup(true);
				}
				finish();
			}
		}
	}
	
	/**
	 * Compares the installed versionCode with the store version from app info. For example,
	 * installed 41 and store 42 gives true, while 42 and 42 gives false. Missing info, or a failed
	 * lookup of this package, also gives false.
	 */
	private boolean updateRequired(AppInfoModel appInfoModel)
	{
		boolean updateNeeded = false;
		if( appInfoModel != null && appInfoModel.getAndroidInfo() != null )
		{
			int storeVersion = appInfoModel.getAndroidInfo().getCurrentStoreVersion();
			PackageInfo pInfo;
	        try
	        {
	            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        }
	        catch( PackageManager.NameNotFoundException e1 )
	        {
	            return updateNeeded;
	        }
	        int currentVersion = pInfo.versionCode;
	        if( currentVersion < storeVersion )
	        {
	        	updateNeeded = true;
	        }
		}
		
		return updateNeeded;
	}
	
	private boolean isInactive(AppInfoModel appInfoModel)
	{
		// Case-insensitive match of the account status against INACTIVE; a null model or null app
		// info counts as active.
		return ( appInfoModel != null && appInfoModel.getAppInfo() != null && appInfoModel.getAppInfo().getAccountStatus().getStatus().equalsIgnoreCase(AccountStatus.INACTIVE.getStatus()) );
	}

	@Override
	public void onDataRetrievalError(DataType type, APIRequest response, APICommunicatorStatus communicatorStatus)
	{
		// On any error both listeners are dropped, and the main screen opens without the push
		// extras.
		DataManager.getInstance().unregisterDataListener(this);
		// nor does the finished splash go on to post the fan and start a second main screen
		AccountsManager.getInstance().removeManagerListener(this);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		
		finish();
		
	}

	@Override
	public void onInitializationFinished(ManagerType managerType)
	{
		// Other manager types are ignored.
		if( managerType == ManagerType.ACCOUNTS_MANAGER )
		{
			AppSettingsManager appSettingsManager = AppSettingsManager.getInstance();
			// Settings are loaded from shared preferences before the fan id is read; -1 means no
			// fan id has been stored yet.
			appSettingsManager.loadSettingsFromSharedPreferences();
			if( appSettingsManager.getFanId() != -1 )
			{
				doFanUpdate();
			}
			else
			{
				doFanCreate();
			}
		}
	}
	
	private void doFanCreate()
	{
		DataManager dataManager = DataManager.getInstance();
		dataManager.registerFanCreateDataListener(this);
		dataManager.postFanCreate();
		// Setting this flag marks the run as a first install even if the create request later
		// fails.
		_firstInstall = true;
	}
	
	private void doFanUpdate()
	{
		DataManager dataManager = DataManager.getInstance();
		dataManager.registerFanUpdateDataListener(this);
		dataManager.postFanUpdate();
		// After this, no further accounts initialization callback can trigger another fan post.
		// The call runs on both the create path and the stored-id path.
		_accountsManager.removeManagerListener(this);
	}
	
	/**
	 * Logs a Base64 SHA digest of each signing certificate of the named package; lookup and digest
	 * errors are ignored.
	 */
	private void displayFacebookHash()
	{
		// Add code to print out the key hash
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo("com.bellalor.volume", PackageManager.GET_SIGNATURES);
		    
			for( Signature signature : info.signatures )
		    {               
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        String sign = Base64.encodeToString(md.digest(), Base64.DEFAULT);
		        Log.e("MY KEY HASH:", sign);
		    }
		}
		catch( PackageManager.NameNotFoundException e ){}
		catch( NoSuchAlgorithmException e ){}
	}
}
