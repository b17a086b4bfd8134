/*
 * Turns the JSON reply to a transaction request into a read-only result. The constructor copies
 * the success flag, the texts and the raw error code, then maps that code to a
 * TransactionErrorCode through setErrorCode. The getters only read fields set there, so a model
 * built from null reports false for success and null for every object field.
 */
package com.bellalor.volume.models;

import com.bellalor.volume.enums.TransactionErrorCode;

import org.json.JSONObject;

public class ProcessTransactionModel {

	public static final String TAG = "ProcessTransactionModel";

	private boolean _success;
	private String _subTitle;
	private String _message;
	/**
	 * The raw code is kept next to the mapped enum, so callers can still see which server code was
	 * folded into UNEXPECTED_ERROR or UNKNOWN_ERROR.
	 */
	private String _errorCodeString;
	private String _facebookBrag;
	private String _twitterBrag;
	/**
	 * Null whenever the reply has no error_code key, so callers must check for null before
	 * switching on it.
	 */
	private TransactionErrorCode _errorCode;

	public boolean getSuccess() {
		return _success;
	}

	public String getSubTitle() {
		return _subTitle;
	}

	public String getMessage() {
		return _message;
	}

	public String getFacebookBragText() {
		return _facebookBrag;
	}

	public String getTwitterBragText() {
		return _twitterBrag;
	}

	public TransactionErrorCode getErrorCode() {
		return _errorCode;
	}

	public String getErrorCodeString() {
		return _errorCodeString;
	}

	public ProcessTransactionModel(JSONObject jsonObject) {
		if (jsonObject != null) {
			_success = jsonObject.optBoolean("success", false);
			_subTitle = jsonObject.optString("sub_title", "");
			_message = jsonObject.optString("message", "");
			// Without a fallback, optString gives an empty string for a missing key, so both brag
			// texts are non-null once a non-null object was parsed.
			_facebookBrag = jsonObject.optString("facebook_brag");
			_twitterBrag = jsonObject.optString("twitter_brag");
			// The null fallback tells a missing code apart from a present one, so setErrorCode
			// runs only when the key exists.
			_errorCodeString = jsonObject.optString("error_code", null);
			if (_errorCodeString != null)
				setErrorCode(_errorCodeString);
		}
	}
	
	/**
	 * Matching ignores case, so "Card_Declined" yields CARD_DECLINED. The four *_save_error codes
	 * all collapse into UNEXPECTED_ERROR. Any string not listed ends in UNKNOWN_ERROR, the same as
	 * "unknown_error", so _errorCode is never null after this runs.
	 */
	private void setErrorCode(String errorCodeString) {
		if (errorCodeString.equalsIgnoreCase("incorrect_number")) {
			_errorCode = TransactionErrorCode.INCORRECT_NUMBER;
		} else if (errorCodeString.equalsIgnoreCase("invalid_number")) {
			_errorCode = TransactionErrorCode.INVALID_NUMBER;
		} else if (errorCodeString.equalsIgnoreCase("invalid_expiry_month")) {
			_errorCode = TransactionErrorCode.INVALID_EXPIRY_MONTH;
		} else if (errorCodeString.equalsIgnoreCase("invalid_expiry_year")) {
			_errorCode = TransactionErrorCode.INVALID_EXPIRY_YEAR;
		} else if (errorCodeString.equalsIgnoreCase("invalid_cvc")) {
			_errorCode = TransactionErrorCode.INVALID_CVC;
		} else if (errorCodeString.equalsIgnoreCase("expired_card")) {
			_errorCode = TransactionErrorCode.EXPIRED_CARD;
		} else if (errorCodeString.equalsIgnoreCase("incorrect_cvc")) {
			_errorCode = TransactionErrorCode.INCORRECT_CVC;
		} else if (errorCodeString.equalsIgnoreCase("incorrect_zip")) {
			_errorCode = TransactionErrorCode.INCORRECT_ZIP;
		} else if (errorCodeString.equalsIgnoreCase("card_declined")) {
			_errorCode = TransactionErrorCode.CARD_DECLINED;
		} else if (errorCodeString.equalsIgnoreCase("missing")) {
			_errorCode = TransactionErrorCode.MISSING;
		} else if (errorCodeString.equalsIgnoreCase("processing_error")) {
			_errorCode = TransactionErrorCode.PROCESSING_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("rate_limit")) {
			_errorCode = TransactionErrorCode.RATE_LIMIT;
		} else if (errorCodeString.equalsIgnoreCase("options_save_error")) {
			_errorCode = TransactionErrorCode.UNEXPECTED_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("transaction_save_error")) {
			_errorCode = TransactionErrorCode.UNEXPECTED_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("card_save_error")) {
			_errorCode = TransactionErrorCode.UNEXPECTED_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("address_save_error")) {
			_errorCode = TransactionErrorCode.UNEXPECTED_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("invalid_request")) {
			_errorCode = TransactionErrorCode.INVALID_REQUEST;
		} else if (errorCodeString.equalsIgnoreCase("auth_error")) {
			_errorCode = TransactionErrorCode.AUTH_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("api_com_error")) {
			_errorCode = TransactionErrorCode.API_COM_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("stripe_error")) {
			_errorCode = TransactionErrorCode.STRIPE_ERROR;
		} else if (errorCodeString.equalsIgnoreCase("unknown_error")) {
			_errorCode = TransactionErrorCode.UNKNOWN_ERROR;
		} else {
			_errorCode = TransactionErrorCode.UNKNOWN_ERROR;
		}
	}
}
