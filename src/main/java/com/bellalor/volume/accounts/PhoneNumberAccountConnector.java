/*
 * Holds a user-entered name and phone number as an account and keeps them in the default shared
 * preferences. With UI allowed, connect opens an input popup, and the host passes the popup's
 * result back through onActivityResult, which checks and saves the values. Without UI, connect
 * reloads the saved values and reports the account as initialized. connect must run first, since
 * onActivityResult reads the activity and preferences that connect sets.
 */
package com.bellalor.volume.accounts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.InputPopupActivity;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.AccountConnector;

import java.util.ArrayList;

public class PhoneNumberAccountConnector implements AccountConnector {

	public static final String TAG = "EmailAccountConnector";

	/**
	 * Request code given to startActivityForResult when the popup is opened.
	 */
	public static final int REQUEST_CODE = 98;

	private SharedPreferences _sharedPreferences;
	private Activity _activity;
	private boolean _allowUi;

	private AccountConnectionListener _listener;

	private String _name;
	private String _phoneNumber;

	@Override
	public void setAccountConnectionListener(AccountConnectionListener listener) {
		_listener = listener;
	}

	@Override
	public void connect(Activity activity, boolean allowUi) {
		_allowUi = allowUi;
		_activity = activity;

		// The preferences are fetched once and reused on later connects.
		if (_sharedPreferences == null) {

			_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(
					activity.getApplicationContext());
		}

		// Without UI, the state comes only from what storeData saved. If nothing was saved, both
		// fields become null and isConnected is false, yet onAccountInitialized still fires.
		if (!allowUi) {
			loadData();
			if (_listener != null) {
				_listener.onAccountInitialized(AccountType.PHONE);
			}
		} else {
			openInputPoup();
		}
	}

	@Override
	public void disconnect() {
		// clearData nulls only the phone number, so the name stays in memory.
		clearData();
		if (_listener != null) {
			_listener.onAccountDisconnected(AccountType.PHONE);
		}
	}

	@Override
	public void execute(int type, Bundle params,Activity activity) {
		
	}

	@Override
	public void execute(int type, Bundle params) {
    	
	}

	@Override
	public boolean isConnected() {

		// Connected means a phone number is held, whether it was loaded or just entered.
		return (_phoneNumber != null) ? true : false;
	}

	@Override
	public String getUserId() {
		return _name;
	}

	@Override
	public String getUsername() {
		return _phoneNumber;
	}

	@Override
	public String getRealName() {
		return _name;
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public String getProfileImageUrl() {
		return null;
	}

	@Override
	public String get(String type) {
		return null;
	}

    @Override
    public void onActivityResult(Activity activity, int resultCode, Object data) {

		if (data == null) {
			_listener.onAccountConnectionError(AccountType.PHONE);
		} else {
			Intent dataIntent = (Intent) data;
			// The result extras are keyed by the same localized strings that openInputPoup sends
			// as hints, so the two must stay in step.
			_name = dataIntent.getStringExtra(_activity.getResources().getString(R.string.str_name));
			if (_name == null || _name.equals("")) {
				_listener.onAccountConnectionError(AccountType.PHONE);
			} else {
				// A name that is only whitespace passes the empty check and is trimmed to "".
				_name = _name.trim();
				_phoneNumber = dataIntent.getStringExtra(_activity.getResources().getString(R.string.str_phone));
				if (_phoneNumber == null) {
					_listener.onAccountConnectionError(AccountType.PHONE);
				} else {
					_phoneNumber = _phoneNumber.trim();
					// The check runs on the trimmed value, e.g. " +15550100 " becomes "+15550100"
					// and passes. On rejection the number is reset so isConnected stays false.
					if (!PhoneNumberUtils.isGlobalPhoneNumber(_phoneNumber)) {
						_phoneNumber = null;
						_listener.onAccountConnectionError(AccountType.PHONE);
					} else {
						if (_listener != null) {
							// The listener hears of the connection before storeData commits the
							// values.
							_listener.onAccountConnected(AccountType.PHONE);
						}
						storeData();
					}
				}
			}
		}
    }
    
	private void storeData() {
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.putString("phone_number", _phoneNumber);
		editor.putString("phone_name", _name);
		
		// commit writes synchronously before returning.
		editor.commit();
	}

	private void loadData() {
		_phoneNumber = _sharedPreferences.getString("phone_number", null);
		_name = _sharedPreferences.getString("phone_name", null);
	}

	private void clearData() {
		_phoneNumber = null;
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.remove("phone_number");
		editor.remove("phone_name");
		editor.commit();
	}

	/**
	 * The popup gets a title, two field hints (name, then phone) that also serve as the result
	 * keys, and two error messages.
	 */
	private void openInputPoup() {
		Intent intent;
		intent = new Intent(_activity, InputPopupActivity.class);
		ArrayList<CharSequence> hints = new ArrayList<CharSequence>();
		hints.add(_activity.getResources().getString(R.string.str_name));
		hints.add(_activity.getResources().getString(R.string.str_phone));

		ArrayList<CharSequence> errorMessages = new ArrayList<CharSequence>();
		errorMessages.add(_activity.getResources().getString(R.string.str_somthing_is_empty));
		errorMessages.add(_activity.getResources().getString(R.string.str_invalid_phone));

		intent.putExtra("title", _activity.getResources().getString(R.string.str_my_phone));
		intent.putCharSequenceArrayListExtra("names_array", hints);
		intent.putCharSequenceArrayListExtra("errors_array", errorMessages);

		_activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
