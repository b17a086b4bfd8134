// Stand-in for the YouTube Android Player API's YouTubePlayer and its nested types.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	/**
	 * The real API also has a CHROMELESS style.
	 */
	enum PlayerStyle {
		DEFAULT, MINIMAL
	}

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	void loadVideo(String videoId);

	void play();

	boolean isPlaying();

	void setFullscreen(boolean fullscreen);

	void setPlayerStyle(PlayerStyle style);
}
