// Stand-in for the Rdio Android SDK's RdioApiCallback: the answer to one web service call.
package com.rdio.android.api;

import org.json.JSONObject;

public interface RdioApiCallback {
	void onApiSuccess(JSONObject result);

	void onApiFailure(String methodName, Exception e);
}
