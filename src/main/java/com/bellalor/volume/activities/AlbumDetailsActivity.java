/*
 * Shows the songs of one album, which arrives serialized in the intent, with a skinned ActionBar
 * and a now-playing bar. init sets up the shared managers, finds the songs and now-playing
 * fragments, and styles the bar and the ActionBar. onResume decodes the album, shows the
 * now-playing bar only when something from a different album is playing, and logs a view to
 * analytics. Showing or hiding the bar also changes the songs list's bottom margin, so the list
 * ends above the bar while the bar is visible. Subclasses replace the entry and exit animations
 * set here.
 */
package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.fragment.SongsFragment;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.Album;

public class AlbumDetailsActivity extends BaseActivity
{
	//Members
	private ActionBar          _actionBar;
	/**
	 * Its view's layout params are cast to RelativeLayout.LayoutParams, so the fragment must sit
	 * directly inside a RelativeLayout.
	 */
	private SongsFragment      _songsFragment;	
	private NowPlayingFragment _nowPlayingFragment;
	private PlayerManager 	   _playerManager;
	private SkinManager        _skinManager;
	
	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_details);
		
		init();
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out);		
	}
	
	//Private
	private void init()
	{
		_skinManager = SkinManager.getInstance();
		_playerManager = PlayerManager.getInstance();
		_songsFragment = (SongsFragment) getSupportFragmentManager().findFragmentById(R.id.songs_fragment);
		_nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getTitleBarTextColour());
		
		// Hidden from the start; onResume decides whether the bar appears.
		hideNowPlaying();
	
		//Setup ActionBar
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    _actionBar.setDisplayHomeAsUpEnabled(true);
	    _actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		Drawable iconDrawable = getResources().getDrawable(R.drawable.songs);
		setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(iconDrawable);	   
		
	    // Only above API 19 does the Up arrow become a tinted copy of the back drawable.
	    if(Build.VERSION.SDK_INT > 19)
	    {
	    	Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);
	    	setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
	    	_actionBar.setHomeAsUpIndicator(backDrawable);
	    }
        
        // Zero means the platform lacks this id, and the view lookup can also give null, so both
        // are checked before styling.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        
        if (actionBarTitleId > 0)
        {
        	TextView title = (TextView) findViewById(actionBarTitleId);
        	
        	if (title != null) 
        	{
        		title.setTypeface(title.getTypeface(), Typeface.BOLD);
        		title.setTextColor(_skinManager.getTitleBarTextColour());
        	}
        }
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
				
		Album album = null;
		// Read on every resume, not once in onCreate, from the intent that started the screen.
		byte[] albumBuffer = getIntent().getByteArrayExtra("album");
		
		//Fall back to the generic item extra
		if(albumBuffer == null)
		{
			// This lets callers pass the album under the generic key; if neither extra is present,
			// albumBuffer stays null.
			albumBuffer = getIntent().getByteArrayExtra("item");
		}
		
		try
		{
			album = (Album) Utilities.byteArrayToObject(albumBuffer);
		}
		catch(Exception e)
		{
			// A buffer that fails to deserialize leaves the screen as it is, with no bar update
			// and no analytics event.
			return;
		}
		
		// The bar stays hidden when the album on screen is the one playing. For example, viewing
		// album 12 while album 12 plays hides the bar, while viewing album 7 shows it.
		if(_playerManager.isPlaying() && album != null && !_playerManager.getAlbum().getId().equals(album.getId()))
		{
			showNowPlaying();
		}
		else
		{
			hideNowPlaying();
		}
		
        // The album id must be a numeric string for Integer.parseInt; an id of "12" is sent as 12,
        // together with the fan id.
        AnalyticsManager.getInstance().send("screen", "view_details", "music",
                                            AppSettingsManager.getInstance().getFanId(), Integer.parseInt(album.getId()));
	}
	
	@Override
	public void onStart()
	{
		super.onStart();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void showNowPlaying()
	{
		_nowPlayingFragment.attachToPlayerManager();
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(_nowPlayingFragment);
		transaction.commit();        
		
		//Resize songs list when Now Play screen appears
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _songsFragment.getView().getLayoutParams();
		// Raising the list's bottom edge by the bar's height keeps its last rows above the
		// now-playing bar.
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.now_playing_bar_height);
		_songsFragment.getView().setLayoutParams(lp);
	}
	
	public void hideNowPlaying()
    {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(_nowPlayingFragment);
        transaction.commit();
        
        //Resize songs list when Now Play screen disappears
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _songsFragment.getView().getLayoutParams();
		// A margin of zero gives the list its full height back once the bar is gone.
		lp.bottomMargin = 0;
		_songsFragment.getView().setLayoutParams(lp); 
    }
	
	//ActionBar
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
            	finish();
            	return true;
            }

            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }
	
	@Override
	public void finish()
	{
		super.finish();
		
		// Set after super.finish so this pair reverses the slide-in and scale-out used on entry.
		overridePendingTransition(R.anim.scale_in, R.anim.slide_out_right);
	}
}
