/*
 * Opens Music and checks the album list and its refresh, then plays an album through the header
 * controls and finally opens Buy in the browser. The elapsed text is watched to tell playing from
 * paused, and the audio requests record each song load in order.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Music: the album list, then an album's songs played on the player service, and Buy. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    @Test
    public void albumsListThenAnAlbumsSongsPlay() {
        MusicScreens screens = new MusicScreens(Sections.start());
        Phone phone = screens.openMusic();
        assertTrue(phone.texts().containsAll(Arrays.asList("Paper Boats", "2024 · 3 songs", "Small Rooms", "2021 · 3 songs")));
        assertTrue(Sections.count("GET /img/album601.png") > 0 && Sections.count("GET /img/album602.png") > 0);
        phone.pull();
        // The pull must load the album index a second time, on top of the load made when the
        // section opened.
        assertEquals(2, Sections.count("GET /api/MusicAlbums/index"));

        phone.tap("Paper Boats");
        assertTrue(phone.top() instanceof AlbumDetailsActivity);
        phone.tap("#songs_play_pause_button");
        assertEquals("Paper Boats", screens.shown(R.id.header_album_song_title));
        assertEquals("0:30", screens.shown(R.id.header_album_duration));
        screens.assertAdvances();
        phone.tap("#header_album_next_button");
        assertEquals("Northbound", screens.shown(R.id.header_album_song_title));
        phone.tap("#header_album_play_pause_button");
        // While paused, the elapsed text must not change for 2.5 s; the advance check waits up to
        // 5 s.
        screens.assertStands();
        phone.tap("#header_album_play_pause_button");
        screens.assertAdvances();
        phone.tap("#header_album_previous_button");
        assertEquals("Paper Boats", screens.shown(R.id.header_album_song_title));
        // Going back to the first song requests its file again, so 7001 appears twice.
        assertEquals(Arrays.asList("GET /audio/7001.wav", "GET /audio/7002.wav", "GET /audio/7001.wav"), Sections.requests(0, "GET /audio/"));
        phone.tap("#header_album_stop_button");
        // After stop the title view is missing or hidden, which shown reports as null.
        assertNull(screens.shown(R.id.header_album_song_title));

        phone.tap("Buy");
        assertTrue(phone.top() instanceof BrowserActivity);
        assertTrue(phone.texts().contains("Shirts, posters and records."));
    }
}
