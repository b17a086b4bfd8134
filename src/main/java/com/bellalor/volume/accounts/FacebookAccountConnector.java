/*
 * Wraps the Facebook SDK Session to log in, request publish permissions, post status updates and
 * fetch the user's id and name. connect() opens or reuses the active session. Its status changes
 * pass through _facebookStatusCallback into onSessionStateChange. That method either settles a
 * pending permission request, tracked in _lastAction, or loads the user profile with a "me"
 * request, and the outcome goes to the listener. Only the user id is saved to preferences.
 * connect() must run before execute() or disconnect(), since it supplies the activity and the
 * preferences. onActivityResult must receive each FacebookActivityResult so the session can finish
 * its login and permission flows.
 */
package com.bellalor.volume.accounts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.AccountConnector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FacebookAccountConnector implements AccountConnector
{
	public static final String TAG = "FacebookAccountConnector";
	/**
	 * The %s is filled with the user id in getProfileImageUrl.
	 */
	public static final String PROFILE_IMAGE_URL = "https://graph.facebook.com/%s/picture?style=large";
	private AccountConnectionListener _listener;

	// Facebook properties 
	private String _facebookUserId;
	private String _facebookUsername;
	private String _realName;
	private String _accessToken;
	
	// Facebook publish perms
	public static final String PERMISSION_PUBLISH_STREAM = "publish_actions";
	public static final String PERMISSION_FRIENDS_LISTS = "user_friends";
	public static final String PERMISSION_BIRTHDAY = "user_birthday";

	private Session _currentFacebookSession;
	
	// Facebook activity results
	public static final int ACTIVITY_RESULT_LOGIN = 0;
	public static final int ACTIVITY_RESULT_PERMISSIONS = 1;
	
	// Shared preferences for local storage
	private SharedPreferences _sharedPreferences;

	// Facebook actions
	public static final int ACTION_UPDATE_STATUS = 10;
	public static final int ACTION_REQUEST_PUBLISH_PERMISSIONS = 11;
	public static final int ACTION_CHECK_PUBLISH_PERMISSIONS = 12;
	/**
	 * Remembers the last action run by execute, so onSessionStateChange can tell whether an opened
	 * state answers a permission request. It is reset to -1 once that request is reported.
	 */
	private int _lastAction;
	private boolean _allowUi;
	
	private Activity _activity;

	@Override
	public void setAccountConnectionListener(AccountConnectionListener listener) 
	{
		_listener = listener;
	}
	
	@Override
	public void connect(Activity activity, boolean allowUi) 
	{
		_activity = activity;
		_allowUi = allowUi;

		// Get shared preferences if we haven't already
		if (_sharedPreferences == null)
		{
			_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		}
		
		// Get current session
		Session currentSession = Session.getActiveSession();

		// Without UI, the cached user id is restored first so getUserId has a value before any
		// network call.
		if (!allowUi)
		{
			loadData();
		}
		
		// A closed session cannot be reopened, so it is treated like no session and a fresh one is
		// created.
		if (currentSession != null && currentSession.getState().isClosed())
		{
			currentSession = null;
		}
		
		// Create a new session
		if (currentSession == null)
		{
			currentSession = new Session(activity);
			Session.setActiveSession(currentSession);
			_currentFacebookSession = currentSession;
			
			// CREATED means no cached token. With UI allowed, login opens for publish and asks for
			// all three permissions. Without UI, the session is closed and the listener is told
			// initialization is finished without a login.
			if(currentSession.getState().equals(SessionState.CREATED))
			{
				if (allowUi)
				{
					Session.OpenRequest openRequest = new Session.OpenRequest(_activity);
					openRequest.setPermissions(PERMISSION_PUBLISH_STREAM, PERMISSION_BIRTHDAY, PERMISSION_FRIENDS_LISTS);
					
					currentSession.addCallback(new Session.StatusCallback() 
					{
	                    @Override
	                    public void call(Session session, SessionState state, Exception exception) 
	                    {
	                        _facebookStatusCallback.call(session, state, exception);
	                    }
	                });
					
					currentSession.openForPublish(openRequest);
				}
				else
				{
					_currentFacebookSession = null;
					currentSession.close();
					_listener.onAccountInitialized(AccountType.FACEBOOK);
				}
            }
            else if (currentSession.getState().equals(SessionState.CREATED_TOKEN_LOADED))
            {
            	currentSession.openForRead(new Session.OpenRequest(activity).setCallback(_facebookStatusCallback));
            }
       }
		else
		{
			// An existing session that is already open is reused and the profile is refreshed. Any
			// other state leaves things as they are.
			if (currentSession.getState() == SessionState.OPENED)
			{
				_currentFacebookSession = currentSession;
				loadFacebookUserInfo();
			}
		}
	}

	@Override
	public void disconnect() 
	{
		Session session = Session.getActiveSession();
		
	    // Expects an active session to exist; it is closed and its cached token is wiped.
	    if (!session.isClosed()) 
	    {
	    	session.closeAndClearTokenInformation();
	    }

	    _currentFacebookSession = null;  
	    
	    clearData();

	    if (_listener != null)
		{
			_listener.onAccountDisconnected(AccountType.FACEBOOK);
		}
	}
	

	@Override
	public void execute(int action, Bundle params, Activity activity)
	{
		switch (action)
		{
			case ACTION_UPDATE_STATUS:
				_lastAction = ACTION_UPDATE_STATUS;
				String statusText = params.getString("text");
				
				updateStatus(statusText);
			break;
			
			case ACTION_REQUEST_PUBLISH_PERMISSIONS:
				_lastAction = ACTION_REQUEST_PUBLISH_PERMISSIONS;
				// Falls back to the SDK's active session when connect() did not set one.
				if (_currentFacebookSession == null)
				{
					_currentFacebookSession = Session.getActiveSession();
				}
				if (!hasPublishPermissions())
				{
					List<String> permissions = new ArrayList<String>();
					permissions.add(PERMISSION_PUBLISH_STREAM);
					permissions.add(PERMISSION_BIRTHDAY);
					permissions.add(PERMISSION_FRIENDS_LISTS);

					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, permissions);
					
					if (_currentFacebookSession == null)
					{
						_currentFacebookSession = Session.getActiveSession();
					}
					_currentFacebookSession.requestNewPublishPermissions(newPermissionsRequest);
				}
				else
				{
					// The permission is already granted, so success is reported at once and no
					// request is made.
					_listener.onAccountActionExecuted(AccountType.FACEBOOK, ACTION_REQUEST_PUBLISH_PERMISSIONS, null);
				}
			break;
				
			case ACTION_CHECK_PUBLISH_PERMISSIONS:
				_lastAction = ACTION_CHECK_PUBLISH_PERMISSIONS;
				// The answer is carried in a "success" boolean within the bundle.
				Bundle dataBundle = new Bundle();
				if (hasPublishPermissions())
				{
					dataBundle.putBoolean("success", true);
					_listener.onAccountActionExecuted(AccountType.FACEBOOK, ACTION_CHECK_PUBLISH_PERMISSIONS, dataBundle);
				}
				else
				{
					dataBundle.putBoolean("success", false);
					_listener.onAccountActionExecuted(AccountType.FACEBOOK, ACTION_CHECK_PUBLISH_PERMISSIONS, dataBundle);
				}
			
			break;
		}
	}
	
	@Override
	public void execute(int action, Bundle params)
	{
		// Uses the activity stored by the most recent connect().
		execute(action, params, _activity);
	}
	
	private boolean hasPublishPermissions()
	{
		// Only publish_actions decides the result; the birthday and friends permissions are not
		// checked.
		List<String> permissions = _currentFacebookSession.getPermissions();
		
		Iterator<String>permissionsIterator = permissions.iterator();
		while (permissionsIterator.hasNext())
		{
			if (permissionsIterator.next().equals(PERMISSION_PUBLISH_STREAM))
			{
				return true;
			}
		}
		return false;
	}

	private void updateStatus(final String statusText)
	{
		
		// Runs asynchronously; the callback reports success or failure to the listener after the
		// server responds.
		final Request request = Request.newStatusUpdateRequest(_currentFacebookSession, statusText, new Request.Callback() 
		{
			@Override
			public void onCompleted(Response response) 
			{
				if (response.getError() == null)
				{
					_listener.onAccountActionExecuted(AccountType.FACEBOOK, ACTION_UPDATE_STATUS, null);
				}
				else
				{
					Log.e(TAG, "Facebook Status Update Error: " + response.getError().getErrorMessage());
					_listener.onAccountActionFailed(AccountType.FACEBOOK, ACTION_UPDATE_STATUS, null);
				}
			}
		});
		request.executeAsync();
	}
	
	@Override
	public String get(String dataType)
	{
		// this is not supported by FacebookConnector
		return null;
	}
	
	@Override
	public boolean isConnected()
	{
		if (_currentFacebookSession == null)
		{
			return false;
		}
		
		return _currentFacebookSession.isOpened();
	}
	
	@Override
	public String getUserId()
	{
		return _facebookUserId;
	}

	@Override
	public String getUsername()
	{
		return _facebookUsername;
	}

	@Override
	public String getRealName() 
	{
		return _realName;
	}

	@Override
	public String getProfileImageUrl() 
	{
		return String.format(PROFILE_IMAGE_URL, getUserId());
	}

	@Override
	public String getAccessToken() 
	{
		return _accessToken;
	}

	private void storeData()
	{
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.putString("facebook_user_id", _facebookUserId);
		editor.commit();
	}

	private void loadData()
	{
		// Defaults to an empty string when no id was saved.
		_facebookUserId = _sharedPreferences.getString("facebook_user_id", "");
	}
	
	private void clearData()
	{
		SharedPreferences.Editor editor = _sharedPreferences.edit();
		editor.remove("facebook_user_id");
		editor.commit();
	}
	
	private Session.StatusCallback _facebookStatusCallback = new Session.StatusCallback() 
	{
		@Override
		public void call(Session session, SessionState state,	Exception exception) 
		{
			onSessionStateChange(session, state, exception);
		}
	};
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) 
	{
		if (exception != null)
		{
			Log.e(TAG, "FacebookConnector Exception: " + exception.getMessage());
		}
		
        // Tracks whichever session fired the callback, so the later checks and requests use it.
        if (session != _currentFacebookSession) 
        {
        	_currentFacebookSession = session;
        }
        
        // An opened state after a permission request settles that request with success or failure.
        // Otherwise it is a login, and the profile is loaded.
        if (state.isOpened())
        {
            if (_lastAction == ACTION_REQUEST_PUBLISH_PERMISSIONS && hasPublishPermissions())
            {
            	_listener.onAccountActionExecuted(AccountType.FACEBOOK, ACTION_REQUEST_PUBLISH_PERMISSIONS, null);
            	_lastAction = -1;
            }
            else if (_lastAction == ACTION_REQUEST_PUBLISH_PERMISSIONS)
            {
            	_listener.onAccountActionFailed(AccountType.FACEBOOK, ACTION_REQUEST_PUBLISH_PERMISSIONS, null);
            	_lastAction = -1;
            }
            else
            {
            	loadFacebookUserInfo();
            }
        } 
        else if (state.isClosed()) 
        {
        	// A closed session is reported only when an exception came with it. Without UI,
        	// initialization is also signalled so a silent start still completes.
        	_currentFacebookSession = null;
        	if (exception != null)
        	{
        		_listener.onAccountConnectionError(AccountType.FACEBOOK);
        		if (!_allowUi)
        		{
        			_listener.onAccountInitialized(AccountType.FACEBOOK);
        		}
        	}
        }
    }
	
	private void loadFacebookUserInfo() 
	{
        if (_currentFacebookSession == null || !_currentFacebookSession.isOpened()) 
        {
            return;
        }
        
        _accessToken = _currentFacebookSession.getAccessToken();

        Request request = Request.newMeRequest(_currentFacebookSession, new Request.GraphUserCallback() 
        {
            @Override
            public void onCompleted(GraphUser me, Response response) 
            {
                // Drops responses that belong to a session that has since been replaced.
                if (response.getRequest().getSession() == _currentFacebookSession) 
                {
                    if (me == null)
                    {
                    	_listener.onAccountConnectionError(AccountType.FACEBOOK);

                    	if (!_allowUi)
            			{
                    		_listener.onAccountInitialized(AccountType.FACEBOOK);
            			}
                    }
                    else
                    {
                    	_realName = me.getName();
                    	_facebookUserId = me.getId();
                    	// The username is set to the numeric user id.
                    	_facebookUsername = _facebookUserId;
                    	
                    	// Saves only the id, which loadData restores on the next connect() without
                    	// UI.
                    	storeData();
                    	
                    	// notify listener
                    	if (_listener != null)
            			{
            				_listener.onAccountConnected(AccountType.FACEBOOK);
            			}
                    	
                    	if (!_allowUi)
            			{
            				_listener.onAccountInitialized(AccountType.FACEBOOK);
            			}
                    }
                }
            }
        });
        request.executeAsync();
    }

	@Override
	public void onActivityResult(Activity activity, int type, Object data)
	{
		// data must be a FacebookActivityResult, or the cast throws. The request code, result code
		// and intent are forwarded so the session can finish the pending flow.
		FacebookActivityResult result = (FacebookActivityResult)data;
		if (_currentFacebookSession != null)
		{
			_currentFacebookSession.onActivityResult(activity, result.getRequestCode(), result.getResultCode(), result.getData());
		}
	}

}
