// Stand-in for the Rdio Android SDK's Rdio client. The Rdio service is gone and the app offers no way
// to connect an account to it, so this phone has none: currentUser fails, playback is never ready
// and a track has no stream. Callbacks run on the main thread.
package com.rdio.android.api;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.apache.http.NameValuePair;

import java.util.List;

public class Rdio {
	private final Handler _handler = new Handler(Looper.getMainLooper());

	public Rdio(String appKey, String appSecret, String accessToken, String accessTokenSecret, Context context, RdioListener listener) {
	}

	public void apiCall(final String method, List<NameValuePair> params, final RdioApiCallback callback) {
		_handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onApiFailure(method, new IllegalStateException("no Rdio account connected"));
			}
		});
	}

	public void prepareForPlayback() {
		// no account: never ready for playback
	}

	public MediaPlayer getPlayerForTrack(String trackKey, String playbackToken, boolean manualPlay) {
		throw new IllegalStateException("no Rdio account connected");
	}
}
