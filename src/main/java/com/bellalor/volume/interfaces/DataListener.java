/*
 * Reports data retrieval for a data type and request. Success also says whether the data came from
 * the server, and failure carries a status.
 */
package com.bellalor.volume.interfaces;

import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.network.APIRequest;

public interface DataListener {
	public void onDataRetrieved(DataType type, APIRequest request, boolean fromServer);
	public void onDataRetrievalError(DataType type, APIRequest request, APICommunicatorStatus status);
}
