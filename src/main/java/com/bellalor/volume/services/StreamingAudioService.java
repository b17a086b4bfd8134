/*
 * Plays one audio stream at a time, either from a URL through a MediaPlayer or from an Rdio track
 * key through a player the Rdio SDK supplies. A bound client sends commands as Messenger messages
 * handled by IncomingHandler. The service reports back through the client's Messenger with
 * started, paused, stopped, completed and error messages, plus half-second elapsed-time updates.
 * Player, state, client and retry fields are static, so they are shared across service instances.
 * Preparation is asynchronous: onPrepared starts playback and the progress thread, and onError
 * rebuilds the player and retries the last source.
 */
package com.bellalor.volume.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bellalor.volume.managers.PlayerManager;
import com.rdio.android.api.Rdio;

import java.io.IOException;

/**
 * This class handles fetching and playing of streaming audio url's
 * Not only is playback control handled, but playback events as well callback to the monitoring client
 */
public class StreamingAudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final String TAG = "StreamingAudioService";

    //Status
    public static final int STATE_IDLE = 0;
    /**
     * _state goes from IDLE to PREPARING when a source is set, and to PLAYBACK once prepared.
     * PLAYBACK and PAUSED toggle, and stop, completion or an error return it to IDLE.
     */
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYBACK = 2;
    public static final int STATE_PAUSED = 3;

    //Incoming messages
    public static final int MESSAGE_PLAY = 0;
    /**
     * Command codes a client puts in Message.what. The status codes below reuse the same numbers
     * but travel the other way, so the direction tells them apart.
     */
    public static final int MESSAGE_PAUSE = 1;
    public static final int MESSAGE_STOP = 2;
    public static final int MESSAGE_RESUME = 3;
    public static final int MESSAGE_PLAY_RDIO = 4;

    //Status updates
    public static final int MESSAGE_PLAYBACK_STARTED = 0;
    public static final int MESSAGE_PLAYBACK_PAUSED = 1;
    public static final int MESSAGE_PLAYBACK_STOPPED = 2;

    //Fired only when the song is done
    public static final int MESSAGE_PLAYBACK_COMPLETED = 3;
    public static final int MESSAGE_PLAYBACK_ERROR = 4;
    /**
     * Carries the player position in milliseconds under elapsed and is sent every 500 ms while the
     * progress loop runs. The started message carries the duration under duration.
     */
    public static final int MESSAGE_PLAYBACK_ELAPSED = 5;

    //Number of times to retry reading a url
    private static final int NUM_RETRIES = 5;

    //Singleton
    private static MediaPlayer _player = null;
    /**
     * _isRdioPlayer tells whether _player came from Rdio, so play and onError know which kind to
     * tear down and rebuild.
     */
    private static Rdio _rdio = null;
    private static boolean _isRdioPlayer = false;

    //State
    private static int _state = STATE_IDLE;
    private static long _currentSongLength = -1;

    //Client Communication
    private static Messenger _messenger = null;
    private static Messenger _clientMessenger = null;

    /**
     * _retryCount counts onError retries for the current source. _lastUrl, _lastKey and
     * _lastIsFullSong remember that source so a retry can replay it.
     */
    private static int _retryCount = 0;
    private static String _lastUrl = null;
    private static String _lastKey = null;
    private static boolean _lastIsFullSong = false;

    /**
     * onPrepared stops any previous notifier before creating a new one.
     */
    private static ProgressNotifier _progressNotifier = null;

    /**
     * Set once a send finds the client dead, so the client messenger is dropped only on the first
     * failure.
     */
    private boolean _deadObjectBroadcastSent;

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
        _retryCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (_progressNotifier != null)
            _progressNotifier.stop();
        _player.reset();
        _player.release();
        _player = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //Return 'sticky' so if the service is killed, it will restart
        return START_STICKY;
    }

    private void initPlayer() {
        _state = STATE_IDLE;
        // The listeners point back at this service, so preparation, errors and completion of a URL
        // stream all land in the callbacks below.
        _player = new MediaPlayer();

        _player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        _player.setLooping(false);

        _player.setOnPreparedListener(this);
        _player.setOnErrorListener(this);
        _player.setOnCompletionListener(this);
        _isRdioPlayer = false;
    }

    private void initRdioPlayer() {
        _rdio = PlayerManager.getInstance().getRdioInstance();
    }

    /*******************************
     * Streaming Audio Commands
     ******************************/
    public void play(String url) {
        // An Rdio player is not reused for a URL; it is released and a plain MediaPlayer is built
        // in its place.
        if (_player != null && _isRdioPlayer) {
            _player.stop();
            _player.release();
            _player = null;
        }

        if (_player == null)
            initPlayer();

        // A new URL restarts the retry budget, while replaying the last one, as onError does,
        // keeps counting. The check uses !=, so it compares string references.
        if (url != _lastUrl)
            _retryCount = 0;

        try {
            _lastUrl = url;
            _player.reset();
            _player.setDataSource(url);
            // prepareAsync returns at once, and onPrepared or onError fires later.
            _player.prepareAsync();
            _state = STATE_PREPARING;

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            postError();
        }
    }

    /*******************************
     * Rdio Streaming Audio Commands
     ******************************/
    public void playRdio(String key, boolean isFullSong) {
        // Any current player, URL or Rdio, is released first, so _player is always null when the
        // check below runs and an Rdio instance is always fetched.
        if (_player != null) {
            _player.stop();
            _player.release();
            _player = null;
        }

        if (_player == null)
            initRdioPlayer();

        if (key != _lastKey)
            _retryCount = 0;

        try {
            _lastKey = key;
            _lastIsFullSong = isFullSong;
            // Listeners are attached here because the Rdio player is created by the SDK, not by
            // initPlayer.
            _player = _rdio.getPlayerForTrack(key, null, isFullSong);
            _player.setOnPreparedListener(this);
            _player.setOnErrorListener(this);
            _player.setOnCompletionListener(this);

            _isRdioPlayer = true;
            _state = STATE_PREPARING;

            // prepare blocks, so it runs on its own thread. onPrepared is then called directly
            // with a null argument and works on _player instead.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _player.prepare();
                        onPrepared(null);
                    } catch (IOException e) {
                        postError();
                    }
                }
            });

            thread.start();
        } catch (IllegalArgumentException | IllegalStateException e) {
            postError();
        }
    }

    public void pause() {
        // Only acts while audio is actually playing; otherwise nothing changes and no message is
        // sent.
        if (_player.isPlaying()) {
            _player.pause();
            _state = STATE_PAUSED;
            _progressNotifier.stop();
            postPlaybackPaused();
        }
    }

    public void resume() {
        // Only acts from PAUSED. It starts a fresh progress notifier because pause stopped the old
        // one.
        if (STATE_PAUSED == _state) {
            _player.start();
            _state = STATE_PLAYBACK;
            _progressNotifier = new ProgressNotifier();
            Thread thread = new Thread(_progressNotifier);
            thread.start();
        }
    }

    public void stop() {
        // reset returns the player to its idle state, so playback needs a new play or playRdio
        // command to set a source again.
        _player.reset();
        _state = STATE_IDLE;
        if (_progressNotifier != null)
            _progressNotifier.stop();
        postPlaybackStopped();
    }

    public int getState() {
        return _state;
    }

    public long getSongLength() {
        return _currentSongLength;
    }

    public long getElapsedTime() {
        // Position in milliseconds while playing or paused, and 0 in any other state.
        if (STATE_PLAYBACK == _state || STATE_PAUSED == _state)
            return _player.getCurrentPosition();
        return 0;
    }

    /*******************************
     * Service Binding
     ******************************/
    @Override
    public IBinder onBind(Intent intent) {

        // The client must pass its Messenger in the bind intent's extras under messenger. Without
        // it the bind returns null and no commands can reach the service.
        if (_player == null)
            initPlayer();

        _deadObjectBroadcastSent = false;
        _messenger = new Messenger(new IncomingHandler());
        _clientMessenger = (Messenger) intent.getExtras().get("messenger");
        return (null == _clientMessenger ? null : _messenger.getBinder());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        _messenger = null;
        _clientMessenger = null;
        // Returning true makes the system call onRebind on the next bind, which repeats the same
        // setup.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        onBind(intent);
    }

    @Override
    public void onStart(Intent intent, int startid) {
    }

    /**
     * Flags when player is ready **
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // start runs on a separate thread, so _state may still read PREPARING briefly after this
        // method returns.
        Thread t = new Thread(new Runnable() {
            public void run() {
                _player.start();
                _state = STATE_PLAYBACK;
            }
        });
        t.start();
        if (_progressNotifier != null)
            _progressNotifier.stop();
        _progressNotifier = new ProgressNotifier();
        t = new Thread(_progressNotifier);
        t.start();
        // The client receives the duration in milliseconds with the started message.
        postPlaybackStarted(_player.getDuration());
    }

    /**
     * Flags when playback is finished *
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        _player.reset();
        _state = STATE_IDLE;
        _progressNotifier.stop();
        postPlaybackComplete();
    }

    /**
     * Flags when there's been a playback error *
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (_progressNotifier != null)
            _progressNotifier.stop();

        // While idle, errors are ignored; otherwise up to five retries rebuild the player and
        // replay the last URL or Rdio track, after which the client is told of the error.
        if (_state != STATE_IDLE) {
            // With NUM_RETRIES at 5, a source that keeps failing is tried six times in all: the
            // first attempt plus five retries. The sixth error then sends one error message to the
            // client.
            if (_retryCount < NUM_RETRIES) {
                _retryCount++;
                boolean wasRdio = _isRdioPlayer;
                _player.release();
                // Rdio retries leave _player null because playRdio fetches its own player. URL
                // retries need a fresh MediaPlayer because the old one was just released.
                if (wasRdio) {
                    _player = null;
                    playRdio(_lastKey, _lastIsFullSong);
                } else {
                    initPlayer();
                    play(_lastUrl);
                }
            } else {
                postError();
                _player.release();
                initPlayer();
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * Posts playback start notification, including song duration*
     */
    private void postPlaybackStarted(long length) {
        // Each post method builds a new Message and skips sending when no client is bound. A dead
        // client is dropped, and other remote failures are ignored.
        Message m = new Message();
        m.what = MESSAGE_PLAYBACK_STARTED;
        m.getData().putLong("duration", length);

        if (_clientMessenger != null) {
            try {
                _clientMessenger.send(m);
            } catch (DeadObjectException e) {
                handleDeadObjectException();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Posts playback paused notification*
     */
    private void postPlaybackPaused() {
        Message m = new Message();
        m.what = MESSAGE_PLAYBACK_PAUSED;
        if (_clientMessenger != null) {
            try {
                _clientMessenger.send(m);
            } catch (DeadObjectException e) {
                handleDeadObjectException();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Posts playback stop notification*
     */
    private void postPlaybackStopped() {
        Message m = new Message();
        m.what = MESSAGE_PLAYBACK_STOPPED;
        if (_clientMessenger != null) {
            try {
                _clientMessenger.send(m);
            } catch (DeadObjectException e) {
                handleDeadObjectException();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Posts playback error notification*
     */
    private void postError() {
        // An error also resets the player and returns to IDLE, leaving the service ready for the
        // next play command.
        _player.reset();
        _state = STATE_IDLE;
        Message m = new Message();
        m.what = MESSAGE_PLAYBACK_ERROR;
        if (_clientMessenger != null) {
            try {
                _clientMessenger.send(m);
            } catch (DeadObjectException e) {
                handleDeadObjectException();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Posts playback complete notification*
     */
    private void postPlaybackComplete() {
        Message m = new Message();
        m.what = MESSAGE_PLAYBACK_COMPLETED;
        if (_clientMessenger != null) {
            try {
                _clientMessenger.send(m);
            } catch (DeadObjectException e) {
                handleDeadObjectException();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Posts playback update notification*
     */
    private void postPlaybackElapsed(long elapsedTime) {
        Message m = new Message();
        m.what = MESSAGE_PLAYBACK_ELAPSED;
        m.getData().putLong("elapsed", elapsedTime);

        if (_clientMessenger != null) {
            try {
                _clientMessenger.send(m);
            } catch (DeadObjectException e) {
                handleDeadObjectException();
            } catch (RemoteException e) {
            }
        }
    }

    private void handleDeadObjectException() {

        // After the first dead-object failure _clientMessenger is null, so later posts are skipped
        // until a client binds again, which also clears the flag.
        if (!_deadObjectBroadcastSent) {
            _clientMessenger = null;
            _deadObjectBroadcastSent = true;
        }
    }

    /**
     * Receives notifications from Activities *
     */
    @SuppressLint("HandlerLeak")
    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Runs on the thread whose Looper the handler was created with, which is the main
            // thread that calls onBind.
            switch (msg.what) {
                case MESSAGE_PAUSE:
                    pause();
                    break;

                case MESSAGE_PLAY:
                    String url = msg.getData().getString("url");
                    play(url);
                    break;

                case MESSAGE_RESUME:
                    resume();
                    break;

                case MESSAGE_STOP:
                    stop();
                    break;

                case MESSAGE_PLAY_RDIO:
                    String rdioKey = msg.getData().getString("rdio_key");
                    // The client's user_initiated flag is passed on as isFullSong.
                    boolean isFullSong = msg.getData().getBoolean("user_initiated");

                    playRdio(rdioKey, isFullSong);
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Posts the current position every 500 ms until stop is called, the player is gone, or
     * getCurrentPosition throws IllegalStateException. For example, a three-minute track yields
     * about 360 elapsed messages.
     */
    private class ProgressNotifier implements Runnable {

        private boolean stopped = false;

        public void stop() {
            stopped = true;
        }

        public void run() {
            while (!stopped) {
                if (_player == null)
                    return;
                try {
                    postPlaybackElapsed(_player.getCurrentPosition());
                } catch (IllegalStateException e) {
                    return;
                }

                try {
                    // An interrupt only ends the sleep early, and the loop then checks stopped
                    // again.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
