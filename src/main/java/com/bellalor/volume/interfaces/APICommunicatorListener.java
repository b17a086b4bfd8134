/*
 * Callback contract that receives either an API response or, on failure, the original request with
 * a status, each tagged with its data type.
 */
package com.bellalor.volume.interfaces;

import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.network.APIResponse;

public interface APICommunicatorListener {
	public void onAPICommunicationResponse(DataType type, APIResponse response);
	public void onAPICommunicationError(DataType type, APIRequest request, APICommunicatorStatus status);
}
