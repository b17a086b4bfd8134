/*
 * Runs one HTTP request off the main thread and hands the parsed JSON back to a listener. query
 * reads an APIRequest and picks GET or one of three POST forms; each stores the method and body in
 * fields before execute starts doInBackground. That method builds a fresh client with 15-second
 * timeouts, sends the request, and turns the reply into an APIResponse, or into null with the
 * reason left in _status. onPostExecute then calls the listener on the main thread with either the
 * response, or the type, request and status.
 */
package com.bellalor.volume.network;

import android.os.AsyncTask;

import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.interfaces.APICommunicatorListener;
import com.bellalor.volume.network.multipart.MultipartEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an AsyncTask it can be executed only once, so each instance serves a single request; a second
 * query on the same object fails when execute is called again.
 */
public class APICommunicator extends AsyncTask<String, Void, APIResponse> {
	
	public static final String TAG = "APICommunicator";

	public static final int REQUEST_TYPE_UNKNOWN = 0;
	public static final int REQUEST_TYPE_GET = 1;
	public static final int REQUEST_TYPE_POST = 2;
	
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 15000;
	
	/**
	 * Passed back unchanged to the listener, so it can tell which kind of data the reply belongs
	 * to.
	 */
	private DataType _type;
	private APIRequest _request;
	private DefaultHttpClient _httpClient;
	private APICommunicatorListener _listener;
	/**
	 * Set only on failure paths, so it is meaningful only when the result handed to onPostExecute
	 * is null.
	 */
	private APICommunicatorStatus _status;
	private List<NameValuePair> _params;
	private MultipartEntity _multipartEntity;
	/**
	 * Stays REQUEST_TYPE_UNKNOWN until get or post runs, and doInBackground refuses to run while
	 * it is.
	 */
	private int _httpMethod;
	
	public APICommunicator(DataType type) {
		_type = type;
		_httpMethod = REQUEST_TYPE_UNKNOWN;
	}
	
	public void setListener(APICommunicatorListener listener) {
		_listener = listener;
	}
	
	/**
	 * A request whose method is neither GET nor POST never calls execute, so the listener is never
	 * called. For POST, a request with no params and no multipart body sends no body. Params alone
	 * send a form body. A multipart entity takes the three-argument path whatever the params are.
	 */
	public void query(APIRequest request) {
		_request = request;
		if (_request.getHttpMethod() == REQUEST_TYPE_GET) {
			get(_request.getUrl());
		} else if (_request.getHttpMethod() == REQUEST_TYPE_POST) {
			if (_request.getQueryParams() == null && _request.getMultipartEntity() == null)
				post(_request.getUrl());
			else if (_request.getMultipartEntity() == null)
				post(_request.getUrl(), request.getQueryParams());
			else
				post(_request.getUrl(), request.getQueryParams(), request.getMultipartEntity());
		}
	}
	
	private void get(String url) {
		// Fields are set before execute because doInBackground reads them on the worker thread;
		// the url travels as execute's only argument.
		_httpMethod = REQUEST_TYPE_GET;
		execute(url);
	}
	
	private void post(String url) {
		post(url, null);
	}
	
	private void post(String url, List<NameValuePair> params) {
		_httpMethod = REQUEST_TYPE_POST;
		_params = params;
		execute(url);
	}
	
	private void post(String url, List<NameValuePair> params, MultipartEntity multipart) {
		_httpMethod = REQUEST_TYPE_POST;
		_params = params;
		_multipartEntity = multipart;
		execute(url);
	}
	
