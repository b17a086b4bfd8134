/*
 * Keeps one shared playback state in static fields and drives a separate StreamingAudioService
 * through Messengers: commands go out on _playerMessenger, and events come back to IncomingHandler
 * through the Messenger put in the bind intent. bindToService must run first, and commands only
 * reach the service once onServiceConnected has set _playerMessenger. startPlayback stores the
 * album and calls play, which picks a source for each track. That source is an Rdio key when the
 * Rdio account is connected and the song has an Rdio id, otherwise a local MediaStore file,
 * otherwise the song's preview URL. Completion events from the service call playNext, so the album
 * keeps advancing until its last track finishes, when listeners get completed and stopped
 * callbacks.
 */
package com.bellalor.volume.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AnalyticsConnector;
import com.bellalor.volume.interfaces.PlayerListener;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.objects.Song;
import com.bellalor.volume.services.StreamingAudioService;
import com.rdio.android.api.Rdio;

/**
 * Manages song playback.
 * 
 * <p>
 * Uses Messengers to communicate between UI thread and Media Player Service.
 * Includes methods to bind to Player Service, communicate with it, and receive
 * messages from it.
 * </p>
 * 
 */
public class PlayerManager {
    /**
     * TAG used for logs.
     */
    public static final String TAG = "PlayerManager";

    /**
     * Value to store in _playingIndex when not playing an album.
     */
    public static final int NOT_PLAYING = -1;

    /**
     * Rdio client stored by setRdioInstance; getRdioInstance returns null until that has been
     * called.
     */
    private static Rdio _rdio;

    private static PlayerManager _instance;

    /**
     * Besides clearing the bind flag, marks that nothing is playing and clears both pause flags;
     * the album stays null and durations stay 0 until playback starts.
     */
    private PlayerManager() {
        initialize();
        _playingIndex = NOT_PLAYING;
        _paused = false;
        _pausedForCall = false;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PlayerManager getInstance() {
        if (_instance == null) {
            _instance = new PlayerManager();
        }
        return _instance;
    }

    /**
     * Only clears _playerBound, so the next bindToService call binds again; the messengers and
     * playback fields are left as they are.
     */
    public void initialize() {
        _playerBound = false;
    }

    public void setRdioInstance(Rdio rdio) {
        _rdio = rdio;
        // prepareForPlayback runs at once on the passed client, so a null argument throws here.
        _rdio.prepareForPlayback();
    }

    public Rdio getRdioInstance() {
        return _rdio;
    }

    /**
     * The _playerBound guard makes repeat calls no-ops until unBindFromService or a service
     * disconnect clears it. The flag is set right after bindService returns, but _playerMessenger
     * stays null until onServiceConnected runs, so commands sent in that gap are not delivered.
     */
    public void bindToService() {
        if (!_playerBound) {
            // Initialize the handler and messenger as part of the binding
            // process.
            _incomingHandler = new IncomingHandler();
            // A Handler built with no arguments attaches to the calling thread's Looper, so this
            // must be called on a thread that has one, and service events are handled on that
            // thread.
            _messenger = new Messenger(_incomingHandler);

            Intent intent = new Intent(VolumeApplication.APPLICATION, StreamingAudioService.class);
            // The service reads this Messenger from the "messenger" extra and uses it to post
            // playback events back to IncomingHandler.
            intent.putExtra("messenger", _messenger);

            // BIND_AUTO_CREATE starts the service if it is not already running.
            VolumeApplication.APPLICATION.bindService(intent, _playerConnection, Context.BIND_AUTO_CREATE);
            _playerBound = true;
        }
    }

    public void unBindFromService() {
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound; the
            // exception is swallowed, so calling this twice is harmless and the flag is cleared
            // either way.
            VolumeApplication.APPLICATION.unbindService(_playerConnection);
        }
        catch (IllegalArgumentException e) {
        }
        _playerBound = false;
    }

    public void setPlayerListener(PlayerListener listener) {
        _listener = listener;
    }

    public PlayerListener getPlayerListener() {
        return _listener;
    }

    public boolean isPlaying() {
        // Still true while paused; it turns false only after a stop that was delivered, after the
        // album completes, or after a RemoteException in play.
        return _playingIndex != NOT_PLAYING;
    }

