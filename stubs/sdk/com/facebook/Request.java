// Stand-in for the Facebook SDK 3.x Request: /me answers with the phone's Facebook account (see
// Session.setPhoneAccount) and a status update is kept, for the host to read with
// getPostedStatuses. Callbacks run on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, no Graph request is sent: execute runs on the main thread, answers /me from the
 * account the host set, and for a status update checks only that the session is open with
 * publish_actions before keeping the text.
 */
public class Request {
	private static final List<String> POSTED_STATUSES = new ArrayList<String>();

	private final Session _session;
	private final String _statusText;
	private final Callback _callback;
	private final GraphUserCallback _userCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, String statusText, Callback callback, GraphUserCallback userCallback) {
		_session = session;
		_statusText = statusText;
		_callback = callback;
		_userCallback = userCallback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, null, null, callback);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(session, message, callback, null);
	}

	public Session getSession() {
		return _session;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	private void execute() {
		final String[] account = Session.getPhoneAccount();
		String error = null;
		if (_session == null || !_session.isOpened() || account == null) {
			error = "no open session for a Facebook account";
		} else if (_userCallback == null && !_session.getPermissions().contains("publish_actions")) {
			error = "publish_actions permission not granted";
		}
		Response response = new Response(this, error == null ? null : new FacebookRequestError(error));
		if (_userCallback != null) {
			GraphUser user = null;
			if (error == null) {
				user = new GraphUser() {
					@Override
					public String getId() {
						return account[0];
					}

					@Override
					public String getName() {
						return account[1];
					}
				};
			}
			_userCallback.onCompleted(user, response);
		} else {
			if (error == null) {
				synchronized (POSTED_STATUSES) {
					POSTED_STATUSES.add(_statusText);
				}
			}
			if (_callback != null) {
				_callback.onCompleted(response);
			}
		}
	}

	/** Host entry point: the status texts posted so far, oldest first. */
	public static List<String> getPostedStatuses() {
		synchronized (POSTED_STATUSES) {
			return new ArrayList<String>(POSTED_STATUSES);
		}
	}
}
