/*
 * Hosts the accounts fragment in a transparent, titleless window and passes sign-in results back
 * to the shared AccountsManager. The launching intent may carry a close-on-connect value: -1 means
 * stay open, CLOSE_ON_ALL means close after any connection, and any other value is an AccountType
 * ordinal. onActivityResult sends each result by request code to the email, phone, Facebook or
 * selfie path. onCloseTypeConnected sets RESULT_OK when such a value was given and then finishes.
 */
package com.bellalor.volume.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.accounts.EmailAccountConnector;
import com.bellalor.volume.accounts.FacebookActivityResult;
import com.bellalor.volume.accounts.PhoneNumberAccountConnector;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.fragment.AccountsFragment;
import com.bellalor.volume.managers.AccountsManager;

public class AccountsActivity extends BaseActivity
{
	public static final String TAG = "AccountsActivity";
	/**
	 * Sentinel stored in the close-on-connect extra; it differs from -1, which means the screen
	 * does not close on connect.
	 */
	public static final int CLOSE_ON_ALL = -2;
	public static final int REQUEST_CODE_SELFIE = 0;
	//Members
	private AccountsFragment  _accountsFragment;
	private AccountsManager   _accountsManager;
	/**
	 * Stays -1 when the intent has no close-on-connect extra.
	 */
	private int               _closeOnConnectType = -1;
	
	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.transparent));
		
		setContentView(R.layout.activity_accounts);
		
		_accountsManager = AccountsManager.getInstance();
		_closeOnConnectType = getIntent().getIntExtra(Constants.BUNDLE_TAG_CLOSE_ON_CONNECT, -1);
		_accountsFragment = (AccountsFragment) getSupportFragmentManager().findFragmentById(R.id.accounts_fragment);		
		
		overridePendingTransition(R.anim.fade_in, 0);		
	}
	
	public AccountType getCloseOnConnectType()
	{
		// Maps the stored value to an enum by ordinal, so with 0 this returns
		// AccountType.values()[0], and both sentinels give null; any other value must be a valid
		// ordinal.
		return _closeOnConnectType != -1 && _closeOnConnectType != CLOSE_ON_ALL ? AccountType.values()[_closeOnConnectType] : null;
	}
	
	public boolean closeOnAnyConnect()
	{
		return _closeOnConnectType == CLOSE_ON_ALL;
	}
	
	public void showSelfieCamera()
	{
		Intent intent = new Intent(this, SelfieActivity.class);
		
		startActivityForResult(intent, REQUEST_CODE_SELFIE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		//New email account
		if(requestCode == EmailAccountConnector.REQUEST_CODE)
        {
        	// A cancelled sign-in is still reported, but with null data, so the manager sees the
        	// attempt end without a payload.
        	if(resultCode == Activity.RESULT_CANCELED)
        	{
        		_accountsManager.onActivityResult(this, AccountType.EMAIL, -1, null);
        	}
        	else
        	{
        		_accountsManager.onActivityResult(this, AccountType.EMAIL, -1, data);
        	}
        }
		//New phone account
        else if(requestCode == PhoneNumberAccountConnector.REQUEST_CODE)
        {
        	if(resultCode == Activity.RESULT_CANCELED)
        	{
        		_accountsManager.onActivityResult(this, AccountType.PHONE, -1, null);
        	}
        	else
        	{
        		_accountsManager.onActivityResult(this, AccountType.PHONE, -1, data);
        	}
        }
		//Facebook login
        else if(requestCode == 64206)
        {
        	// The raw request code, result code and intent are wrapped together and handed to the
        	// manager whatever the result code is.
        	FacebookActivityResult result = new FacebookActivityResult(requestCode, resultCode, data);
        	_accountsManager.onActivityResult(this, AccountType.FACEBOOK, -1, result);
        }
        else if(requestCode == REQUEST_CODE_SELFIE && resultCode == RESULT_OK)
        {
        	// Only a successful selfie capture refreshes the images; a cancelled capture changes
        	// nothing.
        	_accountsFragment.updateProfileImages();
        }
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void onCloseTypeConnected()
	{
		// RESULT_OK is set whenever a close-on-connect value was passed, CLOSE_ON_ALL included;
		// otherwise the caller gets the default result.
		if(_closeOnConnectType != -1)
		{
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_OK, returnIntent);
		}
		
		finish();		
	}
	
	@Override
	public void finish()
	{
		// Only a fade-out is used, with no enter animation for the screen underneath.
		overridePendingTransition(0, R.anim.fade_out);
		super.finish();
	}
}
