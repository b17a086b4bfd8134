/*
 * Holds what APICommunicator needs to send one call, and what the listener gets back to identify
 * it. That is the HTTP method constant, the URL, the request type, a Bundle of extras, form params
 * and an optional multipart body.
 */
package com.bellalor.volume.network;

import android.os.Bundle;

import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.network.multipart.MultipartEntity;

import java.util.List;

import org.apache.http.NameValuePair;

public class APIRequest {

	private RequestType _type;
	private Bundle _params;
	private String _url;
	private List<NameValuePair> _queryParams; 
	/**
	 * Should be APICommunicator.REQUEST_TYPE_GET or REQUEST_TYPE_POST; any other value makes query
	 * send nothing.
	 */
	private int _httpMethod;
	private MultipartEntity _multipartEntity;
	
	public APIRequest(int httpMethod, String url, RequestType type, Bundle params, List<NameValuePair> queryParams) {
		_type = type;
		_params = params;
		_httpMethod = httpMethod;
		_url = url;
		_queryParams = queryParams;
	}
	
	/**
	 * Must be set before the request is passed to query. Once set, it is sent in place of any form
	 * params.
	 */
	public void setMultipartEntity(MultipartEntity multipartEntity) {
		_multipartEntity = multipartEntity;
	}
	
	public MultipartEntity getMultipartEntity() {
		return _multipartEntity;
	}
	
	public RequestType getType() {
		return _type;
	}
	
	public Bundle getParams() {
		return _params;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public int getHttpMethod() {
		return _httpMethod;
	}
	
	public List<NameValuePair> getQueryParams() {
		return _queryParams;
	}

}
