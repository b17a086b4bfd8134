/*
 * A dialog-style picker for a shipping country, built from the list of PurchaseOfferRegion passed
 * in the "options" extra. Content reads the list through getUniqueCountryRegions and stores a
 * choice with setShippingLocale. finish then returns that locale under "locale" with RESULT_OK, or
 * RESULT_CANCELED if none was set.
 */
package com.bellalor.volume.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.PurchaseOfferRegion;

import java.util.ArrayList;

public class ChooseCountryActivity extends BaseActivity {
	
	public final static String TAG = "ChooseCountryActivity";
	
	private ArrayList<PurchaseOfferRegion> _uniqueCountryRegions;
	/**
	 * Stays null until setShippingLocale is called; a null value at finish means the choice was
	 * cancelled.
	 */
	private String _selectedLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Unchecked cast from the serializable extra; this is null if the caller sent no
		// "options".
		_uniqueCountryRegions = (ArrayList<PurchaseOfferRegion>) getIntent().getSerializableExtra("options");
		
		setContentView(R.layout.activity_choose_country);
		
		setFinishOnTouchOutside(false);

		// On phones the width is the screen width minus four default paddings, as in the other
		// dialog screens.
		if(getVolumeApplication().isPhone())
			getWindow().setLayout((int) (VolumeApplication.getScreenWidth() - getResources().getDimension(R.dimen.default_padding) * 4),
					WindowManager.LayoutParams.WRAP_CONTENT);
		
		Drawable bg = getResources().getDrawable(R.drawable.dialog_background_colored);
		bg.setColorFilter(SkinManager.getInstance().getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		
		Drawable closeChooseCountryDrawable = getResources().getDrawable(R.drawable.close_campaign_winner);
		setColorFilter(closeChooseCountryDrawable, SkinManager.getInstance().getTitleBarTextColour());
		
		getWindow().setBackgroundDrawable(bg);
		overridePendingTransition(R.anim.slide_in_down, 0);
	}
	
	public ArrayList<PurchaseOfferRegion> getUniqueCountryRegions(){
		return _uniqueCountryRegions;
	}
	
	public void setShippingLocale(String locale){
		_selectedLocale = locale;
	}
	
	@Override
	public void finish() {
		// The result is set before super.finish so the calling activity receives it.
		if(_selectedLocale == null){
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("locale", _selectedLocale);
			setResult(RESULT_OK, intent);
		}
		
		super.finish();
		
		overridePendingTransition(0, Utilities.getRandomDropAnimation());
	}
}
