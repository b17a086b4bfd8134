package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.interfaces.PlayerListener;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.models.SongsModel;
import com.bellalor.volume.objects.Album;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/** The player's rules, on the player service and the phone's media player, with the stand-in's albums. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private final Phone _phone = new Phone();
    private final PlayerManager _player = PlayerManager.getInstance();
    private final List<String> _heard = Collections.synchronizedList(new ArrayList<String>());
    private List<Album> _albums;
    private int _mark;

    @Before
    public void bindThePlayer() throws Exception {
        AccountsManager.getInstance().initialize(null);
        _phone.settle();
        try (InputStream in = new URL("https://app.service.example/api/MusicAlbums/index/7/android/US.json").openStream()) {
            _albums = new SongsModel(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())).getAlbumsArrayList();
        }
        _mark = BackendServer.getRequests().size();
        _player.setPlayerListener(new PlayerListener() {
            public void onPlaybackPaused(int track) { }
            public void onPlaybackResumed(int track) { }
            public void onPlaybackStarted(int track, long length) { _heard.add("started " + track); }
            public void onPlaybackStopped() { _heard.add("stopped"); }
            public void onPlaybackCompleted(int track) { }
            public void onPlaybackError(int track) { _heard.add("error " + track); }
            public void onPlaybackElapsed(long elapsed) { }
        });
    }

    /** The player outlives each test's app: what a test left playing is stopped. */
    @After
    public void stop() {
        if (_player.isPlaying()) {
            _player.stopPlayback();
            _phone.settle();
        }
    }

    @Test
    public void nextAndPreviousGoNoFurtherThanTheAlbumsEnds() {
        _player.startPlayback(_albums.get(0), 0);
        _player.playPrevious();
        assertEquals(0, _player.getPlayingIndex());
        _player.startPlayback(_albums.get(0), 2);
        _player.playNext(true);
        assertEquals(2, _player.getPlayingIndex());
        _phone.settle();
        assertEquals(Arrays.asList("GET /audio/7001.wav", "GET /audio/7003.wav"), audioRequests());
    }

    @Test
    public void theEndOfASongPlaysTheNext() {
        _player.startPlayback(_albums.get(1), 0);
        assertTrue(_phone.waitFor(() -> _heard.contains("started 1"), 10000));
        assertEquals(Arrays.asList("GET /audio/7011.wav", "GET /audio/7012.wav"), audioRequests());
    }

    @Test
    public void anUnreadableSongIsTriedFiveTimesMoreThenReported() {
        _player.startPlayback(_albums.get(1), 2);
        assertTrue(_phone.waitFor(() -> _heard.contains("error 2"), 20000));
        _phone.settle();
        assertEquals(Collections.nCopies(6, "GET /audio/7013.mp3"), audioRequests());
    }

    @Test
    public void aRingingCallPausesOnlyASongThatPlays() {
        _phone.call(true);
        assertFalse(_player.isPausedForCall());
        _phone.call(false);

        _player.startPlayback(_albums.get(0), 0);
        _phone.settle();
        _phone.call(true);
        assertTrue(_player.isPausedForCall());
        assertStands();
        _phone.call(false);
        assertFalse(_player.isPaused());
        long elapsed = _player.getElapsed();
        assertTrue(_phone.waitFor(() -> _player.getElapsed() != elapsed, 5000));

        _player.pausePlayback();
        _phone.call(true);
        assertFalse(_player.isPausedForCall());
        _phone.call(false);
        assertTrue(_player.isPaused());
        assertStands();
    }

    private void assertStands() {
        long elapsed = _player.getElapsed();
        assertFalse(_phone.waitFor(() -> _player.getElapsed() != elapsed, 2500));
    }

    private List<String> audioRequests() {
        List<String> audio = new ArrayList<String>();
        for (String request : BackendServer.getRequests().subList(_mark, BackendServer.getRequests().size())) {
            if (request.startsWith("GET /audio/")) {
                audio.add(request);
            }
        }
        return audio;
    }
}
