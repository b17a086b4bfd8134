// Stand-in for the Facebook SDK 3.x FacebookRequestError: why a Graph request failed.
package com.facebook;

public class FacebookRequestError {
	private final String _errorMessage;

	FacebookRequestError(String errorMessage) {
		_errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}
}
