/*
 * Shows a dialog-style screen for a won campaign prize and lets the user post about it to Twitter
 * or Facebook. onCreate sizes the window on phones, tints the dialog background with the skin
 * colour, and deserializes the Prize from the "prize" byte-array extra. The launch methods open
 * ComposeActivity or WhoAreYouActivity for a result, using the request codes declared here.
 * onActivityResult then posts the returned text through AccountsManager and logs an analytics
 * event against the first campaign in DataManager, or forwards a Facebook result.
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
import com.bellalor.volume.accounts.FacebookAccountConnector;
import com.bellalor.volume.accounts.FacebookActivityResult;
import com.bellalor.volume.accounts.TwitterAccountConnector;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.fragment.ComposeFragment;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.objects.Campaign;
import com.bellalor.volume.objects.Prize;

import java.util.ArrayList;

public class CampaignWinnerActivity extends BaseActivity {
	public final static String TAG = "CampaignWinnerActivity";

	/**
	 * Set only when the "prize" bytes deserialize successfully; otherwise it stays null.
	 */
	private Prize _prize;
	
	/**
	 * onActivityResult uses these request codes to tell the child screens apart, so they must stay
	 * distinct.
	 */
	public static final int ACCOUNT_CONNECTED_REQUESTCODE = 0;
	public static final int COMPOSE_TWEET_REQUESTCODE = 1;
	public static final int COMPOSE_FACEBOOK_REQUESTCODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign_win);
		
		// Touches outside the window do not close it; only finish does.
		setFinishOnTouchOutside(false);
		
		// On phones the window width is the screen width minus four default paddings, so a 1080 px
		// screen with 16 px padding gives 1016 px; the height wraps the content.
		if (getVolumeApplication().isPhone())
			getWindow().setLayout(	(int) (VolumeApplication.getScreenWidth() - getResources().getDimension(R.dimen.default_padding) * 4),
									WindowManager.LayoutParams.WRAP_CONTENT);

		Drawable bg = getResources().getDrawable(R.drawable.dialog_background_colored);
		bg.setColorFilter(SkinManager.getInstance().getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		
		Drawable closeCampaignWinnerDrawable = getResources().getDrawable(R.drawable.close_campaign_winner);
		setColorFilter(closeCampaignWinnerDrawable, SkinManager.getInstance().getTitleBarTextColour());
		
		Intent intent = getIntent();
		
		byte[] prizeBytes = intent.getByteArrayExtra("prize");
		
		try {
			_prize = (Prize) Utilities.byteArrayToObject(prizeBytes);
		} catch (Exception e) {
			// If deserialization fails, onCreate returns here, so the coloured background and
			// slide-in animation are never applied.
			return;
		}
			
		getWindow().setBackgroundDrawable(bg);
		
		overridePendingTransition(R.anim.slide_in_down, 0);
	}
	
	public void launchComposeTweetDialog(String content) {
		Intent intent = new Intent(this, ComposeActivity.class);
		intent.putExtra("type", ComposeFragment.TYPE_TWITTER);
		intent.putExtra("content", content);
		
		startActivityForResult(intent, COMPOSE_TWEET_REQUESTCODE);
	}

	public void launchComposeFacebookDialog(String content) {
		Intent intent = new Intent(this, ComposeActivity.class);
		intent.putExtra("type", ComposeFragment.TYPE_FACEBOOK);
		intent.putExtra("content", content);
		
		startActivityForResult(intent, COMPOSE_FACEBOOK_REQUESTCODE);		
	}
	
	public void launchWhoAreYouDialog(){
		Intent intent = new Intent(this, WhoAreYouActivity.class);
		intent.putExtra("close_on_connect_type", 0);
		
		// This result comes back under ACCOUNT_CONNECTED_REQUESTCODE, which onActivityResult has
		// no branch for, so only the superclass handles it.
		startActivityForResult(intent, ACCOUNT_CONNECTED_REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		String tweetText;
		
		// Only RESULT_OK posts; a cancelled compose screen leads to no action.
		if (	requestCode == COMPOSE_TWEET_REQUESTCODE &&
				resultCode == RESULT_OK
		){
			// The data intent is expected to be non-null and carry "text"; an empty text returns
			// before anything is posted or tracked.
			tweetText = data.getStringExtra("text");
			
			if (tweetText.equals(""))
				return;
			
			Bundle params = new Bundle();
			params.putString("text", tweetText);
			// The second argument is the connector's action id: ACTION_TWEET for Twitter here and
			// ACTION_UPDATE_STATUS for Facebook below.
			AccountsManager.getInstance().execute(AccountType.TWITTER, TwitterAccountConnector.ACTION_TWEET, params);
			
			// The analytics event is sent only after the post is requested, and it is skipped when
			// no campaign is loaded.
			Campaign campaign = getCurrentCampaign();
			
			if (campaign == null)
				return;
			
			AnalyticsManager.getInstance().send("campaign", "bragged_on_twitter", campaign.getId(), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
		} else if (	requestCode == COMPOSE_FACEBOOK_REQUESTCODE &&
					resultCode == RESULT_OK
		){
			// Same flow as the Twitter branch, using the Facebook status action and event name.
			tweetText = data.getStringExtra("text");
			
			if (tweetText.equals(""))
				return;
			
			Bundle params = new Bundle();
			params.putString("text", tweetText);
			AccountsManager.getInstance().execute(AccountType.FACEBOOK, FacebookAccountConnector.ACTION_UPDATE_STATUS, params);
			
			Campaign campaign = getCurrentCampaign();
			
			if (campaign == null)
				return;
			
			AnalyticsManager.getInstance().send("campaign", "bragged_on_facebook", campaign.getId(), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
		} else if (requestCode == 64206){
			// Result of the Facebook login activity
			FacebookActivityResult result = new FacebookActivityResult(requestCode, resultCode, data);
			AccountsManager.getInstance().onActivityResult(this, AccountType.FACEBOOK, -1, result);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Randomize/select the animation
		overridePendingTransition(0, Utilities.getRandomDropAnimation());
	}
	
	/**
	 * Returns the first campaign in DataManager's list, or null when the model or list is missing
	 * or empty.
	 */
	private Campaign getCurrentCampaign(){
		DataManager dataManager = DataManager.getInstance();
		
		CampaignsModel campaignsModel = dataManager.getCampaignsData();
		if(campaignsModel != null){
			ArrayList<Campaign> campaigns = campaignsModel.getCampaignsArrayList();
			if(campaigns != null && campaigns.size() != 0){
				return campaigns.get(0);
			}
		}
		
		return null;
	}
}
