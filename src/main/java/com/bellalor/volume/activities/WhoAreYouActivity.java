/*
 * Dialog-style screen that passes results from the phone, email and Facebook sign-in flows on to
 * AccountsManager, and closes when a connection completes. An optional close-on-connect type
 * arrives as an enum ordinal in the intent, and it decides whether RESULT_OK is set on close.
 */
package com.bellalor.volume.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.accounts.EmailAccountConnector;
import com.bellalor.volume.accounts.FacebookActivityResult;
import com.bellalor.volume.accounts.PhoneNumberAccountConnector;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.SkinManager;

public class WhoAreYouActivity extends BaseActivity
{
	public static final String TAG = "WhoAreYouActivity";
	
	// Misc.
	private int _closeOnConnectType = -1;
	/**
	 * Receives every connector result routed through onActivityResult.
	 */
	private AccountsManager _accountsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whoareyou);
		
		_accountsManager = AccountsManager.getInstance();

		// Set background color
		Drawable backDrawable = getResources().getDrawable(R.drawable.dialog_background_transparent);
		// SRC_ATOP tints the drawable's visible pixels with the skin background colour.
		backDrawable.setColorFilter(SkinManager.getInstance().getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		// -1 means no close-on-connect type was given.
		_closeOnConnectType = getIntent().getIntExtra("close_on_connect_type", -1);
		getWindow().setBackgroundDrawable(backDrawable);

		init();

		// Set dialog not dismissable
		setFinishOnTouchOutside(false);

		// Only an enter animation is set here; the exit animation is chosen in finish.
		overridePendingTransition(R.anim.slide_in_down, 0);
	}
	
	private void init()
	{
	}
	
	public AccountType getCloseOnConnectType()
	{
		// Maps the stored ordinal back to an AccountType. For example, 2 gives values()[2] and -1
		// gives null; a value outside the enum's range throws ArrayIndexOutOfBoundsException.
		return ( _closeOnConnectType == -1 ? null : AccountType.values()[_closeOnConnectType] );
	}
	
	// Activity Result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		// These are the phone and email request codes. A cancelled result is passed on as a
		// null payload.
		if( requestCode == PhoneNumberAccountConnector.REQUEST_CODE )
		{
			if( resultCode == RESULT_CANCELED )
			{
				_accountsManager.onActivityResult(this, AccountType.PHONE, -1, null);
			}
			else
			{
				_accountsManager.onActivityResult(this, AccountType.PHONE, -1, data);
			}
		}
		else if( requestCode == EmailAccountConnector.REQUEST_CODE )
		{
			if( resultCode == RESULT_CANCELED )
			{
				_accountsManager.onActivityResult(this, AccountType.EMAIL, -1, null);
			}
			else
			{
				_accountsManager.onActivityResult(this, AccountType.EMAIL, -1, data);
			}
		}
		else if( requestCode == 64206 )
		{
			FacebookActivityResult activityResult = new FacebookActivityResult(requestCode, resultCode, data);
			_accountsManager.onActivityResult(this, AccountType.FACEBOOK, -1, activityResult);
		}

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Paired with activityStop in onStop so the tracker sees when this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	public void onCloseTypeConnected()
	{
		// RESULT_OK is set only when a close-on-connect type was given; otherwise the screen
		// closes without setting a result.
		if( _closeOnConnectType != -1 )
		{
			Intent returnIntent = new Intent();
			setResult(RESULT_OK, returnIntent);
		}
		finish();
	}
	
	@Override
	public void finish()
	{ 
	    super.finish();
	    
		// A random drop animation is picked on each close.
		overridePendingTransition(0, Utilities.getRandomDropAnimation());
	}
}
