/*
 * Hosts the Twitter sign-in browser fragment inside a skinned screen that has an action bar and a
 * now-playing bar. init reads the "url" extra and loads it into the fragment, and onResume shows
 * the now-playing bar only while the player is playing, moving the content's bottom margin to
 * match. Each exit path reports a Twitter result to AccountsManager exactly once: home and back
 * report a null verifier, and finish(String) reports the verifier it is given.
 */
package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.fragment.BaseFragment;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.fragment.TwitterAuthBrowserFragment;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;

public class TwitterAuthBrowserActivity extends BaseActivity implements BrowserFragmentActivity
{
	public static final String TAG = "TwitterAuthBrowserActivity";
	
    /**
     * Receives the Twitter result on every way out of this screen.
     */
    private AccountsManager _accountsManager;
    private SkinManager _skinManager;
    
    // ActionBar
    private ActionBar _actionBar;
    
    // Content Views
	private BaseFragment _contentFragment;
	/**
	 * Read in onResume to decide whether the now-playing bar is shown.
	 */
	private PlayerManager _playerManager;
	
	// Content Views
	private NowPlayingFragment _nowPlayingFragment;
	
	// Target Url
	private String _url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_twitter_auth);
		
		// init needs the layout from setContentView, because it looks up both fragments by id.
		init();
		
		// Create new transaction to slide in main
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	protected void init()
	{
        _accountsManager = AccountsManager.getInstance();
        
        // Set background color
        _skinManager = SkinManager.getInstance();
        getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));
        
        // Handle passed in url
        _url = getIntent().getStringExtra("url");
		
		_playerManager = PlayerManager.getInstance();
		
		// Same fragment id as the browser fragment looked up at the end of init; this reference is
		// used only for layout margins.
		_contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_auth_browser);
		
		_nowPlayingFragment = (NowPlayingFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getPrimaryFontColor());
		// Starts hidden; onResume shows it again if something is playing.
		hideNowPlaying();
		
		// Initialize action
		_actionBar = getActionBar();
        _actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        _actionBar.setDisplayHomeAsUpEnabled(true);
        _actionBar.setTitle("");
        
		// Set action bar background using the title bar drawable
        _actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
        
        // Tint the back button with the title bar text colour
        if (android.os.Build.VERSION.SDK_INT > 19)
        {
	        // Only on API 20 and above is the default up indicator swapped for a tinted copy.
	        Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);
	        setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
	        _actionBar.setHomeAsUpIndicator(backDrawable);
        }

        Drawable iconDrawable = getResources().getDrawable(R.drawable.social);
        setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());
        // The icon is tinted the same way on every API level.
        _actionBar.setIcon(iconDrawable);
        
        TwitterAuthBrowserFragment browserFragment = (TwitterAuthBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_auth_browser);
        // Loads whatever the "url" extra held; getCurrentUrl returns the same value.
        browserFragment.loadUrl(_url);
	}

	@Override
	protected void onResume()
	{
		super.onResume();	
		
		if( _playerManager.isPlaying() )
		{
			showNowPlaying();
		}
		else
		{
			hideNowPlaying();
		}
	}
	
	// Now Playing
	private void showNowPlaying()
	{
		// Attached to the player before the bar becomes visible.
		_nowPlayingFragment.attachToPlayerManager();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(_nowPlayingFragment);
		transaction.commit();
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)_contentFragment.getView().getLayoutParams();
		// The bottom margin equals the bar's height so the bar does not cover the content;
		// hideNowPlaying puts it back to 0.
		lp.bottomMargin = (int)getResources().getDimension(R.dimen.now_playing_bar_height);
		_contentFragment.getView().setLayoutParams(lp);
	}
	
	private void hideNowPlaying()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(_nowPlayingFragment);
		transaction.commit();
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)_contentFragment.getView().getLayoutParams();
		lp.bottomMargin = 0;
		_contentFragment.getView().setLayoutParams(lp);
	}
	
	public boolean isShowingNowPlaying()
	{
		// Returns the inverse of isHidden(), which is true when the bar is not showing.
		return !_nowPlayingFragment.isHidden();
	}
	
	/**
	 * Called When An Item In The Action Bar Is Selected
	 * 
	 * @param item the selected menu item
	 * @return true if the item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch( item.getItemId() ) 
		{
			case android.R.id.home:
				// Home reports a cancelled sign-in (null verifier) and then calls finish()
				// directly, so the result is not reported a second time by onBackPressed.
				_accountsManager.onActivityResult(this, AccountType.TWITTER, -1, null);
				finish();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
    @Override
    public void onBackPressed()
    {
    	_accountsManager.onActivityResult(this, AccountType.TWITTER, -1, null);
    	super.onBackPressed();
    }
    
    @Override
    public void finish()
    { 
    	// Every close, including finish(String), ends with the slide-right exit animation.
    	super.finish();
    	
		// Create new transaction to slide in main
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	@Override
	public String getCurrentUrl()
	{
		return _url;
	}

	/**
	 * Reports the verifier as the Twitter result; the finish() call that follows reports nothing
	 * further.
	 */
	public void finish(String verifier)
	{
		_accountsManager.onActivityResult(this, AccountType.TWITTER, -1, verifier);
		finish();
	}
	
}