    public boolean isPaused() {
        return _paused;
    }

    public boolean isPausedForCall() {
        return _pausedForCall;
    }

    public Album getAlbum() {
        return _album;
    }

    /**
     * The album must be set before play reads it, and startPos must be a valid index into its
     * songs, or get() throws outside play's try blocks.
     */
    public void startPlayback(Album album, int startPos) {
        _album = album;
        play(startPos, true);
    }

    /**
     * Both indexes are updated before any send, so they point at this track even if it is skipped
     * or the send fails. The local file lookup tries up to two queries: an exact title first, then
     * a second query. That second query matches the title with any " (feat" suffix cut off, or
     * otherwise treats the whole title as a prefix.
     */
    private void play(int trackIndex, boolean userInitiated) {
        _playingIndex = trackIndex;
        _lastPlayingIndex = trackIndex;

        Message message = new Message();
        if (AccountsManager.getInstance().isConnected(AccountType.RDIO)
                && _album.getSongsArrayList().get(trackIndex).getRdioId() != null) {
            // Play the Album using Rdio playback
            String rdioKey = _album.getSongsArrayList().get(trackIndex).getRdioId();

            // Send the Play message to the player, passing the rdio song key
            message.what = StreamingAudioService.MESSAGE_PLAY_RDIO;
            message.getData().putString("rdio_key", rdioKey);
            message.getData().putBoolean("user_initiated", userInitiated);
        } else {
            // Play the Albums local playback
            Song song = _album.getSongsArrayList().get(trackIndex);

            String localDevicePath = null;

            try {
                // Any exception from a lookup, including one from a null title or a failed query,
                // lands in the catch below and counts as no local file.
                localDevicePath = getSongPath(AppSettingsManager.getInstance().getBandName(), song.getAlbumName(),
                        song.getTitle(), false);

                if (localDevicePath == null) {
                    // The check runs on the lowercased title, so "(Feat" and "(feat" both match;
                    // the database side is also compared in lowercase.
                    if (song.getTitle().toLowerCase().indexOf(" (feat") != -1) {
                        // We know this track has additional artists listed
                        // so strip that out an try again
                        String title = song.getTitle().toLowerCase();
                        // For example, "Alpha (Feat. Beta)" becomes "alpha (feat. beta)" and then
                        // "alpha", and that shorter title is looked up with an exact match.
                        title = title.substring(0, title.indexOf(" (feat"));

                        localDevicePath = getSongPath(AppSettingsManager.getInstance().getBandName(),
                                song.getAlbumName(), title, false);
                    } else {
                        // This song may have extra words added to the title,
                        // so match on the title as a prefix
                        localDevicePath = getSongPath(AppSettingsManager.getInstance().getBandName(),
                                song.getAlbumName(), song.getTitle(), true);
                    }
                }
            } catch (Exception e) {
                localDevicePath = null;
            }
            String previewUrl = song.getPreviewUrl();

            // The track is skipped through playNext, which calls play again. A run of unplayable
            // tracks nests one call per track. On the last track playNext does nothing, so
            // _playingIndex stays on that track and no message is sent.
            if (previewUrl == null && localDevicePath == null) {
                // Nothing to play for this track, skip to the next one
                playNext(userInitiated);
                return;
            }

            // Play url message
            message.what = StreamingAudioService.MESSAGE_PLAY;
            if (localDevicePath != null) {
                message.getData().putString("url", "file://" + localDevicePath);
            } else {
                message.getData().putString("url", previewUrl);
            }
            message.getData().putBoolean("user_initiated", userInitiated);

            // userInitiated is false for automatic advances after completion and for playPrevious.
            // Only this local branch logs the event, so Rdio plays send no analytics here.
            if (!userInitiated) {
                // Log event.
                AnalyticsConnector analyticsManager = AnalyticsManager.getInstance();
                analyticsManager.send("player",
                        "continuous_play_next", song.getId(), AppSettingsManager.getInstance()
                                .getFanId(), AnalyticsConstants.NO_EXTRA);
            }
        }
        try {
            if (_playerMessenger != null) {
                _playerMessenger.send(message);
                // _paused is cleared only when the message was actually handed to the service.
                _paused = false;
            }
        } catch (DeadObjectException e) {
            // DeadObjectException is a subclass of RemoteException, so it must be caught first. In
            // that case the service is restarted and _playingIndex keeps the new track. Any other
            // RemoteException marks playback as stopped.
            handleDeadObject();
        } catch (RemoteException e) {
            _playingIndex = NOT_PLAYING;
        }
    }

