/*
 * Shows a fixed update-required screen, coloured from the shared SkinManager, with no up
 * navigation in the action bar. The action bar's title view is found by its framework id and made
 * bold and tinted only when that lookup succeeds.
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

public class UpdateRequiredActivity extends BaseActivity
{
	public static final String TAG = "AboutActivity";
    
    // ActionBar
    private ActionBar _actionBar;
	
	private SkinManager _skinManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_required);
		init();
		// Create new transaction to slide in main
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void init()
	{
	    // Get skin manager instance
		_skinManager = SkinManager.getInstance();

        // Set background
        getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));
        
		// Initialize action
		_actionBar = getActionBar();
        _actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The action bar offers no way back from this screen.
        _actionBar.setDisplayHomeAsUpEnabled(false);

        Drawable iconDrawable = getResources().getDrawable(R.drawable.globe);
        _actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
        setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());
        _actionBar.setIcon(iconDrawable);
        
        // Title
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if( actionBarTitleId > 0 )
        {
        	TextView title = (TextView)findViewById(actionBarTitleId);
        	if( title != null )
        	{
        		title.setTypeface(title.getTypeface(), Typeface.BOLD);
        		title.setTextColor(_skinManager.getTitleBarTextColour());
        	}
        }
	}
	
}
