// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: a support Fragment
// whose player keeps the loaded video, its style and whether it plays; nothing is streamed. The
// view is a plain black surface. The host reads the videos loaded with getLoadedVideos.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
	private static final List<String> LOADED_VIDEOS = new ArrayList<String>();

	private final Player _player = new Player();

	private static class Player implements YouTubePlayer {
		private String _videoId;
		private boolean _playing;
		private boolean _fullscreen;
		private PlayerStyle _style = PlayerStyle.DEFAULT;

		@Override
		public void loadVideo(String videoId) {
			_videoId = videoId;
			_playing = true;
			synchronized (LOADED_VIDEOS) {
				LOADED_VIDEOS.add(videoId);
			}
		}

		@Override
		public void play() {
			_playing = _videoId != null;
		}

		@Override
		public boolean isPlaying() {
			return _playing;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			_fullscreen = fullscreen;
		}

		@Override
		public void setPlayerStyle(PlayerStyle style) {
			_style = style;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout surface = new FrameLayout(inflater.getContext());
		surface.setBackgroundColor(Color.BLACK);
		return surface;
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, _player, false);
			}
		});
	}

	/** Host entry point: the video ids loaded so far, oldest first. */
	public static List<String> getLoadedVideos() {
		synchronized (LOADED_VIDEOS) {
			return new ArrayList<String>(LOADED_VIDEOS);
		}
	}
}
