/*
 * Shows one album's songs in a list, with a player header above it, and drives the shared
 * PlayerManager singleton from row buttons and header buttons. The album comes serialized in the
 * host activity's intent and is decoded in onAttach, before onViewCreated builds the adapter and
 * header from it. Clicks go through handlePlayPause or the manager's previous, next and stop
 * calls. The fragment registers itself as the manager's listener, so playback callbacks update
 * both progress bars, the time labels and the adapter's playing row. Each click also sends an
 * analytics event keyed by a song id taken from the album's song list.
 */
package com.bellalor.volume.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.adapters.SongsAdapter;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.interfaces.PlayerListener;
import com.bellalor.volume.interfaces.ViewClickListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.objects.Song;
import com.bellalor.volume.widgets.FixedARNetworkImageView;
import com.bellalor.volume.widgets.PinnedPlayerProgressListView;

@SuppressLint("HandlerLeak") 
public class SongsFragment extends BaseFragment implements View.OnClickListener, ViewClickListener, PlayerListener {
    
    public static final String TAG = "SongsFragment";
    /**
     * Fade length in milliseconds, used by both showPlayer and hidePlayer.
     */
    private static final int PLAYER_ANIMATION_DURATION = 450;

    /**
     * Decoded in onAttach and stays null when neither extra is present or decoding throws.
     */
    private Album _album;
    private SkinManager _skinManager;
    private PlayerManager _playerManager;
    /**
     * Besides showing the songs, this list is handed both progress bars so it can switch between
     * the header bar and the pinned copy.
     */
    private PinnedPlayerProgressListView _songsListView;
    private SongsAdapter _adapter;
    private RelativeLayout _headerLayout;
    private RelativeLayout _playerLayout;
    private TextView _elapsedTextView;
    private TextView _durationTextView;
    private ProgressBar _songProgressBar;
    /**
     * Copy of the header progress bar that lives in the list's parent FrameLayout. Each update
     * sets it to the same max and progress as _songProgressBar.
     */
    private ProgressBar _pinnedProgressBar;
    private TextView _songTitleTextView;
    private TextView _albumTitleTextView;
    private ImageView _prevButton;
    private ImageView _playPauseButton;
    private ImageView _stopButton;
    private ImageView _nextButton;
    

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        Intent intent = activity.getIntent();
        byte[] album = intent.getByteArrayExtra("album");
        // The "album" extra wins and "item" is only read when the first is absent.
        if (album == null) album = intent.getByteArrayExtra("item");
        
        // Any exception is swallowed here, so a bad payload leaves _album null rather than failing
        // the attach.
        try {
            _album = (Album) Utilities.byteArrayToObject(album);
        }
        catch (Exception e) { }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _playerManager = PlayerManager.getInstance();
        _skinManager = SkinManager.getInstance();
        
        // The play and pause icons take the title bar colour unless it matches the background,
        // where they would vanish, in which case the primary font colour is used.
        int color = _skinManager.getTitleBarColour();
        if (color == _skinManager.getBackgroundColor()) {
            color = _skinManager.getPrimaryFontColor();
        }
        _skinManager.setColorFilter(getResources().getDrawable(R.drawable.play_button), color);
        _skinManager.setColorFilter(getResources().getDrawable(R.drawable.pause_button), color);
        
