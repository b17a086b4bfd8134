/*
 * Shows campaign information in a transparent window with no title bar, and exposes the current
 * campaign to its content through getCampaign.
 */
package com.bellalor.volume.activities;

import android.os.Bundle;
import android.view.Window;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.objects.Campaign;

import java.util.ArrayList;

public class CampaignInfoActivity extends BaseActivity {

	public final static String TAG = "CampaignInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is the order used
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
		
		setContentView(R.layout.activity_campaign_info);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Returns the first campaign in DataManager's list, or null when no campaign data is loaded or
	 * the list is empty.
	 */
	public Campaign getCampaign() {
		DataManager dataManager = DataManager.getInstance();
		CampaignsModel campaignsData = dataManager.getCampaignsData();
		if (campaignsData != null) {
			ArrayList<Campaign> campaignsList = campaignsData
					.getCampaignsArrayList();
			if (campaignsList != null && campaignsList.size() != 0)
				return campaignsList.get(0);
		}

		return null;
	}
}