    /**
     * Like play(), this and the pause and resume methods skip the send while the service is not
     * connected.
     */
    public void stopPlayback() {
        Message message = new Message();
        // Stop message
        message.what = StreamingAudioService.MESSAGE_STOP;
        try {
            if (_playerMessenger != null) {
                _playerMessenger.send(message);
                // The index is reset only after a successful send; if the binder is dead, the
                // restart is requested and the old index stays.
                _playingIndex = NOT_PLAYING;
            }
        } catch (DeadObjectException e) {
            handleDeadObject();
        } catch (RemoteException e) {
        }
    }

    public void pausePlayback() {
        Message message = new Message();
        // Pause message
        message.what = StreamingAudioService.MESSAGE_PAUSE;
        try {
            if (_playerMessenger != null) {
                _playerMessenger.send(message);
                // Sets only _paused, so isPausedForCall still reports an earlier call pause, if
                // any.
                _paused = true;
            }
        } catch (DeadObjectException e) {
            handleDeadObject();
        } catch (RemoteException e) {
        }
    }

    public void pausePlaybackForCall() {
        Message message = new Message();
        // Pause message
        message.what = StreamingAudioService.MESSAGE_PAUSE;
        try {
            if (_playerMessenger != null) {
                _playerMessenger.send(message);
                _paused = true;
                // Both flags are set, so a later check of isPausedForCall can tell a call
                // interruption apart from a pause by the user.
                _pausedForCall = true;
            }
        } catch (DeadObjectException e) {
            handleDeadObject();
        } catch (RemoteException e) {
        }
    }

    public void resumePlayback() {
        Message message = new Message();
        // Resume message
        message.what = StreamingAudioService.MESSAGE_RESUME;
        try {
            if (_playerMessenger != null) {
                _playerMessenger.send(message);
                _paused = false;
                // Clears both flags, whichever kind of pause was active.
                _pausedForCall = false;
            }
        } catch (DeadObjectException e) {
            handleDeadObject();
        } catch (RemoteException e) {
        }
    }

    public void playNext(boolean userInitiated) {
        // With 5 songs, index 4 does nothing, and index 2 moves to 3. With NOT_PLAYING (-1) the
        // check passes and track 0 starts, unless the album is empty, where size - 1 is also -1.
        // _album must be set, or this throws.
        if (_playingIndex != _album.getSongsArrayList().size() - 1) {
            _playingIndex++;
            play(_playingIndex, userInitiated);
        }
    }

    public void playPrevious() {
        // Does nothing on the first track or when NOT_PLAYING (-1).
        if (_playingIndex > 0) {
            _playingIndex--;
            // The step back is passed as not user-initiated, so play logs it as a continuous-play
            // event if it goes through the local branch.
            play(_playingIndex, false);
        }
    }

    public int getPlayingIndex() {
        return _playingIndex;
    }

    public int getLastPlayingIndex() {
        return _lastPlayingIndex;
    }

    public long getDuration() {
        // Milliseconds, set when the service reports that playback started; neither this value nor
        // the elapsed time is reset on stop.
        return _currentDuration;
    }

    public long getElapsed() {
        return _currentElapsed;
    }

    public void handleDeadObject() {
        // Restarts the service through the application; the command that hit the dead binder is
        // not resent here.
        VolumeApplication.stopPlayerService();
        VolumeApplication.startPlayerService();
    }

