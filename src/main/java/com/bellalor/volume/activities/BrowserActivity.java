/*
 * Shows a web page in a browser fragment, styled by the shared SkinManager, with a now-playing bar
 * below it while the player is active. onCreate sets the layout and calls init, which reads the
 * intent extras (url, title, icon, caller type and id), themes the action bar, loads the URL, and
 * logs a view event when a caller id is given. onResume shows or hides the now-playing fragment
 * based on the player's state, and changes the browser view's bottom margin to match. Leaving the
 * screen by pause, finish or the Up button blanks the page and closes with a slide-out animation.
 */
package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.fragment.BaseFragment;
import com.bellalor.volume.fragment.BrowserFragment;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.interfaces.AnalyticsConnector;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;

public class BrowserActivity extends BaseActivity implements BrowserFragmentActivity {
	
	public static final String TAG = "BrowserActivity";
	
	/**
	 * URL from the "url" extra; init loads it into the browser fragment and getCurrentUrl returns
	 * it.
	 */
	private String _url;
	private PlayerManager _playerManager;
	/**
	 * This is the same fragment that init later looks up as a BrowserFragment; the pause and
	 * finish paths check its type before blanking it.
	 */
	private BaseFragment _contentFragment;
	private NowPlayingFragment _nowPlayingFragment;
	private ActionBar _actionBar;
	private SkinManager _skinManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		init();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	protected void init(){
		_skinManager = SkinManager.getInstance();
		
		getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));
		
		Intent intent = getIntent();
		_url = intent.getStringExtra("url");
		String type = intent.getStringExtra("caller_type");
		String id = intent.getStringExtra("caller_id");
		// A value of -1 means the extra is absent, which selects the globe icon below.
		int iconId = intent.getIntExtra("icon_id", -1);
		boolean hideControls = intent.getBooleanExtra("hide_controls", false);
		
		_playerManager = PlayerManager.getInstance();
		
		_contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_browser);
		_nowPlayingFragment = (NowPlayingFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getTitleBarTextColour());
		// The bar starts hidden so the browser fills the screen until onResume checks the player.
		hideNowPlaying();
		
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		_actionBar.setDisplayHomeAsUpEnabled(true);
		String title = intent.getStringExtra("title");
		if(title != null){			
			// The platform's own action bar title view is found by resource name. If the lookup
			// returns 0 or no such view exists, the font and colour styling is skipped, but the
			// title is still set below.
			int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	        if (actionBarTitleId > 0) {
	            TextView titleView = (TextView) findViewById(actionBarTitleId);
	            if (titleView != null) {
	            	Typeface typeface = _skinManager.getCustomTypeFace();
	            	if(typeface != null){
	            		titleView.setTypeface(typeface, Typeface.BOLD);
	            		titleView.setTextSize(getResources().getDimension(R.dimen.title_custom_font_size));
	            	}else{
	            		titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
	            	}
	            	titleView.setTextColor(_skinManager.getTitleBarTextColour());			
	            }
	        }
	        _actionBar.setTitle(title);
		} else {
			// When there is no "title" extra, the title is set to an empty string instead of the
			// activity label.
			_actionBar.setTitle("");
		}
                
		_actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		
		// The custom back arrow is tinted to the title bar text colour only on API levels above
		// 19; lower levels keep the default indicator.
		if(Build.VERSION.SDK_INT > 19){
			Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);
			setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
			_actionBar.setHomeAsUpIndicator(backDrawable);
		}
		
		Drawable icon;
		
		if(iconId == -1){
			icon = getResources().getDrawable(R.drawable.globe);
		} else {
			icon = getResources().getDrawable(iconId);
		}
		
		// Both the default globe and a caller-supplied icon get the same title bar text tint.
		setColorFilter(icon, _skinManager.getTitleBarTextColour());
				
		_actionBar.setIcon(icon);
		
		BrowserFragment contentFragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_browser);
        
		contentFragment.loadUrl(_url);
        // The browser's control bar is always hidden here
		contentFragment.hideControlBar();
		
		if(id != null){
        	AnalyticsConnector analyticsManager = AnalyticsManager.getInstance();
        	// The label joins the caller type and URL with "||", so type "artist" and URL u give
        	// "artist||u". The id is parsed as a long and cast to int: a non-numeric id throws
        	// NumberFormatException, and one outside the int range keeps only its low 32 bits.
        	analyticsManager.send("screen", "view_external", type + "||" + _url, AppSettingsManager.getInstance().getFanId(), (int)Long.parseLong(id));
        }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This is checked on every resume, because playback may start or stop while another screen
		// is in front.
		if(_playerManager.isPlaying()){
			showNowPlaying();
		} else {
			hideNowPlaying();
		}
	}
	
	private void showNowPlaying(){
		_nowPlayingFragment.attachToPlayerManager();
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.show(_nowPlayingFragment);
		ft.commit();
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _contentFragment.getView().getLayoutParams();
		// The bottom margin equals the bar height so the bar does not cover the end of the page;
		// hideNowPlaying sets it back to 0.
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.now_playing_bar_height);
		_contentFragment.getView().setLayoutParams(lp);
	}
	
	private void hideNowPlaying(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(_nowPlayingFragment);
		ft.commit();
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _contentFragment.getView().getLayoutParams();
		lp.bottomMargin = 0;
		_contentFragment.getView().setLayoutParams(lp);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch(item.getItemId()){
		// The Up button goes through this class's finish, which blanks the page and plays the
		// reverse slide.
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		
		return handled;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Any pause ends the activity. The page is replaced with about:blank, then the base finish
		// runs directly, bypassing the override below, and the reverse slide animation plays.
		if(_contentFragment != null && _contentFragment instanceof BrowserFragment){
			_contentFragment.onPause();
			((BrowserFragment)_contentFragment).loadUrl("about:blank");
		}
		
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void finish() {
		// Loading about:blank replaces the current page before the activity closes.
		if(_contentFragment != null && _contentFragment instanceof BrowserFragment){
			((BrowserFragment)_contentFragment).loadUrl("about:blank");
		}
		
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public String getCurrentUrl() {
		return _url;
	}
}
