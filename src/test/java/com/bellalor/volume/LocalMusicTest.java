/*
 * Puts a 20-second recording of the album's third song into the media store, then plays the album
 * from its start and skips forward twice. The third song must show its 20-second length from the
 * file, while the first two are fetched from the backend.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/** Where a song plays from without Rdio: its file on the phone, else its preview. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

    @Test
    public void aSongOnThePhonePlaysFromItsFileOthersFromTheirPreview() throws Exception {
        Phone phone = Sections.start();
        // the phone holds a 20 s copy of the album's third song in its media store
        File file = File.createTempFile("low_tide", ".wav");
        // The audio is downloaded into a temp file, whose path becomes the data column of the
        // media store row.
        try (InputStream in = new URL("https://app.service.example/audio/low_tide.wav?seconds=20").openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ContentValues song = new ContentValues();
        song.put(MediaStore.Audio.Media.DATA, file.getPath());
        song.put(MediaStore.Audio.Media.ARTIST, "The Band");
        song.put(MediaStore.Audio.Media.ALBUM, "Paper Boats");
        song.put(MediaStore.Audio.Media.TITLE, "Low Tide");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);

        MusicScreens screens = new MusicScreens(phone);
        screens.openMusic();
        phone.tap("Paper Boats");
        phone.tap("#songs_play_pause_button");
        phone.tap("#header_album_next_button");
        phone.tap("#header_album_next_button");
        // Two taps on next from the first song land on the third, and its length shows the file's
        // 20 seconds.
        assertEquals("Low Tide", screens.shown(R.id.header_album_song_title));
        assertEquals("0:20", screens.shown(R.id.header_album_duration));
        // The request order shows the file copy was fetched first, at setup, and the app then
        // fetched only songs one and two.
        assertEquals(Arrays.asList("GET /audio/low_tide.wav", "GET /audio/7001.wav", "GET /audio/7002.wav"), Sections.requests(0, "GET /audio/"));
    }
}
