/*
 * Parses an availability check response into a success flag, a message and an error code kept both
 * as the raw string and as an AvailabilityErrorCode.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.enums.AvailabilityErrorCode;

import org.json.JSONObject;

public class OptionAvailabilityModel
{
	public static final String TAG = "OptionAvailabilitynModel";
	
	private boolean _success;
	public boolean getSuccess()
	{
		return _success;
	}
	
	private String _message;
	public String getMessage()
	{
		return _message;
	}
	
	private AvailabilityErrorCode _errorCode;
	public AvailabilityErrorCode getErrorCode()
	{
		return _errorCode;
	}
	
	private String _errorCodeString;
	public String getErrorCodeString()
	{
		return _errorCodeString;
	}
	
	public OptionAvailabilityModel(JSONObject json)
	{
		if (json == null)
		{
			return;
		}
		
		_success = json.optBoolean("success", false);
		
		_message = json.optString("message", "");
		
		// A null fallback lets an absent "error_code" leave both error fields null, separating "no
		// error given" from an unrecognised code.
		_errorCodeString = json.optString("error_code", null);
		if (_errorCodeString != null)
		{
			setErrorCode(_errorCodeString);
		}
	}
	
	/**
	 * Comparison ignores case. Only "bad_region" maps to BAD_REGION, and every other string, such
	 * as "timeout", maps to UNKNOWN_ERROR.
	 */
	private void setErrorCode(String errorCode)
	{
		if (errorCode.equalsIgnoreCase("bad_region"))
		{
			_errorCode = AvailabilityErrorCode.BAD_REGION;
		}
		else if (errorCode.equalsIgnoreCase("unknown_error"))
		{
			_errorCode = AvailabilityErrorCode.UNKNOWN_ERROR;
		}
		else
		{
			_errorCode = AvailabilityErrorCode.UNKNOWN_ERROR;
		}
	}
}
