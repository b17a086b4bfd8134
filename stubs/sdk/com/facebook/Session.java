// Stand-in for the Facebook SDK 3.x Session. There is no Facebook app or login screen: opening a
// session signs in the phone's Facebook account, which the host sets with setPhoneAccount, and
// fails when the phone has none. The token and permissions are cached in the app's preferences, so
// a later Session starts CREATED_TOKEN_LOADED. Status callbacks run on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Session {
	private static final String PREFS = "facebook_session";
	private static Session _activeSession;
	private static String[] _phoneAccount;

	private final SharedPreferences _prefs;
	private final List<StatusCallback> _callbacks = new ArrayList<StatusCallback>();
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private SessionState _state;
	private String _accessToken;
	private List<String> _permissions = new ArrayList<String>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> _permissions = new ArrayList<String>();
		private StatusCallback _callback;

		public OpenRequest(Activity activity) {
			// Sign-in needs no activity here: there is no login screen.
		}

		public OpenRequest setPermissions(String... permissions) {
			_permissions = Arrays.asList(permissions);
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			_callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> _permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			_permissions = permissions;
		}
	}

	public Session(Context context) {
		_prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		_accessToken = _prefs.getString("token", null);
		if (_accessToken == null) {
			_state = SessionState.CREATED;
		} else {
			_state = SessionState.CREATED_TOKEN_LOADED;
			_permissions.addAll(Arrays.asList(TextUtils.split(_prefs.getString("permissions", ""), ",")));
		}
	}

	/** Host entry point: the Facebook account signed in on the phone, or none when id is null. */
	public static synchronized void setPhoneAccount(String id, String name) {
		_phoneAccount = id == null ? null : new String[] { id, name };
	}

	static synchronized String[] getPhoneAccount() {
		return _phoneAccount;
	}

	public static Session getActiveSession() {
		return _activeSession;
	}

	public static void setActiveSession(Session session) {
		_activeSession = session;
	}

	public void addCallback(StatusCallback callback) {
		_callbacks.add(callback);
	}

	/**
	 * Both opens accept any permissions in this stub; the SDK's openForRead rejects publish
	 * permissions with a FacebookException.
	 */
	public void openForRead(OpenRequest request) {
		open(request);
	}

	public void openForPublish(OpenRequest request) {
		open(request);
	}

	private void open(OpenRequest request) {
		if (request._callback != null) {
			addCallback(request._callback);
		}
		if (_state == SessionState.CREATED_TOKEN_LOADED) {
			setState(SessionState.OPENED, null);
			return;
		}
		final List<String> permissions = request._permissions;
		setState(SessionState.OPENING, null);
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if (_state != SessionState.OPENING) {
					return;
				}
				if (getPhoneAccount() == null) {
					setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("no Facebook account on this phone"));
				} else {
					_accessToken = UUID.randomUUID().toString();
					_permissions = new ArrayList<String>(permissions);
					saveToken();
					setState(SessionState.OPENED, null);
				}
			}
		});
	}

	/**
	 * This stub grants the permissions at once, with no dialog; the SDK asks the user and throws
	 * when the session is not open.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (getPhoneAccount() == null) {
			setState(_state, new Exception("no Facebook account on this phone"));
			return;
		}
		for (String permission : request._permissions) {
			if (!_permissions.contains(permission)) {
				_permissions.add(permission);
			}
		}
		saveToken();
		setState(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	/** Login and permission results never come through an activity here, so there is none to take. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void close() {
		if (_state.isClosed()) {
			return;
		}
		setState(_state.isOpened() ? SessionState.CLOSED : SessionState.CLOSED_LOGIN_FAILED, null);
	}

	public void closeAndClearTokenInformation() {
		_prefs.edit().clear().commit();
		_accessToken = null;
		_permissions = new ArrayList<String>();
		close();
	}

	public SessionState getState() {
		return _state;
	}

	public boolean isOpened() {
		return _state.isOpened();
	}

	public boolean isClosed() {
		return _state.isClosed();
	}

	public String getAccessToken() {
		return _accessToken;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(_permissions);
	}

	private void saveToken() {
		_prefs.edit().putString("token", _accessToken).putString("permissions", TextUtils.join(",", _permissions)).commit();
	}

	private void setState(final SessionState state, final Exception exception) {
		_state = state;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(_callbacks)) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, state, exception);
				}
			});
		}
	}
}