        // Both branches end in initPhoneViews, because initTabletViews delegates to it.
        if (getApplication().isPhone()) {
            initPhoneViews(view);
        }
        else {
            initTabletViews(view);
        }
        
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	Album playerAlbum = _playerManager.getAlbum();
    	// Takes the player callbacks only when nothing is loaded or this same album is loaded, so
    	// a fragment for another album does not steal updates from the one that owns playback.
    	if (playerAlbum == null || playerAlbum.getId().equals(_album.getId())) {
    		_playerManager.setPlayerListener(this);
    	}
    }
    
    private void initPhoneViews(View view) {
        _songsListView = (PinnedPlayerProgressListView) view.findViewById(R.id.songs_listview);
        _songsListView.setBackgroundColor(_skinManager.getBackgroundColor());
        _songsListView.setCacheColorHint(_skinManager.getBackgroundColor());
        // Row positions that come back through onViewClick index into this same song list.
        _adapter = new SongsAdapter(_songsListView.getContext(), _album.getSongsArrayList());
        _adapter.setButtonColor(_skinManager.getTitleBarColour());
        _adapter.addViewClickListener(this);
        // initListHeader calls addHeaderView, which must run before setAdapter on older platform
        // versions, so this order matters.
        initListHeader();
        _songsListView.setAdapter(_adapter);
        
        // Restores the header when returning to an album that is already playing. It copies the
        // paused state, the playing row, both progress values and both time labels from the
        // manager. If another album is playing, the bars and labels are zeroed instead.
        if (_playerManager.isPlaying()) {
        	if (_playerManager.getAlbum().getId().equals(_album.getId())) {
        		_playerLayout.setVisibility(View.VISIBLE);
        		_playerManager.setPlayerListener(this);
        		_albumTitleTextView.setText(_album.getName());
        		_songTitleTextView.setText(_album.getSongsArrayList().get(_playerManager.getPlayingIndex()).getTitle());
        		if (_playerManager.isPaused()) {
		            _playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
		            _adapter.setPlayingPaused(true);
		        }
		        else {
		            _playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
		            _adapter.setPlayingPaused(false);
		        }
		        // Both values are millisecond longs narrowed to int. For example, 215000 becomes a
		        // duration label of 3 minutes 35 seconds through getElapsedTimeString.
		        int max = (int) _playerManager.getDuration();
		        int pos = (int) _playerManager.getElapsed();
		        _adapter.setPlayingPosition(_playerManager.getPlayingIndex());
		        _songProgressBar.setMax(max);
		        _songProgressBar.setProgress(pos);
		        _pinnedProgressBar.setMax(max);
                _pinnedProgressBar.setProgress(pos);
		        _durationTextView.setText(getElapsedTimeString(max));
		        _elapsedTextView.setText(getElapsedTimeString(pos));
        	} else {
        	    resetPlayerUi();
        	}
        }
    }
    
    /**
     * Builds the header (album cover, player controls and progress bar) and the pinned progress
     * bar, and wires their click handling and pinning into the list.
     */
    private void initListHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _headerLayout = (RelativeLayout) inflater.inflate(R.layout.header_album_player, _songsListView, false);
        
        // The app's Volley queue is shared, and bitmaps are shared through the BitmapCache
        // singleton.
        RequestQueue mVolleyRequestQueue = VolumeApplication.getRequestQueue();
        // The loader pairs the shared Volley queue with the BitmapCache singleton, so covers
        // fetched here are cached together with the app's other images.
        ImageLoader mVolleyImageLoader = new ImageLoader(mVolleyRequestQueue, BitmapCache.getInstance(inflater.getContext()));
    
        FixedARNetworkImageView albumCover = (FixedARNetworkImageView) _headerLayout.findViewById(R.id.header_album_cover);
        albumCover.setImageUrl(_album.getAlbumCover(), mVolleyImageLoader);
   
        _playerLayout = (RelativeLayout) _headerLayout.findViewById(R.id.header_album_player_layout);
        _songTitleTextView = (TextView) _headerLayout.findViewById(R.id.header_album_song_title);
        _albumTitleTextView = (TextView) _headerLayout.findViewById(R.id.header_album_album_title);
        _prevButton = (ImageView) _headerLayout.findViewById(R.id.header_album_previous_button);
        // SRC_ATOP paints the colour only over the opaque pixels of each button background,
        // keeping its shape.
        _prevButton.getBackground().setColorFilter(getResources().getColor(R.color.player_button_background_color), PorterDuff.Mode.SRC_ATOP);
        _playPauseButton = (ImageView) _headerLayout.findViewById(R.id.header_album_play_pause_button);
        _playPauseButton.getBackground().setColorFilter(getResources().getColor(R.color.player_button_background_color), PorterDuff.Mode.SRC_ATOP);
        _stopButton = (ImageView) _headerLayout.findViewById(R.id.header_album_stop_button);
        _stopButton.getBackground().setColorFilter(getResources().getColor(R.color.player_button_background_color), PorterDuff.Mode.SRC_ATOP);
        _nextButton = (ImageView) _headerLayout.findViewById(R.id.header_album_next_button);
        _nextButton.getBackground().setColorFilter(getResources().getColor(R.color.player_button_background_color), PorterDuff.Mode.SRC_ATOP);
        _elapsedTextView = (TextView) _headerLayout.findViewById(R.id.header_album_elapsed);
        _durationTextView = (TextView) _headerLayout.findViewById(R.id.header_album_duration);
        
        _songProgressBar = (ProgressBar) _headerLayout.findViewById(R.id.header_album_progressbar);
        _songProgressBar.setBackgroundColor(_skinManager.getTitleBarColour());
        LayerDrawable layerDrawable = (LayerDrawable) _songProgressBar.getProgressDrawable();
        // LightingColorFilter multiplies the RGB by the first colour and adds the second.
        // Multiplying by black zeroes the drawable's colour, so every drawn pixel becomes the
        // title bar text colour while alpha is kept.
        layerDrawable.setColorFilter(new LightingColorFilter(Color.BLACK, _skinManager.getTitleBarTextColour()));
        _songProgressBar.setProgressDrawable(layerDrawable);
        
        //pinned progress bar, added to the list's parent layout
        LayoutInflater playerInflater = (LayoutInflater) _songsListView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list for its theme, but its layout params are then replaced with
        // FrameLayout params (full width, fixed height), because it is attached to the list's
        // parent rather than to the list.
        _pinnedProgressBar = (ProgressBar) playerInflater.inflate(R.layout.header_player_progressbar, _songsListView, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.player_progressbar_height));
        _pinnedProgressBar.setLayoutParams(lp);
        _pinnedProgressBar.setBackgroundColor(_skinManager.getTitleBarColour());
        layerDrawable = (LayerDrawable) _pinnedProgressBar.getProgressDrawable();
        layerDrawable.setColorFilter(new LightingColorFilter(Color.BLACK, _skinManager.getTitleBarTextColour()));
        _pinnedProgressBar.setProgressDrawable(layerDrawable);
        
        _prevButton.setOnClickListener(this);
        _playPauseButton.setOnClickListener(this);
        _stopButton.setOnClickListener(this);
        _nextButton.setOnClickListener(this);
        // The list's parent must be a FrameLayout, because the pinned bar is added to it by a cast
        // at the end of this method.
        _songsListView.addHeaderView(_headerLayout);
        _songsListView.setProgressBar(_songProgressBar);
        _songsListView.setPinnedProgressBar(_pinnedProgressBar);
        ((FrameLayout) _songsListView.getParent()).addView(_pinnedProgressBar);
    }
    
    /**
     * Tablets use the same layout and wiring as phones.
     */
    private void initTabletViews(View view) {
        initPhoneViews(view);
    }

    public Album getAlbum() {
        return _album;
    }
    
    /**
     * Zeroes the bars, then fades the header player out over PLAYER_ANIMATION_DURATION. Fill-after
     * keeps it transparent until onAnimationEnd marks it INVISIBLE. Because visibility changes
     * only at the end, a second call during the fade starts a fresh animation.
     */
    private void hidePlayer() {
        if (_playerLayout.getVisibility() != View.INVISIBLE) {
        	resetPlayerUi();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(PLAYER_ANIMATION_DURATION);
            alphaAnimation.setFillAfter(true);         
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    _playerLayout.setVisibility(View.INVISIBLE);
                }
            });
            _playerLayout.setAnimation(alphaAnimation);
        }
    }
    
    /**
     * Mirror of hidePlayer. It zeroes the bars and fades the header player in, marking it VISIBLE
     * only when the animation ends.
     */
    private void showPlayer() {
        if (_playerLayout.getVisibility() != View.VISIBLE) {
        	resetPlayerUi();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(PLAYER_ANIMATION_DURATION);
            alphaAnimation.setFillAfter(true);            
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    _playerLayout.setVisibility(View.VISIBLE);
                }
            });
            _playerLayout.setAnimation(alphaAnimation);
        }
    }

    /**
     * Handles buttons inside list rows. Play/pause targets the row at pos. Purchase opens the
     * song's purchase URL in BrowserActivity.
     */
    @Override
    public void onViewClick(int resId, int pos) {
        if (resId == R.id.songs_play_pause_button) {
            handlePlayPause(pos);
            
            String action;
            // This check runs after handlePlayPause has acted, so it reads the manager's new state
            // and not the state at the moment of the click.
            if (_playerManager.isPlaying() && !_playerManager.isPaused() && _adapter.getPlayingPosition() == _playerManager.getPlayingIndex()) {
                action = "pause_clicked";
            } else {
                action = "play_clicked";
            }
            // The id comes from the manager's playing index rather than from pos.
            String itemId = _album.getSongsArrayList().get(_playerManager.getPlayingIndex()).getId();
            AnalyticsManager.getInstance().send("player", action, itemId, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
        } else if (resId == R.id.songs_purchase_button) {
            Song song = (Song) _adapter.getItem(pos); 
            //load URL in app.
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            intent.putExtra("url", song.getPurchaseUrl());
            intent.putExtra("caller_type", "music");
            intent.putExtra("caller_id", song.getId());
            startActivity(intent);
            
            // The song id is parsed as the numeric extra. A non-numeric id throws
            // NumberFormatException after the browser has already been started.
            AnalyticsManager.getInstance().send("user_interaction", "click", "buy_song_button", AppSettingsManager.getInstance().getFanId(), Integer.parseInt(song.getId()));
        }
    }
    
    /**
     * Handles the header player buttons. songIndex is read before acting, so previous and next log
     * the song that was playing before the skip.
     */
    @Override
    public void onClick(View v) {
    	String action = "";
        int songIndex = _playerManager.getPlayingIndex();
        switch (v.getId()) {
            case R.id.header_album_previous_button: {
                _playerManager.playPrevious();
                action = "previous_clicked";
                break;
            }
            case R.id.header_album_play_pause_button: {
                // The header button acts on whichever row the adapter marks as playing.
                int actualPos = _adapter.getPlayingPosition();
                handlePlayPause(actualPos);
                if (_playerManager.getAlbum() != null && _playerManager.getAlbum().getId().equals(_album.getId())) {
                	if (_playerManager.isPlaying() && !_playerManager.isPaused() && _adapter.getPlayingPosition() == _playerManager.getPlayingIndex()) {
                		action = "pause_clicked";
                	} else {
                		action = "play_clicked";
                	}
                } else {
                	action = "play_clicked";
                }
                break;
            }
            case R.id.header_album_stop_button: {
                _playerManager.stopPlayback();
                // After a stop, the logged song comes from the manager's last playing index.
                songIndex = _playerManager.getLastPlayingIndex();
                action = "stop_clicked";
                break;
            }
            case R.id.header_album_next_button: {
                _playerManager.playNext(true);
                action = "next_clicked";
                break;
            }
        }
        String itemId = _album.getSongsArrayList().get(songIndex).getId();
        AnalyticsManager.getInstance().send("player", action, itemId, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
 
    }
    
    /**
     * A max of 1 with progress 0 draws both bars empty. Both time labels show the zero-time
     * string.
     */
    private void resetPlayerUi() {
        _songProgressBar.setMax(1);
        _songProgressBar.setProgress(0);
        _pinnedProgressBar.setMax(1);
        _pinnedProgressBar.setProgress(0);
        _elapsedTextView.setText(getResources().getString(R.string.str_time_zero));
        _durationTextView.setText(getResources().getString(R.string.str_time_zero));
    }
    
    /**
     * Converts milliseconds to minutes and seconds. For example, 125000 gives sec 125, then min 2
     * and sec 5. Zero or negative input yields 0 and 0.
     */
    private String getElapsedTimeString(int elapsed) {
        int min = 0;
        int sec = 0;
        if (elapsed > 0) sec = elapsed / 1000;
        if (sec >= 60) {
            min = sec / 60;
            sec = sec - (60 * min);
        }
        return String.format(getResources().getString(R.string.str_fmt_player_elapsed), min, sec);
    }
    
    /**
     * Resolves a play/pause tap for row pos. If this album is loaded and that row is running, it
     * pauses. If that row is paused, it resumes. Otherwise it starts playback at pos, taking the
     * listener and showing the header first. When another album or none is loaded, it always
     * starts this album at pos and asks AlbumDetailsActivity, which must be the host, to hide its
     * now-playing view.
     */
    private void handlePlayPause(int pos) {
        if (_playerManager.getAlbum() != null && _playerManager.getAlbum().getId().equals(_album.getId())) {
            if (_playerManager.isPlaying() && !_playerManager.isPaused() && pos == _playerManager.getPlayingIndex()) {
                _playerManager.pausePlayback();
                _adapter.setPlayingPaused(true);
                _playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
            } else {
                // Re-registers only when another listener holds the callbacks, so the started and
                // elapsed updates for this playback reach this fragment.
                if (!this.equals(_playerManager.getPlayerListener())) _playerManager.setPlayerListener(this);
                if (_playerLayout.getVisibility() != View.VISIBLE) showPlayer();
                if (_playerManager.isPaused() && pos == _playerManager.getPlayingIndex()) {
                	_playerManager.resumePlayback();
                } else {
                	_playerManager.startPlayback(_album, pos);
                }
                _adapter.setPlayingPosition(pos);
                _adapter.setPlayingPaused(false);
                _playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            }
        }
        else {
            _playerManager.setPlayerListener(this);
            showPlayer();
            _playerManager.startPlayback(_album, pos);
            _adapter.setPlayingPosition(pos);
            _adapter.setPlayingPaused(false);
            _playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
            ((AlbumDetailsActivity) getActivity()).hideNowPlaying();
        }
    }
    
    //Player callbacks from PlayerListener interface
    
    @Override
    public void onPlaybackCompleted(int track) {
        
    }
    
    /**
     * Sets both bar maxima and the duration label for the new track, and moves the adapter's
     * highlight to it.
     */
    @Override
    public void onPlaybackStarted(int track, long duration) {
        // The stored duration is multiplied by 1000 to match the millisecond units used by the
        // bars and getElapsedTimeString.
        if (duration == 0) duration = _album.getSongsArrayList().get(track).getRdioDuration() * 1000;   //fall back to the song's stored duration
        _songProgressBar.setMax((int) duration);
        _pinnedProgressBar.setMax((int) duration);
        _albumTitleTextView.setText(_album.getName());
        _songTitleTextView.setText(_album.getSongsArrayList().get(track).getTitle());
        _durationTextView.setText(getElapsedTimeString((int) duration));
        _adapter.setPlayingPosition(track);
    }
    
    @Override
    public void onPlaybackPaused(int track) {
     
    }
    
    @Override
    public void onPlaybackResumed(int track) {
        
    }
    
    /**
     * Releases the player callbacks, shows the play icon, clears the row highlight and fades the
     * header player out.
     */
    @Override
    public void onPlaybackStopped() {
        _playerManager.setPlayerListener(null);
        _playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play));
        _adapter.setPlayingPosition(SongsAdapter.NOT_PLAYING);
        resetPlayerUi();
        _adapter.setPlayingPaused(false);
        hidePlayer();
    }
    
    /**
     * elapsed is in the same milliseconds as the bar maxima set in onPlaybackStarted. Invalidation
     * asks each view to redraw with the new value.
     */
    @Override
    public void onPlaybackElapsed(long elapsed) {
        _songProgressBar.setProgress((int) elapsed);
        _pinnedProgressBar.setProgress((int) elapsed);
        _elapsedTextView.setText(getElapsedTimeString((int) elapsed));
        _songProgressBar.invalidate();
        _pinnedProgressBar.invalidate();
        _elapsedTextView.invalidate();
    }
    
    @Override
    public void onPlaybackError(int playerPosition) {
        // NOT_PLAYING clears the playing highlight in the adapter.
        _adapter.setPlayingPosition(SongsAdapter.NOT_PLAYING);
    }

}
