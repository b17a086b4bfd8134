/*
 * Shows the update-required screen: the inflated layout gets its download button tinted with the
 * skin's title-bar colours and its texts set to the primary font colour, and a "view" analytics
 * event is sent with the installed versionCode. A click on the button opens a market details link
 * built from the package name in DataManager's app info, then sends a "click" event carrying the
 * store's current version instead. Phone and tablet follow the same path, because initTabletViews
 * only calls initPhoneViews.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.AppInfoModel;

/**
 * This fragment prompts the user with the update required screen.
 * 
 */
public class UpdateRequiredFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "UpdateRequiredFragment";
	
    /**
     * Set in initPhoneViews, which registers this fragment as its only click listener, so onClick
     * runs only for this button.
     */
    private Button _downloadButton;

  
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false: the container only supplies layout parameters, and the fragment
		// framework attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_update_required, container, false);
		return view;
	}	
  
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}
	
	// Performs tasks related to viewing the UI on a phone device.
	private void initPhoneViews(View view) {
		SkinManager skinManager = SkinManager.getInstance();

		_downloadButton = (Button)view.findViewById(R.id.update_download_button);
		// SRC_ATOP paints the skin colour only over the drawable's opaque pixels, so the rounded
		// shape keeps its outline while taking the title-bar colour.
		Drawable buttonBackground = getResources().getDrawable(R.drawable.rounded_button_background);
		buttonBackground.setColorFilter(skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
		_downloadButton.setBackgroundDrawable(buttonBackground);
		_downloadButton.setTextColor(skinManager.getTitleBarTextColour());
		// Set after the background, because assigning a background can replace the view's padding
		// with the drawable's; these values are raw pixels, not dp.
		_downloadButton.setPadding(0, 20, 0, 20);
		_downloadButton.setOnClickListener(this);
		
		TextView updateTitle = (TextView)view.findViewById(R.id.update_title);
		updateTitle.setTextColor(skinManager.getPrimaryFontColor());
		
		TextView updateMsg = (TextView)view.findViewById(R.id.update_message);
		updateMsg.setTextColor(skinManager.getPrimaryFontColor());
		
		//Log Analytic Update Required View
		try {
			Activity activity = getActivity();
			// A detached fragment has no activity, so the view event is skipped instead of
			// failing.
			if (activity != null) {
				// Flags 0 ask for no extra package data, since only versionCode is read; if the
				// lookup throws NameNotFoundException the catch below swallows it and no view
				// event is sent.
				PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				int bandCartelVersion = pInfo.versionCode;
				AnalyticsManager.getInstance().send("update_required", "view", String.valueOf(bandCartelVersion), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
			}
		} catch (PackageManager.NameNotFoundException x) {
		}
	}
	
	// Performs tasks related to viewing the UI on a tablet device.
	private void initTabletViews(View view) {
		initPhoneViews(view);
	}
	
	// A click on the download button has occurred. We launch the Play Store and send them
	// to the app's store page.
	@Override
	public void onClick(View view) {
		String packageName = "market://details?id=";
		
		Activity activity = getActivity();
		if (activity != null) {
			AppInfoModel data = DataManager.getInstance().getAppInfoData();
			
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
			// Replaces the launch intent's target with this explicit activity, so the intent is
			// used only as a carrier for the URI set next.
			ComponentName cn = new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity");
			intent.setComponent(cn);
			intent.setData(Uri.parse(packageName+data.getAndroidInfo().getPackageName()));
			startActivity(intent);
			
			// The click event reports the version the store lists, while the view event above
			// reports the installed versionCode.
			int bandCartelVersion = data.getAndroidInfo().getCurrentStoreVersion();
			AnalyticsManager.getInstance().send("update_required", "click", String.valueOf(bandCartelVersion), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
		}
	}
}
