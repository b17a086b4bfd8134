/*
 * Shows a white-tinted progress animation while the shared AssetManager refreshes dynamic assets,
 * then closes itself. onCreate registers this screen as a listener before starting the update, and
 * onDestroy removes it. When all assets are done, the main activity's menu images are refreshed on
 * the UI thread, and a background thread waits three seconds before finishing.
 */
package com.bellalor.volume.activities;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.DynamicAssetType;
import com.bellalor.volume.interfaces.AssetUpdateListener;
import com.bellalor.volume.interfaces.DynamicAsset;
import com.bellalor.volume.managers.AssetManager;
import com.bellalor.volume.widgets.UpdatingAnimation;

public class AssetUpdateActivity extends BaseActivity implements AssetUpdateListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_asset_update);
		
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		//Progress animation
		UpdatingAnimation animation = (UpdatingAnimation) findViewById(R.id.asset_update_progressbar);
		
		Drawable linesDrawable = getResources().getDrawable(R.drawable.updating_progressbar_lines); 
		setColorFilter(linesDrawable, Color.WHITE);		
		
		Drawable knobDrawable = getResources().getDrawable(R.drawable.updating_progressbar_knob);
		setColorFilter(knobDrawable, Color.WHITE);		
		
		animation.setLinesDrawable(linesDrawable);
		animation.setKnobDrawable(knobDrawable);
		
		
		//Text
		TextView updatingText = (TextView) findViewById(R.id.asset_updating_text);
		updatingText.setTextColor(Color.WHITE);
		
		// Registration must come before updateAssets so that a fast completion still reaches
		// onAssestsUpdated.
		AssetManager.getInstance().addAssetListener(this);
		AssetManager.getInstance().updateAssets();
	}
	
	@Override
	protected void onDestroy()
	{
		// A closed screen hears of no later asset updates
		AssetManager.getInstance().removeAssetListener(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{		
		// Back sends the whole task to the background instead of closing this screen during the
		// update.
		moveTaskToBack(true);		
	}
	
//AssetUpdateListener
	@Override
	public void onAssetUpdated(DynamicAssetType assetType, DynamicAsset updatedAsset) 
	{
		
	}

	@Override
	public void onAssetUpdateFailed(DynamicAssetType assetType, DynamicAsset failedAsset) 
	{
		
	}

	@Override
	public void onAssestsUpdated() 
	{
		// Posted to the UI thread because view changes must happen there, whichever thread
		// delivers this callback.
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				VolumeApplication.getMainActivity().setMenuImages();
			}
		}	);		

		//Keep the activity on screen for a few seconds before closing it
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				try
				{
					// An interrupted sleep is ignored and the screen closes early.
					Thread.sleep(3 * 1000);
				}
				catch (Exception e)
				{
				}

				AssetUpdateActivity.this.finish();
			}
		}).start();
	}
}
