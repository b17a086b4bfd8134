/*
 * Opens the album details screen sliding up from the bottom and closes it sliding down, replacing
 * the parent's side-slide transitions after each parent call.
 */
package com.bellalor.volume.activities;

import android.os.Bundle;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.SkinManager;

public class AlbumDetailsResumeActivity extends AlbumDetailsActivity
{
	private SkinManager _skinManager;	

	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		_skinManager = SkinManager.getInstance();
		
		setColorFilter(getResources().getDrawable(R.drawable.songs), _skinManager.getTitleBarTextColour());		
		
		// Called after the parent's onCreate, so this transition replaces the parent's slide-in
		// from the right.
		overridePendingTransition(R.anim.slide_in_bottom, R.anim.scale_out);		
	}
	
	@Override
	public void finish()
	{
		super.finish();
		
		overridePendingTransition(R.anim.scale_in, R.anim.slide_out_down);
	}
}
