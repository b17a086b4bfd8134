// Stand-in for the Facebook SDK 3.x Response: the outcome of one Request.
package com.facebook;

public class Response {
	private final Request _request;
	private final FacebookRequestError _error;

	Response(Request request, FacebookRequestError error) {
		_request = request;
		_error = error;
	}

	public Request getRequest() {
		return _request;
	}

	public FacebookRequestError getError() {
		return _error;
	}
}
