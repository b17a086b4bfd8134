// Stand-in for the Rdio Android SDK's Rdio client. The Rdio service is the host: it connects the
// phone's Rdio account with setAccount (none by default) and gives a track key its stream URL with
// setTrackUrl. currentUser answers with that account; a track plays on the device's MediaPlayer.
// Callbacks run on the main thread.
package com.rdio.android.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rdio {
	private static JSONObject _account;
	private static final Map<String, String> TRACK_URLS = new HashMap<String, String>();

	private final RdioListener _listener;
	private final Handler _handler = new Handler(Looper.getMainLooper());

	public Rdio(String appKey, String appSecret, String accessToken, String accessTokenSecret, Context context, RdioListener listener) {
		_listener = listener;
	}

	/** Host entry point: the Rdio account the phone is signed in to, or none when key is null. */
	public static synchronized void setAccount(String key, String username, String icon250, String streamRegion) {
		try {
			_account = key == null ? null : new JSONObject().put("key", key).put("username", username).put("icon250", icon250).put("streamRegion", streamRegion);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Host entry point: the stream a track key plays. */
	public static void setTrackUrl(String trackKey, String url) {
		synchronized (TRACK_URLS) {
			TRACK_URLS.put(trackKey, url);
		}
	}

	private static synchronized JSONObject account() {
		return _account;
	}

	public void apiCall(final String method, List<NameValuePair> params, final RdioApiCallback callback) {
		final JSONObject account = account();
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if (!"currentUser".equals(method)) {
					callback.onApiFailure(method, new UnsupportedOperationException("no such method: " + method));
				} else if (account == null) {
					callback.onApiFailure(method, new IllegalStateException("no Rdio account connected"));
				} else {
					try {
						callback.onApiSuccess(new JSONObject().put("status", "ok").put("result", account));
					} catch (JSONException e) {
						callback.onApiFailure(method, e);
					}
				}
			}
		});
	}

	public void prepareForPlayback() {
		if (account() != null) {
			_handler.post(new Runnable() {
				@Override
				public void run() {
					_listener.onRdioReadyForPlayback();
				}
			});
		}
	}

	/** A MediaPlayer set to the track's stream, not yet prepared. */
	public MediaPlayer getPlayerForTrack(String trackKey, String playbackToken, boolean manualPlay) {
		String url;
		synchronized (TRACK_URLS) {
			url = TRACK_URLS.get(trackKey);
		}
		if (url == null) {
			throw new IllegalArgumentException("no stream for track " + trackKey);
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(url);
		} catch (IOException e) {
			player.release();
			throw new IllegalStateException(e);
		}
		return player;
	}
}
