/*
 * Shows a fixed screen whose window background and ActionBar are styled from the shared
 * SkinManager. init runs after the layout is set, fills the window with the skin background
 * colour, then tints the ActionBar icon and makes its title bold in the skin's title colour.
 */
package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.SkinManager;

public class AppInactiveActivity extends BaseActivity 
{
	public static final String TAG = "AppInactiveActivity";
	
	//Members
	private ActionBar          _actionBar;
	private SkinManager        _skinManager;
	
	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_app_inactive);
		
		init();
		
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	//Private	
	private void init()
	{
		_skinManager = SkinManager.getInstance();
		
		//Backgrounds
		getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));
		
		//Setup ActionBar
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    // No Up button here, so the ActionBar offers no way back from this screen.
	    _actionBar.setDisplayHomeAsUpEnabled(false);	    
	    
	    //Icon
	    Drawable iconDrawable = getResources().getDrawable(R.drawable.globe);	    
	    _actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
	    
	    setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());	    
	    _actionBar.setIcon(iconDrawable);
	    
	    
	    //Style Title Text
	    int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // getIdentifier returns 0 for an unknown id and findViewById may return null, so the title
        // is styled only when both lookups work.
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
}
