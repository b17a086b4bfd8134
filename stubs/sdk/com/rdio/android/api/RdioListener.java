// Stand-in for the Rdio Android SDK's RdioListener: what the Rdio client reports to the app.
package com.rdio.android.api;

public interface RdioListener {
	void onRdioReadyForPlayback();

	void onRdioUserPlayingElsewhere();

	void onRdioAuthorised(String accessToken, String accessTokenSecret);
}