	@Override
	protected APIResponse doInBackground(String... url) {
		// Guards against execute being called directly instead of through query.
		if (_httpMethod == REQUEST_TYPE_UNKNOWN)
			throw new IllegalStateException("Unknown request type, use get() or post() methods");
			
		HttpParams httpParameters = new BasicHttpParams();
		
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used. 
		HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		// Only http on port 80, with plain sockets, and https on port 443, with
		// TlsSniSocketFactory, are registered.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", new TlsSniSocketFactory(), 443));
		// The manager keeps a single connection, and the client built on it sends exactly one
		// request for this instance.
		SingleClientConnManager connectionManager = new SingleClientConnManager(httpParameters, schemeRegistry);
		
		_httpClient = new DefaultHttpClient(connectionManager, httpParameters);	// setup a client for the request
		HttpResponse httpResponse = null;
		if (_httpMethod == REQUEST_TYPE_GET)
			httpResponse = executeGet(url);
		else
			httpResponse = executePost(url);
			
		if (httpResponse == null) {
			// the request failed; _status was set while executing it
			return null;
		} else if (httpResponse.getStatusLine().getStatusCode() != 200) {
			_status = APICommunicatorStatus.UNKNOWN_ERROR;
			return null;
		} else {
			InputStream inputStream = null;
			try {
				inputStream = httpResponse.getEntity().getContent();
			} catch (IOException e) {
				_status = APICommunicatorStatus.IO_ERROR;
				e.printStackTrace();
				return null;
			}
			String json = null;
			try {
				// json is UTF-8 by default
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Lines are joined back with "\n", so the text keeps its line breaks. An empty
				// body gives an empty string, which fails both parses below and ends as
				// JSON_PARSE_ERROR.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
				while ((line = reader.readLine()) != null) {
				  sb.append(line + "\n");
				}
				inputStream.close();
				json = sb.toString();
			} catch (Exception e) {
				_status = APICommunicatorStatus.UNKNOWN_ERROR;
				e.printStackTrace();
				return null;
			}
			JSONObject jsonObject = null;
			try{
				jsonObject = new JSONObject(json);
			}catch(JSONException e){
				// Results are sometimes an array, causes
				// problems when creating a JSONObject
				try{
					// A top-level array is wrapped as {"results": [...]}, the key that the paged
					// models read.
					JSONArray jsonArray = new JSONArray(json);
					jsonObject = new JSONObject();
					jsonObject.put("results", jsonArray);
				} catch (JSONException e2) {
					_status = APICommunicatorStatus.JSON_PARSE_ERROR;
					e.printStackTrace();
					return null;
				}
			}
			// The status code is always 200 here, since every other code returned earlier.
			return new APIResponse(_request, httpResponse.getStatusLine().getStatusCode(), jsonObject);
		}
	}
	
	/**
	 * Each catch records a status and falls through to return null, which doInBackground reads as
	 * failure.
	 */
	private HttpResponse executeGet(String... url) {
		HttpGet httpGet = new HttpGet(url[0]);
		HttpResponse httpResponse = null;
		try {
			httpResponse = _httpClient.execute(httpGet);
		} catch (UnsupportedEncodingException e) {
			_status = APICommunicatorStatus.UNSUPPORTED_ENCODING_ERROR;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			_status = APICommunicatorStatus.CLIENT_PROTOCOL_ERROR;
			e.printStackTrace();
		} catch (IOException e) {
			_status = APICommunicatorStatus.IO_ERROR;
			e.printStackTrace();
		}
		return httpResponse;
	}

	private HttpResponse executePost(String... url) {
		HttpPost httpPost = new HttpPost(url[0]);
		HttpResponse httpResponse = null;
		try {
			// When both are present, the multipart entity replaces the form entity, so the params
			// are not sent as a form body.
			if (_params != null)
				httpPost.setEntity(new UrlEncodedFormEntity(_params));
			if (_multipartEntity != null)
				httpPost.setEntity(_multipartEntity);
			httpResponse = _httpClient.execute(httpPost);
		} catch (UnsupportedEncodingException e) {
			_status = APICommunicatorStatus.UNSUPPORTED_ENCODING_ERROR;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			_status = APICommunicatorStatus.CLIENT_PROTOCOL_ERROR;
			e.printStackTrace();
		} catch (IOException e) {
			_status = APICommunicatorStatus.IO_ERROR;
			e.printStackTrace();
		}
		return httpResponse;
	}
	
	@Override
    protected void onPostExecute(APIResponse result) {
        super.onPostExecute(result);
        // Runs on the main thread after doInBackground. With no listener set, the result is
        // dropped. A null result goes to the error callback with the status recorded during the
        // background work.
        if (_listener != null) {
	        if (result == null)
	        	_listener.onAPICommunicationError(_type, _request, _status);
	        else
	        	_listener.onAPICommunicationResponse(_type, result);
        }
    }
	
	private String convertStreamToString(InputStream is) throws Exception {
	    BufferedReader reader = new BufferedReader(
	            new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	        sb.append(line);
	    }
	    is.close();
	    return sb.toString();
	}

}
