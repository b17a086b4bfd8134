/*
 * Shows a static about screen styled from the skin settings, with a now-playing bar that appears
 * only while music plays. onCreate sets the layout, then init takes the shared PlayerManager and
 * SkinManager instances, tints the ActionBar, its icon and its title, and hides the bar. onResume
 * then shows or hides the bar from the player state each time the screen comes back. Entry and
 * exit use mirrored slide animations, and the Up button just finishes.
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
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;

public class AboutActivity extends BaseActivity 
{
	public static final String TAG = "AboutActivity";
	
	//Members
	private ActionBar          _actionBar;
	/**
	 * Found in the layout by id in init, and both show and hide assume that lookup worked, so the
	 * layout must contain fragment_now_playing.
	 */
	private NowPlayingFragment _nowPlayingFragment;
	private PlayerManager      _playerManager;
	private SkinManager        _skinManager;
	
	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// init must run after setContentView, because it looks up the fragment and the title view
		// inside the inflated layout.
		init();
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);		
	}
	
	//Private
	private void init()
	{
		_playerManager     = PlayerManager.getInstance();
		_skinManager       = SkinManager.getInstance();
		_nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getTitleBarTextColour());
		
		// Starts hidden so the bar does not appear before onResume has checked whether anything is
		// playing.
		hideNowPlaying();
		
		//Setup ActionBar
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    _actionBar.setDisplayHomeAsUpEnabled(true);	    
	    
	    //Icon
	    Drawable iconDrawable = getResources().getDrawable(R.drawable.globe);
	    
	    _actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());	   
	    setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());	    
	    _actionBar.setIcon(iconDrawable);
	    
	    // Only above API 19 is the back arrow replaced with a tinted copy; older versions keep the
	    // default Up indicator.
	    if(Build.VERSION.SDK_INT > 19)
	    {
    		Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);

    		setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
    		_actionBar.setHomeAsUpIndicator(backDrawable);	    		
	    }
	    
	    // getIdentifier returns 0 when the platform has no such id, hence the check below; the
	    // view may still be absent from this window, so findViewById can return null.
	    int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        
        if(actionBarTitleId > 0)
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
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Rechecked on every resume because playback can start or stop while another screen is in
		// front.
		if(_playerManager.isPlaying())
		{
			showNowPlaying();
		}
		else
		{
			hideNowPlaying();
		}
	}
	
	private void showNowPlaying()
	{
		// Attached each time the bar is shown, not once in init, and before the show transaction
		// is committed.
		_nowPlayingFragment.attachToPlayerManager();
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(_nowPlayingFragment);
		transaction.commit();        
	}
	
	private void hideNowPlaying()
    {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(_nowPlayingFragment);
        transaction.commit();
    } 
	
	//ActionBar
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	        switch (item.getItemId())
	        {
	            // The ActionBar Up button closes this screen rather than opening a parent screen.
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
		 
		 // Runs after super.finish so the closing slide reverses the entry slide set in onCreate.
		 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	 }
}
