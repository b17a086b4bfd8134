/*
 * Connects a Rdio account through the OAuth 1.0a flow of the signpost library. With UI allowed,
 * one background task fetches a request token and an authorization URL, which opens in a browser
 * activity. The host then passes the verifier to onActivityResult, and a second task exchanges it
 * for an access token. A third task builds the Rdio client and calls currentUser. On success that
 * call fills the profile fields, saves the token pair, marks the state CONNECTED and hands the
 * client to PlayerManager. Without UI, loadData rebuilds the client from the saved pair and
 * repeats the currentUser lookup. _state drives isConnected.
 */
package com.bellalor.volume.accounts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.RdioAuthBrowserActivity;
import com.bellalor.volume.enums.AccountConnectorState;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.AccountConnector;
import com.bellalor.volume.managers.PlayerManager;
import com.rdio.android.api.Rdio;
import com.rdio.android.api.RdioApiCallback;
import com.rdio.android.api.RdioListener;

import java.util.LinkedList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RdioAccountConnector implements AccountConnector {
	public static final String TAG = "RdioAccountConnector";

	private static final String APP_KEY = "YOUR_RDIO_APP_KEY";
	private static final String APP_SECRET = "YOUR_RDIO_APP_SECRET";
	
	/**
	 * The key that get() accepts, compared ignoring case.
	 */
	public static final String DATA_STREAM_REGION="getStreamRegion";
	
	/**
	 * Moves to CONNECTING when a UI connect starts, to CONNECTED in storeData, to IDLE on errors,
	 * and back to DISCONNECTED on disconnect.
	 */
	private AccountConnectorState _state = AccountConnectorState.DISCONNECTED;

    private OAuthConsumer _oAuthConsumer;
    private OAuthProvider _oAuthProvider;
    
    private String _iconUrl;
    private String _streamRegion;
    
    private Activity _activity;
    
    private String _userName;
    private String _userId;
    /**
     * Static, so one client is shared across connector instances. RdioGetUserTask builds a new
     * client only when this is null.
     */
    private static Rdio _rdio;
    
	private SharedPreferences _sharedPreferences;

	private AccountConnectionListener _listener;
	private boolean _allowUi;

	@Override
	public void setAccountConnectionListener(AccountConnectionListener listener) {
		_listener = listener;
	}

	@Override
	public void connect(Activity activity, boolean allowUi) {
		// The preferences are fetched again on every connect.
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		_activity = activity;

		if (!allowUi) {
			try {
				// Any exception from loadData sets IDLE. onAccountInitialized fires right after
				// either way, before the async currentUser reply, so isConnected may still be
				// false then.
				loadData();
			}
			catch (Exception e){
				_state= AccountConnectorState.IDLE;
			}
			if (_listener != null) {
				_listener.onAccountInitialized(AccountType.RDIO);
			}
		}
		else {		
	        // A new consumer and provider are made per UI connect. The later tasks read these
	        // fields, so they must exist before onActivityResult runs.
	        _oAuthConsumer = new CommonsHttpOAuthConsumer(APP_KEY,APP_SECRET);
	        _oAuthProvider = new CommonsHttpOAuthProvider(
	                "https://api.rdio.com/oauth/request_token",
	                "https://api.rdio.com/oauth/access_token",
	                "https://www.rdio.com/oauth/authorize/?mode=redirect");
	
	        // In OAuth 1.0a mode the verifier from the browser step is required when the access
	        // token is fetched.
	        _oAuthProvider.setOAuth10a(true);

			_state = AccountConnectorState.CONNECTING;
			_allowUi = allowUi;
	        new RdioAuthenticateTask().execute("callback://rdio");
		}
	}

	@Override
	public void disconnect() {
		clearData();
		// Clearing the static client makes the next RdioGetUserTask build a fresh one.
		_rdio = null;
		_state = AccountConnectorState.DISCONNECTED;
		_listener.onAccountDisconnected(AccountType.RDIO);
	}

	@Override
	public void execute(int type, Bundle bundle, Activity activity) {
		
	}
	@Override
	public void execute(int type, Bundle bundle) {
		
	}

	@Override
	public String get(String type) {
		
		String result = null;
		
		// Any other key returns null.
		if (type.equalsIgnoreCase(DATA_STREAM_REGION)){
			result = _streamRegion;
		}		
		
		return result;
	}

	@Override
	public boolean isConnected() {
		return _state == AccountConnectorState.CONNECTED;
	}

	@Override
	public String getUserId() {
		return _userId;
	}

	@Override
	public String getUsername() {
		return _userName;
	}

	@Override
	public String getRealName() {
		return "Not Implemented";
	}

	@Override
	public String getProfileImageUrl() {
		return _iconUrl;
	}

	@Override
	public String getAccessToken() {
		return null;
	}

	@Override
	public void onActivityResult(Activity activity, int reusltCode, Object data) {
	  // No verifier means the flow stops: the state becomes IDLE and the listener gets an error.
	  if (data == null) {
		  _state = AccountConnectorState.IDLE;
		  _listener.onAccountConnectionError(AccountType.RDIO);
		  return;
	  }
	  // data carries the OAuth verifier returned by the auth browser
	  String verifier = (String)data;
	  
      // The token exchange does network I/O, so it runs in a background task.
      new RdioGetAccessTokenTask().execute(verifier);	  
	}
	
	/**
	 * Besides saving the token pair, this marks the account connected and notifies the listener.
	 * Its only caller is the currentUser success callback.
	 */
	private void storeData(String key, String secret) {
		
		SharedPreferences.Editor editor = _sharedPreferences.edit();
	
		editor.putString("rdio_app_key", key);
		editor.putString("rdio_secret_key", secret);
		
		editor.commit();
		_state = AccountConnectorState.CONNECTED;
		_listener.onAccountConnected(AccountType.RDIO);
	}

	private void loadData() throws Exception {
		
		String key=_sharedPreferences.getString("rdio_app_key", null);
		String secret=_sharedPreferences.getString("rdio_secret_key", null);
		
		// If either value is missing, nothing is built and the state is unchanged.
		if (key!=null && secret!=null){
			 _rdio=new Rdio(APP_KEY,APP_SECRET,key,secret,_activity,new RdioListener() {
				
				@Override
				public void onRdioUserPlayingElsewhere() {
				}
				
				@Override
				public void onRdioReadyForPlayback() {
				}
				
				@Override
				public void onRdioAuthorised(String key, String secret) {
				}
			});
			 // currentUser is asynchronous, so the client is handed to PlayerManager before the
			 // reply arrives. The success path hands it over again.
			 getCurrentUser(key, secret);
			 PlayerManager.getInstance().setRdioInstance(_rdio);
		}
		
	}

	private void clearData() {
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.remove("rdio_app_key");
		editor.remove("rdio_secret_key");
		editor.commit();
	}	
	
	class RdioGetAccessTokenTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Only a true result moves on to fetching the user. A false result is only logged, and the
		 * state stays CONNECTING.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result){
				new RdioGetUserTask().execute();
			}
		}

		@Override
		protected Boolean doInBackground(String... oauth) {
			try {
				// On success the consumer holds the access token and secret, which RdioGetUserTask
				// reads.
				_oAuthProvider.retrieveAccessToken(_oAuthConsumer, oauth[0]);
				return true;
			}
			catch (OAuthMessageSignerException ose) {
				Log.e(TAG, "Exception signing message");
				ose.printStackTrace();
			}
			catch (OAuthExpectationFailedException oef) {
				Log.e(TAG, "Required parameters not set");
				oef.printStackTrace();
			}
			catch (OAuthCommunicationException oce) {
				Log.e(TAG, "Server communication failed");
				oce.printStackTrace();
			}
			catch (OAuthNotAuthorizedException nae) {
				Log.e(TAG, "Not Authorized");
				nae.printStackTrace();
			}
			// Reached only after one of the OAuth exceptions has been caught and logged.
			return false;
		}
	}

	private class RdioAuthenticateTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPostExecute(String result) {
            // A null URL means one of the OAuth exceptions in doInBackground was caught.
            if (result == null) {
				_state = AccountConnectorState.IDLE;
                _listener.onAccountConnectionError(AccountType.RDIO);
            }
            else {
				// The browser opens only when an activity is held and UI is allowed. Otherwise the
				// attempt is reported as an error.
				if (_activity != null && _allowUi) {
					Intent intent = new Intent(VolumeApplication.APPLICATION, RdioAuthBrowserActivity.class);
					intent.putExtra("url", result);
					_activity.startActivity(intent);
				}
				else if (_listener != null) {
					_state = AccountConnectorState.IDLE;
					_listener.onAccountConnectionError(AccountType.RDIO);
				}
            }
        }

        @Override
        protected String doInBackground(String... callbackUrl) {
            String url = null;
            try {
                // Returns the authorization URL carrying the request token, and records the token
                // in the consumer for the later exchange.
                url = _oAuthProvider.retrieveRequestToken(_oAuthConsumer, callbackUrl[0]);
            }
            catch (OAuthMessageSignerException ose) {
            	Log.e(TAG, "Exception signing message");
            	ose.printStackTrace();
            }
            catch (OAuthExpectationFailedException oef) {
            	Log.e(TAG, "Required parameters not set");
            	oef.printStackTrace();
            }
            catch (OAuthCommunicationException oce) {
            	Log.e(TAG, "Server communication failed");
            	oce.printStackTrace();
            }
            catch (OAuthNotAuthorizedException nae) {
            	Log.e(TAG, "Not Authorized");
            	nae.printStackTrace();
            }
            return url;
        }
    }

	private void getCurrentUser(final String key, final String secret) {
		 List<NameValuePair> params = new LinkedList<NameValuePair>();
		 // Asks for the extra fields that onApiSuccess reads.
		 params.add(new BasicNameValuePair("extras","key,username,icon250,streamRegion"));
		 _rdio.apiCall("currentUser", params, new RdioApiCallback() {
			 
	            @Override
	            public void onApiSuccess(JSONObject result) {
	            	try {
	            		JSONObject userObject = result.getJSONObject("result");
	            		_userId = userObject.optString("");
	            		// optString returns an empty string rather than throwing when a field is
	            		// absent.
	            		_userName = userObject.optString("username");
	            		_iconUrl = userObject.optString("icon250");
	            		_streamRegion = userObject.optString("streamRegion");
	            		// Saving here is what sets CONNECTED and fires onAccountConnected.
	            		storeData(key, secret);
	            		
	            		PlayerManager.getInstance().setRdioInstance(_rdio);
	            		
	            	}
	            	catch (Exception e) {
	            		Log.e(TAG, "Failed to handle JSONObject: ", e);
	            	}
	           }

	           @Override
	           public void onApiFailure(String methodName, Exception e) {
	        	   Log.d(TAG, "getCUrrentUser api failure: " + e.getMessage());
					// An API failure moves the state to IDLE and reports an error, for both the UI
					// flow and the reload path.
					_state = AccountConnectorState.IDLE;
                   _listener.onAccountConnectionError(AccountType.RDIO);
	           }
	  });
   }
	class RdioGetUserTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
		}

		@Override
		protected Void doInBackground(Void... voids) {
			
			// An existing client, for example one built by loadData, is reused as it is.
			if (_rdio == null){
				_rdio = new Rdio(APP_KEY,APP_SECRET,_oAuthConsumer.getToken(),
										  _oAuthConsumer.getTokenSecret(),_activity,new RdioListener() {
					
	  				@Override
	  				public void onRdioUserPlayingElsewhere() {
	  				}

	  				@Override
	  				public void onRdioReadyForPlayback() {
	  				}

	  				@Override
	  				public void onRdioAuthorised(String key, String secret) {
	  				}
	  	  		});
	  		}
	      	// Looks up the user with the consumer's access token pair, which storeData saves if
	      	// the lookup succeeds.
	      	getCurrentUser(_oAuthConsumer.getToken(),_oAuthConsumer.getTokenSecret());
	        return null;
		}
	}		   
}
