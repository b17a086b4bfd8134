/*
 * Plays a song from an album, then checks the now-playing bar on the main and album screens, its
 * pause and maximize buttons, and a phone call. One MusicScreens and one Phone serve the whole
 * run, so each step starts from the screen and the playback state that the step before it left.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.AlbumDetailsResumeActivity;
import com.bellalor.volume.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The now-playing bar on the other screens while a song plays, and a call pausing the song. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    @Test
    public void theBarShowsThePlayingSongPausesItAndOpensItsAlbumThenACallPausesIt() {
        MusicScreens screens = new MusicScreens(Sections.start());
        Phone phone = screens.openMusic();
        phone.tap("Paper Boats");
        phone.tap("#songs_play_pause_button");
        // Next moves from the first song of Paper Boats to Northbound, which is the song the bar
        // is then expected to name.
        phone.tap("#header_album_next_button");
        phone.back();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("Northbound", screens.shown(R.id.now_playing_song));
        assertEquals("Paper Boats", screens.shown(R.id.now_playing_album));
        phone.tap("Small Rooms");
        assertTrue(phone.top() instanceof AlbumDetailsActivity);
        assertEquals("Northbound", screens.shown(R.id.now_playing_song));
        phone.back();

        phone.tap("#now_playing_play_pause");
        // Maximize opens the resume screen, not AlbumDetailsActivity, and that screen is headed by
        // the song that was playing.
        phone.tap("#now_playing_maximize");
        assertTrue(phone.top() instanceof AlbumDetailsResumeActivity);
        assertEquals("Northbound", screens.shown(R.id.header_album_song_title));
        screens.assertStands();
        phone.back();
        phone.tap("#now_playing_play_pause");
        phone.tap("#now_playing_maximize");
        screens.assertAdvances();

        // The song was playing when the call rang, so it stops for the call and goes on once the
        // call ends.
        phone.call(true);
        screens.assertStands();
        phone.call(false);
        screens.assertAdvances();
    }
}
