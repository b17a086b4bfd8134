/*
 * Plays a single YouTube video whose id comes from the "code" extra, using the player fragment in
 * the layout, full screen and in minimal style. The player initializes asynchronously, and
 * playback starts only in the success callback; a failure leaves the screen empty.
 */
package com.bellalor.volume.activities;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;

public class YoutubePlayerActivity extends BaseActivity
{
	// Video Player
	private YouTubePlayerSupportFragment _youTubePlayerFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_youtube_player);
		
		init();
		
		// Create new transaction to slide in main
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
	
	private void init()
	{
		// The fragment is declared in the layout, so it exists once setContentView has run.
		_youTubePlayerFragment = (YouTubePlayerSupportFragment)getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);

		// Declared final so the anonymous listener can read it when the player is ready.
		final String code = getIntent().getStringExtra("code");
		
        // The API key is read from the application's string resources.
        String apiKey = VolumeApplication.APPLICATION.getResources().getString(R.string.google_console_api_key);
		
		_youTubePlayerFragment.initialize(apiKey, new YouTubePlayer.OnInitializedListener()
		{
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
			{
				// Full screen and the video are set up before play() starts playback.
				player.setFullscreen(true);
				player.loadVideo(code);
				player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
				player.play();
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason)
			{
				
			}
		});
	}

}
