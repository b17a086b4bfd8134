/*
 * Mini player bar that shows the current album and song, with a play/pause toggle and a button
 * that opens the full album screen. The views are tinted with the skin's title bar text colour
 * when created. The fragment becomes the player's listener on resume while visible, or through
 * attachToPlayerManager; onPlaybackStarted then refreshes the labels, and onPlaybackStopped hides
 * the fragment. The maximize button serializes the playing album into the intent for
 * AlbumDetailsResumeActivity.
 */
package com.bellalor.volume.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.activities.AlbumDetailsResumeActivity;
import com.bellalor.volume.interfaces.PlayerListener;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.Album;
import com.bellalor.volume.objects.Song;

import java.io.IOException;

public class NowPlayingFragment extends BaseFragment implements View.OnClickListener, PlayerListener
{
	public static final int REQUEST_CODE_SONGS = 0;
	
	private RelativeLayout _rootLayout;
	private PlayerManager _playerManager;
	private ImageView _maximizeButton;
	private ImageView _playPauseButton;
	private TextView _albumTextView;
	private TextView _songTextView;
	private SkinManager _skinManager;

	public NowPlayingFragment ()
	{
		super ();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{		
		View view = inflater.inflate( R.layout.fragment_nowplaying, container, false );
		// Fetched here so it is ready when onViewCreated tints the views.
		_skinManager = SkinManager.getInstance();
		return view;		
	}
	
	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		
		if ( getApplication().isPhone() ) {
			initPhoneViews (view);							
		}
		else {
			initTabletViews (view);
		}		
	}		
	
	private void initPhoneViews (View view) 
	{			
		_rootLayout = (RelativeLayout)view.findViewById( R.id.now_playing_root_layout );		
		_maximizeButton = (ImageView)view.findViewById( R.id.now_playing_maximize );
		Drawable maxDrawable = _maximizeButton.getDrawable();
		setColorFilter(maxDrawable, _skinManager.getTitleBarTextColour());
		
		_playPauseButton = (ImageView)view.findViewById( R.id.now_playing_play_pause );
		Drawable playDrawable = _playPauseButton.getDrawable();
		setColorFilter(playDrawable, _skinManager.getTitleBarTextColour());	
		
		_albumTextView = (TextView)view.findViewById( R.id.now_playing_album );
		_songTextView = (TextView)view.findViewById( R.id.now_playing_song );
		_albumTextView.setTextColor(_skinManager.getTitleBarTextColour());
		_songTextView.setTextColor(_skinManager.getTitleBarTextColour());
		
		_maximizeButton.setOnClickListener( this );
		_playPauseButton.setOnClickListener( this );	

	}	
	
	private void initTabletViews (View view) 
	{		
		// Tablets use the same layout setup as phones.
		initPhoneViews( view );
	}		
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// _playerManager is set here or in attachToPlayerManager; onClick and the playback
		// callbacks read it, so one of the two must have run first.
		_playerManager = PlayerManager.getInstance();
		
		// Only while something is playing are the icon and labels refreshed; otherwise the views
		// keep what they last showed.
		if ( _playerManager.isPlaying() )
		{			
			// The icon shows the action a tap will take: play when paused, pause when playing.
			if ( _playerManager.isPaused() )
				_playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_now_playing) );
			else 			
				_playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_now_playing) );
			
			// setImageDrawable replaced the tinted drawable, so the new one is tinted again.
			Drawable playPauseDrawable = _playPauseButton.getDrawable();
			setColorFilter(playPauseDrawable, _skinManager.getTitleBarTextColour());	
			
			// Only a visible fragment registers on resume; a hidden one relies on
			// attachToPlayerManager when it is shown.
			if ( isVisible() )
				_playerManager.setPlayerListener( this );
			
			Album album = _playerManager.getAlbum();
			_albumTextView.setText(album.getName());
			// The song title is looked up in the album's list by the player's playing index and
			// cast to Song.
			_songTextView.setText(((Song) album.getSongsArrayList().get(_playerManager.getPlayingIndex())).getTitle());
		}
	}
	
	/**
	 * Lets the host make this fragment the player listener at any time, fetching the manager first
	 * if onResume has not run yet.
	 */
	public void attachToPlayerManager()
	{
		if( _playerManager == null ) {
			_playerManager = PlayerManager.getInstance();
		}
		_playerManager.setPlayerListener( this );
	}
	
	public void setBackgroundDrawable ( Drawable drawable )
	{
		// Needs initPhoneViews to have run, since _rootLayout is set there.
		_rootLayout.setBackgroundDrawable( drawable );
	}
	
	public void setTextColor(int colour)
	{
		_albumTextView.setTextColor(colour);
		_songTextView.setTextColor(colour);
	}
	
	public void onClick( View view )
	{
		if ( view.equals( _maximizeButton ) )
		{			
			Album album = _playerManager.getAlbum();
									
			try 
			{
				// If serializing the album throws IOException, the trace is printed and no screen
				// opens.
				byte[ ] albumBytes = Utilities.objectToByteArray(album);		
				
				Intent intent = new Intent ( getActivity(), AlbumDetailsResumeActivity.class );				
				intent.putExtra("album", albumBytes);	
			    startActivity( intent );
			} 
			catch ( IOException e ) 
			{
				e.printStackTrace();
			}
		}
		else if ( view.equals( _playPauseButton ) )
		{
			handlePlayPause();
		}
	}
	
	private void handlePlayPause ( )
	{
		// Toggles on isPaused and swaps the icon to the opposite action, then tints it again as in
		// onResume.
		if ( _playerManager.isPaused() )
		{			
			_playerManager.resumePlayback();			
			_playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_now_playing) );
		}
		else 
		{
			_playerManager.pausePlayback();
			_playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.play_now_playing) );
		}
		
		Drawable playPauseDrawable = _playPauseButton.getDrawable();
		setColorFilter(playPauseDrawable, _skinManager.getTitleBarTextColour());
	}

	@Override
	public void onPlaybackStarted(int index, long playbackStartedDelay)
	{		
		// The index argument is not used; the title comes from the manager's playing index.
		Album album = _playerManager.getAlbum();
		_albumTextView.setText(album.getName());
		_songTextView.setText(((Song) album.getSongsArrayList().get(_playerManager.getPlayingIndex())).getTitle());
	}

	@Override
	public void onPlaybackPaused(int index){}

	@Override
	public void onPlaybackResumed(int index){}

	@Override
	public void onPlaybackCompleted(int index){}

	@Override
	public void onPlaybackStopped()
	{		
		// The fragment is hidden, not removed, so it can be shown again; commitAllowingStateLoss
		// lets the hide go through even after the host has saved its state.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.hide( this );
		transaction.commitAllowingStateLoss();
	}
	
	

	@Override
	public void onPlaybackElapsed(long milliseconds) {}

	@Override
	public void onPlaybackError(int index) {}
}