    /**
     * A static nested class, so it reads and writes the outer static fields directly and reaches
     * playNext through _instance.
     */
    private static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case StreamingAudioService.MESSAGE_PLAYBACK_STARTED: // playback started
                // For Rdio the duration needs to be stored here
                int duration = (int) msg.getData().getLong("duration");
                // A zero duration falls back to the song's Rdio duration, scaled from seconds to
                // milliseconds (215 becomes 215000). The listener is still passed the raw
                // duration, which is 0 in that case.
                if (duration == 0) {
                    _currentDuration = _album.getSongsArrayList().get(_playingIndex).getRdioDuration() * 1000;
                } else {
                    _currentDuration = duration;
                }

                if (_listener != null) {
                    _listener.onPlaybackStarted(_playingIndex, duration);
                }
                break;

            case StreamingAudioService.MESSAGE_PLAYBACK_STOPPED: // playback stopped
                if (_listener != null) {
                    _listener.onPlaybackStopped();
                }
                break;

            case StreamingAudioService.MESSAGE_PLAYBACK_COMPLETED: // playback completed
                // On the last track the index is saved before being reset, so the listener learns
                // which track finished and then gets a stop. Otherwise the next track starts
                // automatically: with 3 songs, completing index 1 plays index 2.
                if (_playingIndex == _album.getSongsArrayList().size() - 1) {
                    // This is the last song in the album
                    int finishedIndex = _playingIndex;
                    _playingIndex = NOT_PLAYING;

                    if (_listener != null) {
                        _listener.onPlaybackCompleted(finishedIndex);
                        _listener.onPlaybackStopped();
                    }
                } else {
                    _instance.playNext(false);
                }

                break;

            case StreamingAudioService.MESSAGE_PLAYBACK_ERROR: // playback error
                if (_listener != null) {
                    // Only the listener is told; _playingIndex and the pause flags are left
                    // unchanged.
                    _listener.onPlaybackError(_playingIndex);
                }
                break;

            case StreamingAudioService.MESSAGE_PLAYBACK_ELAPSED: // elapsed time update

                // Milliseconds, narrowed from long to int like the duration.
                int elapsed = (int) msg.getData().getLong("elapsed");

                _currentElapsed = elapsed;

                if (_listener != null) {
                    try {
                        _listener.onPlaybackElapsed(elapsed);
                    } catch (Exception e) {
                        //Fail safe. If for some reason the view never disconnects
                        //then at least we get rid of the bad listener
                        //and avoid clogging up the logs
                        _listener = null;
                    }
                }
                break;

