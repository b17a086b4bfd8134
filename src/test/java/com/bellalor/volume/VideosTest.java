/*
 * Starts a song from the Music section, then opens Videos. It checks a row's age text and that a
 * pull and two scrolls reach the end of the list. Tapping a video must then send a YouTube view
 * intent while the player stays playing but paused.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellalor.host.Phone;
import com.bellalor.volume.managers.PlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Videos from the drawer: the list pages and refreshes; a video pauses the music and opens on YouTube. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Test
    public void videosPageRefreshAndATapPausesTheMusicForYouTube() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("Music");
        phone.tap("Paper Boats");
        phone.tap("#songs_play_pause_button");
        phone.back();
        phone.drawer();
        phone.tap("Videos");
        List<String> list = phone.texts();
        // The text right after a video's title must be its age.
        assertTrue(list.toString(), list.get(list.indexOf("Official video: Paper Boats") + 1).matches("\\d+ weeks ago"));
        phone.pull();
        phone.scroll();
        phone.scroll();
        assertTrue(phone.texts().contains("No more videos"));
        // page:1 is asked twice, by the first load and by the pull refresh, and each scroll asks
        // for the next page once. BackendServer's page() serves items from (N-1) times the page
        // size up to N times it, and nothing past the end.
        assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(Sections.count("Videos/index/7/page:1.json"), Sections.count("Videos/index/7/page:2.json"),
                Sections.count("Videos/index/7/page:3.json")));

        assertFalse(PlayerManager.getInstance().isPaused());
        phone.tap("Interview");
        Intent youtube = phone.outsideIntents().get(phone.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("http://www.youtube.com/watch?v=vid00000810", youtube.getDataString());
        assertTrue(PlayerManager.getInstance().isPlaying() && PlayerManager.getInstance().isPaused());
    }
}
