// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could not
// be initialized. This stand-in always initializes, so it only has the success value.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS
}
