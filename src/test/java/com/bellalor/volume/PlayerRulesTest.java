package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The player's rules on the album screen: the album's ends, a paused song through a call, a song's end, an unreadable song. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    @Test
    public void theAlbumsEndsAPausedSongThroughACallASongsEndAndAnUnreadableSong() {
        MusicScreens screens = new MusicScreens(Sections.start());
        Phone phone = screens.openMusic();
        // Previous on the album's first song stays on it.
        AccountsTest.run(phone, "tap Paper Boats", "tap #songs_play_pause_button", "tap #header_album_previous_button");
        assertEquals("Paper Boats", screens.shown(R.id.header_album_song_title));
        // The album has three songs, so the third next stays on the last.
        AccountsTest.run(phone, "tap #header_album_next_button", "tap #header_album_next_button", "tap #header_album_next_button");
        assertEquals("Low Tide", screens.shown(R.id.header_album_song_title));

        // a song the user paused stays paused when a call ends
        AccountsTest.run(phone, "tap #header_album_play_pause_button", "call ringing", "call idle");
        screens.assertStands();

        // the first song lasts 2 s, then the next plays; the third is unreadable: tried five times more, then given up
        AccountsTest.run(phone, "back", "tap Small Rooms", "tap #songs_play_pause_button");
        assertTrue(phone.waitFor(() -> "Porch Light".equals(screens.shown(R.id.header_album_song_title)), 10000));
        phone.tap("#header_album_next_button");
        // Six fetches: the first try and five retries.
        assertTrue(phone.waitFor(() -> Sections.count("GET /audio/7013.mp3") == 6, 20000));
        // Settling first shows that no seventh try comes.
        phone.settle();
        // Staying put at either end of the album fetches nothing, and neither do the pause and the
        // call.
        List<String> heard = new ArrayList<String>(Arrays.asList("GET /audio/7001.wav", "GET /audio/7002.wav", "GET /audio/7003.wav",
                "GET /audio/7011.wav", "GET /audio/7012.wav"));
        heard.addAll(Collections.nCopies(6, "GET /audio/7013.mp3"));
        assertEquals(heard, Sections.requests(0, "GET /audio/"));
    }
}
