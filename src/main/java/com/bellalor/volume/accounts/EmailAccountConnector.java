/*
 * Connects an email "account" by asking the user for a name and an address through
 * InputPopupActivity, or, when no UI is allowed, by reloading the pair from default shared
 * preferences. connect() must run first, because it stores the activity and the preferences that
 * onActivityResult, storeData and clearData use later. The caller passes the popup's result Intent
 * to onActivityResult. That method validates the values, notifies the listener and saves them. The
 * account counts as connected whenever an email value is held in memory.
 */
package com.bellalor.volume.accounts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.InputPopupActivity;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.AccountConnector;

import java.util.ArrayList;

public class EmailAccountConnector implements AccountConnector
{
	public static final String TAG = "EmailAccountConnector";
	private AccountConnectionListener _listener;
	
	private boolean _allowUi;
	private Activity _activity;
	
	private String _name;
	private String _email;
	
	private SharedPreferences _sharedPreferences;
	
	/**
	 * Passed to startActivityForResult so the owning activity can tell this popup's result apart
	 * and send it back to onActivityResult.
	 */
	public static final int REQUEST_CODE = 99;

	@Override
	public void setAccountConnectionListener(AccountConnectionListener listener)
	{
		_listener = listener;
	}

	@Override
	public void connect(Activity activity, boolean allowUi)
	{
		_activity = activity;
		_allowUi = allowUi;
		
		// The preferences are fetched once, from the application context, and reused by every
		// later load, store and clear.
		if (_sharedPreferences == null)
		{
			_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		}
	
		if (allowUi)
		{
			openInputPoup();
		}
		else
		{
			// Without UI, only saved values are restored, so isConnected becomes true only if an
			// email was saved earlier.
			loadData();
			
			if (_listener != null)
			{
				_listener.onAccountInitialized(AccountType.EMAIL);
			}
		}
	}

	@Override
	public void disconnect()
	{
		clearData();

		if (_listener != null)
		{
			_listener.onAccountDisconnected(AccountType.EMAIL);
		}
	}

	@Override
	public void execute(int action, Bundle params, Activity activity)
	{
		// there are no actions available from email connector
	}
	
	@Override
	public void execute(int action, Bundle params)
	{
		// there are no actions available from email connector
	}
	
	@Override
	public boolean isConnected()
	{
		// The name plays no part here, so a saved email with a null name still counts as
		// connected.
		if (_email != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public String getUserId()
	{
		return _name;
	}

	@Override
	public String getUsername()
	{
		return _email;
	}

	@Override
	public String getRealName()
	{
		return _name;
	}

	@Override
	public String getAccessToken()
	{
		return null;
	}

	@Override
	public String getProfileImageUrl()
	{
		return null;
	}

	@Override
	public String get(String dataType)
	{
		return null;
	}
	
	@Override
	public void onActivityResult(Activity activity, int type, Object data)
	{
		// A null result reports a connection error; a name that is missing or empty produces no
		// listener call at all.
		if (data == null)
		{
			_listener.onAccountConnectionError(AccountType.EMAIL);
		}
		else
		{
			Intent dataIntent = (Intent)data;
			
			// The extras are keyed by the same localized strings that openInputPoup sends as field
			// labels, so the two sides must stay in step.
			_name = dataIntent.getStringExtra(_activity.getResources().getString(R.string.str_name));
			if (_name != null && !_name.equals(""))
			{
				_name = _name.trim();
				_email = dataIntent.getStringExtra(_activity.getResources().getString(R.string.str_email));
				if (_email != null)
				{
					_email = _email.trim();
					
					if (Patterns.EMAIL_ADDRESS.matcher(_email).matches())
					{
						if (_listener != null)
						{
							_listener.onAccountConnected(AccountType.EMAIL);
						}
				
						storeData();
					}
					else
					{
						_listener.onAccountConnectionError(AccountType.EMAIL);
					}
				}
				else
				{
					_listener.onAccountConnectionError(AccountType.EMAIL);
				}
			}
		}
	}
	

	private void storeData()
	{
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.putString("email_account", _email);
		editor.putString("email_name", _name);
		editor.commit();
	}

	private void loadData()
	{
		// With null defaults, a missing entry leaves _email null and the account disconnected.
		_email = _sharedPreferences.getString("email_account", null);
		_name = _sharedPreferences.getString("email_name", null);
	}

	private void clearData()
	{
		// Clearing only _email is enough to make isConnected return false.
		_email = null;
		
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.remove("email_account");
		editor.remove("email_name");
		editor.commit();
	}

	
	private void openInputPoup() 
	{
		Intent intent = new Intent(_activity, InputPopupActivity.class);
		
		// The popup receives its field labels and its error messages as two separate lists, plus a
		// title extra.
		ArrayList<CharSequence> names = new ArrayList<CharSequence>();
		names.add(_activity.getResources().getString(R.string.str_name));
		names.add(_activity.getResources().getString(R.string.str_email));
		
		ArrayList<CharSequence> errors = new ArrayList<CharSequence>();
		errors.add(_activity.getResources().getString(R.string.str_somthing_is_empty));
		errors.add(_activity.getResources().getString(R.string.str_invalid_email));
		
		intent.putExtra("title", _activity.getResources().getString(R.string.str_my_email));
		intent.putCharSequenceArrayListExtra("names_array", names);
		intent.putCharSequenceArrayListExtra("errors_array", errors);
		
		_activity.startActivityForResult(intent, REQUEST_CODE);
	}

}
