package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bellalor.googoodolls2.VolumeApplication;

/**
 * Base for all screens: tracks visibility, keeps the app's activity stack and tints drawables.
 */
public class BaseActivity extends FragmentActivity 
{
	public static final String TAG = "BaseActivity";	
	private boolean _isVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Each create pushes onto the app stack and each destroy takes that activity off it: the
		// splash screen is destroyed after the main screen it started is created.
		VolumeApplication.addActivityToStack(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		VolumeApplication.removeLastActivityFromStack(this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// True only between onResume and onPause, so a paused but still visible screen reports
		// false.
		_isVisible = true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		
		_isVisible = false;
	}
	
	public boolean isVisible()
	{
		return _isVisible;
	}
	
	//Events
	public VolumeApplication getVolumeApplication() 
	{
		return((VolumeApplication) getApplication());
	}
	
	public void setColorFilter(Drawable drawable, int color)
	{
		if(drawable != null)
		{
			// SRC_ATOP keeps the drawable's alpha and swaps its colour, so icons keep their shape.
			// A null drawable is ignored.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			
		}
	}
	/**
	 * Shades the drawable that shows up as the Up icon on the ActionBar.
	 *
	 * @param color the colour applied to the Up icon
	 */
	@Deprecated
	protected void shadeHomeButtonDrawable(int color)
	{
	    ActionBar actionBar = getActionBar();
	    actionBar.setDisplayShowCustomEnabled(true);

	    // Hack:
	    // Add an empty custom View and use its parent to reach the ActionBar's children.
	    final View tempView = new View(this);
	    actionBar.setCustomView(tempView);

	    final ViewParent actionBarLayout = tempView.getParent();
	    if(!(actionBarLayout instanceof ViewGroup))
	    {
	    	return;
	    }

	    final ViewGroup actionBarViewGroup = (ViewGroup) actionBarLayout;
	    actionBarViewGroup.removeView(tempView);

	    final int numberOfChildren = actionBarViewGroup.getChildCount();

	    // The HomeView class is private, so it is matched by its canonical name.
	    for (int i = 0; i < numberOfChildren; i++)
	    {
	        final View curChild = actionBarViewGroup.getChildAt(i);
	        final String canonicalName = curChild.getClass().getCanonicalName();
	        // Only the first HomeView child counts; any structure other than an ImageView at index
	        // 0 ends the search silently.
	        if (canonicalName.contains("HomeView"))
	        {
	            if(!(curChild instanceof ViewGroup))
	            {
	            	return;
	            }
	            else
	            {
	            	final ViewGroup homeViewGroup = (ViewGroup) curChild;

					if(homeViewGroup.getChildCount() > 0)
					{
		            	final View firstChild = homeViewGroup.getChildAt(0);
		            	if(!(firstChild instanceof ImageView))
		            	{
		            		return;
		            	}
		            	else
		            	{
		            		final ImageView homeUpImageView = (ImageView) firstChild;
		            		homeUpImageView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);		            		
		            	}
					}
					break;
				}
	        }
	    }

	    // Custom display is turned off again so the empty placeholder view does not stay in the
	    // bar.
	    actionBar.setDisplayShowCustomEnabled(false);
	}
}
