/*
 * Pairs the sent request with its HTTP status and parsed JSON body. APICommunicator builds it only
 * for 200 replies, with a top-level array wrapped under "results".
 */
package com.bellalor.volume.network;

import org.json.JSONObject;

public class APIResponse {

	public APIRequest _request;
	public JSONObject _response;
	public int _responseCode;
	
	public APIResponse(APIRequest request, int responseCode, JSONObject response) {
		_request = request;
		_responseCode = responseCode;
		_response = response;
	}
	
	public APIRequest getRequest() {
		return _request;
	}
	
	public int getResponseCode() {
		return _responseCode;
	}
	
	public JSONObject getResponse() {
		return _response;
	}
	
}
