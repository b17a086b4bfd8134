/*
 * Links the app to a Twitter account through the twitter4j library, then posts tweets and retweets
 * for it and reports results to an AccountConnectionListener. connect either re-checks a token
 * pair saved in default SharedPreferences or, when UI is allowed, starts the OAuth browser flow,
 * and onActivityResult later brings the verifier back. The login runs as a chain of AsyncTasks
 * (request token, access token, user lookup), each starting the next from onPostExecute, and
 * storeData ends it by saving the token and marking the connector CONNECTED. The inner helper and
 * the tasks share the outer _twitter client and _state, so whichever step last rebinds _twitter
 * decides which credentials later actions use.
 */
package com.bellalor.volume.accounts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.TwitterAuthBrowserActivity;
import com.bellalor.volume.enums.AccountConnectorState;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.AccountConnector;
import com.bellalor.volume.managers.AppSettingsManager;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterAccountConnector implements AccountConnector {
	public static final String TAG = "TwitterAccountConnector";
	private Activity _activity;
	private boolean _allowUi;
	private String _realName;
	private String _username;
	private String _userId;
	private String _profileImageUrl;
	private Twitter _twitter;
	private TwitterUtil _twitterUtil;
	private SharedPreferences _sharedPreferences;
	private AccessToken _accessToken;
	/**
	 * Goes to CONNECTING when the browser flow starts, to CONNECTED in storeData, to DISCONNECTED
	 * in disconnect, and back to IDLE on failures; connect ignores calls while CONNECTING or
	 * CONNECTED.
	 */
	private AccountConnectorState _state;
	private AccountConnectionListener _listener;

	public static final int ACTION_TWEET = 0;
	public static final int ACTION_RETWEET = 1;
	
	/**
	 * Holds the consumer credentials, the factory built from them and a cached request token; it
	 * has no client field of its own, so its writes to _twitter replace the enclosing connector's
	 * client.
	 */
	private final class TwitterUtil {
		private RequestToken _requestToken;
		private TwitterFactory _twitterFactory;
		private String _consumerKey;
		private String _consumerSecret;

		public TwitterUtil() {
		}

		public void initialize(String consumerKey, String consumerSecret) {
			_consumerKey = consumerKey;
			_consumerSecret = consumerSecret;

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setOAuthConsumerKey(consumerKey);
			cb.setOAuthConsumerSecret(consumerSecret);

			Configuration conf = cb.build();

			_twitterFactory = new TwitterFactory(conf);
			_twitter = _twitterFactory.getInstance();
		}

		public void setTwitterFactory(AccessToken token) {
			// Rebinds the outer client to the given user token, after which tweets and user
			// lookups act as that user.
			_twitter = _twitterFactory.getInstance(token);
		}

		public TwitterFactory getTwitterFactory() {
			return _twitterFactory;
		}

		public Twitter getTwitter() {
			return _twitter;
		}

		public RequestToken getRequestToken() {
			if (_consumerKey == null) {
				throw new IllegalStateException("Twitter util has not been initialized");
			}

			// The request token is fetched once and reused, so the access-token step pairs the
			// verifier with the token whose URL the user opened; only a new TwitterUtil, as in
			// disconnect, clears it.
			if (_requestToken == null) {
				try {
					_requestToken = _twitterFactory.getInstance().getOAuthRequestToken("callback://volume");
				} catch (TwitterException e) {
					// Error code -1 also wipes the saved token pair; on any failure the token
					// stays unset, so the next call fetches again.
					if (e.getErrorCode() == -1) {
						clearData();
					}

					_state = AccountConnectorState.IDLE;
					return null;
				}
			}

			return _requestToken;
		}
	}

	private class TwitterAuthenticateTask extends AsyncTask<String, String, RequestToken> {
		@Override
		protected void onPostExecute(RequestToken result) {
			// A null token means getRequestToken failed; with UI off the listener also gets
			// onAccountInitialized, as in every failure branch of these tasks.
			if (result == null) {
				_state = AccountConnectorState.IDLE;
				_listener.onAccountConnectionError(AccountType.TWITTER);

				if (!_allowUi) {
					_listener.onAccountInitialized(AccountType.TWITTER);
				}
			} else {
				// The auth URL opens in a browser activity and the verifier returns later through
				// onActivityResult; without an activity the attempt counts as failed.
				if (_activity != null && _allowUi) {
					Intent i = new Intent(VolumeApplication.APPLICATION, TwitterAuthBrowserActivity.class);
					i.putExtra("url", result.getAuthenticationURL());
					_activity.startActivity(i);
				} else if (_listener != null) {
					_state = AccountConnectorState.IDLE;
					_listener.onAccountConnectionError(AccountType.TWITTER);

					if (!_allowUi) {
						_listener.onAccountInitialized(AccountType.TWITTER);
					}
				}
			}
		}

		@Override
		protected RequestToken doInBackground(String... params) {
			return _twitterUtil.getRequestToken();
		}
	}

	class TwitterGetAccessTokenTask extends AsyncTask<String, String, AccessToken> {
		@Override
		protected void onPostExecute(AccessToken result) {
			if (result != null) {
				_accessToken = result;

				TwitterGetUserTask task = new TwitterGetUserTask();
				task.execute(result);
			} else {
				_state = AccountConnectorState.IDLE;
				_listener.onAccountConnectionError(AccountType.TWITTER);

				if (!_allowUi) {
					_listener.onAccountInitialized(AccountType.TWITTER);
				}
			}
		}

		@Override
		protected AccessToken doInBackground(String... params) {
			// Stays null for a null or empty verifier or a failed exchange, and onPostExecute
			// turns that into a connection error.
			AccessToken token = null;

			Twitter twitter = _twitterUtil.getTwitter();
			// Returns the token cached by the authenticate step, so this must run after
			// TwitterAuthenticateTask on the same TwitterUtil.
			RequestToken reqToken = _twitterUtil.getRequestToken();

			if (params[0] != null && !params[0].equals("")) {
				try {
					token = twitter.getOAuthAccessToken(reqToken, params[0]);
				} catch (TwitterException e) {
				}
			}

			return token;
		}
	}

	/**
	 * Confirms a token by looking up its user and returns the token only if the lookup succeeds;
	 * both the stored-token and the fresh-login paths end here.
	 */
	class TwitterGetUserTask extends AsyncTask<AccessToken, String, AccessToken> {
		@Override
		protected void onPostExecute(AccessToken token) {
			if (token == null) {
				_state = AccountConnectorState.IDLE;
				_listener.onAccountConnectionError(AccountType.TWITTER);

				if (!_allowUi) {
					_listener.onAccountInitialized(AccountType.TWITTER);
				}
			} else {
				// storeData marks the connector CONNECTED and notifies the listener before
				// onAccountInitialized is sent.
				storeData(token);

				if (!_allowUi) {
					_listener.onAccountInitialized(AccountType.TWITTER);
				}
			}
		}

		@Override
		protected AccessToken doInBackground(AccessToken... params) {
			AccessToken accessToken = null;

			try {
				if (params[0] != null) {
					// Uses the user id the access token carries; the profile fields are written on
					// this background thread and read later through the getters.
					User user = _twitter.showUser(params[0].getUserId());
					_username = user.getScreenName();
					_realName = user.getName();
					_userId = String.valueOf(user.getId());
					_profileImageUrl = user.getOriginalProfileImageURL();

					accessToken = params[0];
				}
			} catch (TwitterException e) {
			}

			return accessToken;
		}
	}

	/**
	 * Simple constructor
	 */
	public TwitterAccountConnector() {
		AppSettingsManager appSettings = AppSettingsManager.getInstance();

		_twitterUtil = new TwitterUtil();
		_twitterUtil.initialize(appSettings.getTwitterConsumerKey(), appSettings.getTwitterConsumerSecret());

		// The client starts with consumer credentials only; loadData binds a user token later.
		_state = AccountConnectorState.IDLE;
	}

	/* (non-Javadoc)
	 * @see com.bellalor.volume.interfaces.AccountConnector#setAccountConnectionListener(com.bellalor.volume.interfaces.AccountConnectionListener)
	 */
	@Override
	public void setAccountConnectionListener(AccountConnectionListener listener) {
		_listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.bellalor.volume.interfaces.AccountConnector#connect(android.app.Activity, boolean)
	 */
	@Override
	public void connect(Activity activity, boolean allowUi) {
		// Preferences are captured before the state check because storeData, clearData and
		// loadData all read this field.
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());

		if (_state == AccountConnectorState.CONNECTING || _state == AccountConnectorState.CONNECTED) {
			return;
		}

		// Without UI only a previously saved token pair is tried, and state stays IDLE until the
		// user lookup succeeds.
		if (!allowUi) {
			try {
				loadData();
			} catch (TwitterException ex) {
				_state = AccountConnectorState.IDLE;
			}
		} else {
			_state = AccountConnectorState.CONNECTING;

			_allowUi = allowUi;
			_activity = activity;

			TwitterAuthenticateTask task = new TwitterAuthenticateTask();
			task.execute();
		}
	}

	/**
	 * Disconnect the application from the user's account by clearing any account data stored locally and initialize a new TwitterUtil.
	 */
	public void disconnect() {
		clearData();

		// A fresh TwitterUtil drops the cached request token and rebinds the client to consumer
		// credentials only, so a later login starts over.
		_twitterUtil = new TwitterUtil();

		AppSettingsManager appSettings = AppSettingsManager.getInstance();
		_twitterUtil.initialize(appSettings.getTwitterConsumerKey(), appSettings.getTwitterConsumerSecret());

		_state = AccountConnectorState.DISCONNECTED;

		_listener.onAccountDisconnected(AccountType.TWITTER);
	}

	/**
	 * Check if the application account is linked to a Twitter account.
	 */
	public boolean isConnected() {
		return _state == AccountConnectorState.CONNECTED;
	}

	/**
	 * Keyed meta-data is not supported for Twitter; always returns null.
	 */
	public String get(String key) {
		return null;
	}

	public String getUserId() {
		return _userId;
	}

	public String getUsername() {
		return _username;
	}

	public String getRealName() {
		return _realName;
	}

	public String getAccessToken() {
		// Joins token and secret with a double bar, e.g. token A and secret B give A||B; it needs
		// a token from loadData or a completed login first.
		return _accessToken.getToken() + "||" + _accessToken.getTokenSecret();
	}

	public String getProfileImageUrl(){
		return _profileImageUrl;
	}
	
	@Override
	public void execute(int action, Bundle params, Activity activity) {

	}

	@Override
	public void execute(final int action, final Bundle params) {
		// The network call runs off the UI thread and results come back in onPostExecute; failure
		// details go into the same bundle under "error".
		AsyncTask<Void, Boolean, Boolean> task = new AsyncTask<Void, Boolean, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... arg0) {
				boolean success = true;

				switch (action) {
				case ACTION_TWEET:
					String msgText = params.getString("text");

					// A null or empty text fails without any network call.
					if (msgText == null || msgText.equals("")) {
						params.putString("error", "No text supplied in bundle");
						success = false;
					} else {
						success = handleTweet(params);
					}

					break;
				case ACTION_RETWEET:
					if (!params.containsKey("id")) {
						params.putString("error", "No id supplied in bundle");
						success = false;
					} else {
						success = handleRetweet(params);
					}

					break;
				// An unknown action leaves success true, and onPostExecute has no case for it, so
				// for example action 2 reaches no listener callback.
				default:
					break;
				}

				return success;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (!result) {
					_listener.onAccountActionFailed(AccountType.TWITTER, action, params);
				} else {
					switch (action) {
					case ACTION_TWEET:
						_listener.onAccountActionExecuted(AccountType.TWITTER, ACTION_TWEET, params);
						break;
					case ACTION_RETWEET:
						_listener.onAccountActionExecuted(AccountType.TWITTER, ACTION_RETWEET, params);
					default:
						break;
					}
				}
			}
		};

		task.execute();
	}

	private boolean handleTweet(Bundle params) {
		String msgText = params.getString("text");
		StatusUpdate status = new StatusUpdate(msgText);

		boolean success = false;

		try {
			_twitter.updateStatus(status);

			success = true;
		} catch (TwitterException e) {
			// TODO: put in more detailed errors from TwitterException
			params.putString("error", "Unknown Error");
			success = false;
		}

		return success;
	}

	private boolean handleRetweet(Bundle params) {
		long id = params.getLong("id");
		boolean success = false;

		try {
			_twitter.retweetStatus(id);
			success = true;
		} catch (final TwitterException e) {
			params.putString("error", "Unknown Error");

			// This runs inside doInBackground and toasts must be shown on the UI thread, so the
			// message is posted to the main activity.
			VolumeApplication.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(VolumeApplication.APPLICATION, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			});

			success = false;
		}

		return success;
	}

	/**
	 * Internal method to store Twitter API credentials received from authentication success after successful account authentication.
	 */
	private void storeData(AccessToken accessToken) {
		SharedPreferences.Editor e = _sharedPreferences.edit();

		e.putString("twitter_oauth_token", accessToken.getToken());
		e.putString("twitter_oauth_token_secret", accessToken.getTokenSecret());
		// commit writes before returning, so the pair is saved before the listener learns of the
		// connection.
		e.commit();

		// State changes before the callback, so a listener calling isConnected sees true.
		_state = AccountConnectorState.CONNECTED;
		_listener.onAccountConnected(AccountType.TWITTER);
	}

	/**
	 * Loads any stored access token information from a previous connection.
	 * 
	 * @throws TwitterException
	 */
	private void loadData() throws TwitterException {
		// Missing entries default to empty strings; the token is built anyway and the user lookup
		// decides whether it works.
		String token = _sharedPreferences.getString("twitter_oauth_token", "");
		String tokenSecret = _sharedPreferences.getString("twitter_oauth_token_secret", "");

		_accessToken = new AccessToken(token, tokenSecret);
		_twitterUtil.setTwitterFactory(_accessToken);

		TwitterGetUserTask task = new TwitterGetUserTask();
		task.execute(_accessToken);
	}

	/**
	 * Removes any stored data previously saved for this account.
	 */
	private void clearData() {
		SharedPreferences.Editor e = _sharedPreferences.edit();
		e.remove("twitter_oauth_token");
		e.remove("twitter_oauth_token_secret");
		e.commit();
	}

	/* (non-Javadoc)
	 * @see com.bellalor.volume.interfaces.AccountConnector#onActivityResult(android.app.Activity, int, java.lang.Object)
	 */
	@Override
	public void onActivityResult(Activity a, int resultType, Object result) {
		// A null result means the browser flow gave no verifier; unlike the task failures, no
		// onAccountInitialized is sent here.
		if (result == null) {
			_state = AccountConnectorState.IDLE;
			_listener.onAccountConnectionError(AccountType.TWITTER);
			return;
		}

		// The result must be the OAuth verifier string, which is exchanged together with the
		// cached request token.
		String verifier = (String) result;

		TwitterGetAccessTokenTask getTokenTask = new TwitterGetAccessTokenTask();
		getTokenTask.execute(verifier);
	}
}