            default:
                // Message codes not listed above go to the default Handler behaviour.
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Both sides are compared in lowercase, the artist as a prefix (LIKE 'name%') and the album
     * exactly, while the title is matched exactly or as a prefix depending on allowPartialTitle.
     * Values are passed as bound arguments, but any % or _ inside them still acts as a LIKE
     * wildcard. Returns the DATA file path of the first match, or null.
     */
    private String getSongPath(String artist, String album, String title, boolean allowPartialTitle) {
        String[] projection = { MediaStore.Audio.Media.DATA };

        String selection = "LOWER(" + MediaStore.Audio.Media.ARTIST + ") LIKE ? AND ";
        selection += "LOWER(" + MediaStore.Audio.Media.ALBUM + ")=? AND ";

        String[] args;
        if (!allowPartialTitle) {
            selection += "LOWER(" + MediaStore.Audio.Media.TITLE + ")=?";
            args = new String[] { artist.toLowerCase() + '%', album.toLowerCase(), title.toLowerCase() };
        } else {
            selection += "LOWER(" + MediaStore.Audio.Media.TITLE + ") LIKE ?";

            args = new String[] { artist.toLowerCase() + '%', album.toLowerCase(), title.toLowerCase() + '%' };
        }

        // LIMIT 1 is appended to the ORDER BY clause, so the provider returns at most one row, the
        // one with the lowest _ID.
        String sortOrder = MediaStore.Audio.Media._ID + " ASC LIMIT 1";

        Cursor cursor = VolumeApplication.APPLICATION.getContentResolver().query(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, args, sortOrder);

        // Check internal storage first, then external.
        String result = null;

        int cursorSize = cursor.getCount();

        if (cursorSize > 0) {
            cursor.moveToFirst();
            result = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        }
        cursor.close();

        // External storage is queried only when internal storage had no match.
        if (result == null) {
            cursor = VolumeApplication.APPLICATION.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, args, sortOrder);
            cursorSize = cursor.getCount();

            if (cursorSize > 0) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            }
            cursor.close();
        }//result == null

        return result;
    }

    @SuppressWarnings("unused")
    private void logAllSongsForArtistToLogCat(String artist) {

        String selection = "LOWER(" + MediaStore.Audio.Media.ARTIST + ") LIKE ?";
        String[] selectionargs = { artist.toLowerCase() + '%' };

        Cursor mCursor = VolumeApplication.APPLICATION.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE }, selection, selectionargs,
                "LOWER(" + MediaStore.Audio.Media.ARTIST + ") ASC");
        int count = mCursor.getCount();

        String[] songs = new String[count];
        String[] artists = new String[count];

        if (mCursor.moveToFirst()) {
            do {
                String deviceArtist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String deviceAlbum = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String deviceTitle = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                Log.d(PlayerManager.TAG, deviceArtist + " - " + deviceAlbum + " - " + deviceTitle);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    @SuppressWarnings("unused")
    private void logAllSongsForArtistAndAlbumToLogCat(String artist, String album) {

        String selection = "LOWER(" + MediaStore.Audio.Media.ARTIST + ")=? AND ";
        selection += "LOWER(" + MediaStore.Audio.Media.ALBUM + ")=?";
        String[] selectionargs = { artist.toLowerCase(), album.toLowerCase() };

        Cursor mCursor = VolumeApplication.APPLICATION.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE }, selection, selectionargs,
                "LOWER(" + MediaStore.Audio.Media.ARTIST + ") ASC");
        int count = mCursor.getCount();

        String[] songs = new String[count];
        String[] artists = new String[count];

        if (mCursor.moveToFirst()) {
            do {
                String deviceArtist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String deviceAlbum = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String deviceTitle = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                Log.d(PlayerManager.TAG, deviceArtist + " - " + deviceAlbum + " - " + deviceTitle);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    @SuppressWarnings("unused")
    private void logAllSongsToLogCat() {

        Cursor mCursor = VolumeApplication.APPLICATION.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE }, null, null,
                "LOWER(" + MediaStore.Audio.Media.ARTIST + ") ASC");
        int count = mCursor.getCount();

        String[] songs = new String[count];
        String[] artists = new String[count];

        if (mCursor.moveToFirst()) {
            do {
                String deviceArtist = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String deviceAlbum = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String deviceTitle = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));

                Log.d(PlayerManager.TAG, deviceArtist + " - " + deviceAlbum + " - " + deviceTitle);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private static ServiceConnection _playerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "Service Connected");
            // From here on, play, stop, pause and resume commands are delivered.
            _playerMessenger = new Messenger(service);

            _playerBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "Service DisConnected");
            // After a disconnect all command sends are skipped until the service reconnects.
            _playerMessenger = null;
            // Clearing the flag lets a later bindToService call bind again.
            _playerBound = false;
        }
    };

    /**
     * Internal message handler.
     */
    private static IncomingHandler _incomingHandler;

    /**
     * Messenger, passed to Media Player Service.
     */
    private static Messenger _messenger;

    /**
     * Messenger used to send messages to the Media Player Service.
     */
    private static Messenger _playerMessenger;

    /**
     * True if Media Player Service has been successfully bound to.
     */
    private static boolean _playerBound;

    /**
     * The current album being played.
     */
    private static Album _album;

    /**
     * Index for album tracks. _playingIndex references the index of the
     * currently playing track.
     */
    private static int _playingIndex;

    /**
     * Keeps the index last passed to play; unlike _playingIndex, stop and album completion never
     * reset it to NOT_PLAYING.
     */
    private static int _lastPlayingIndex;

    /**
     * True if the player is paused.
     */
    private static boolean _paused;

    /**
     * Indicates whether the player is paused because of a phone call.
     */
    private static boolean _pausedForCall;

    /**
     * The currently playing song duration, in milliseconds.
     */
    private static long _currentDuration;

    /**
     * The elapsed time on the currently playing song, in milliseconds.
     */
    private static long _currentElapsed;

    /**
     * UI listener, for handling playback events.
     */
    private static PlayerListener _listener;

}
