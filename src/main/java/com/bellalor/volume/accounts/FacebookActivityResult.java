package com.bellalor.volume.accounts;

import android.content.Intent;

/**
 * The arguments of an activity result for the Facebook login, passed through AccountsManager to
 * FacebookAccountConnector.
 */
public class FacebookActivityResult
{
	private int _requestCode;
	private int _resultCode;
	private Intent _data;

	/**
	 * Holds the values as given; data may be null, as activity results can carry no intent.
	 */
	public FacebookActivityResult(int requestCode, int resultCode, Intent data)
	{
		_requestCode = requestCode;
		_resultCode = resultCode;
		_data = data;
	}

	public int getRequestCode()
	{
		return _requestCode;
	}

	public int getResultCode()
	{
		return _resultCode;
	}

	public Intent getData()
	{
		return _data;
	}
}
