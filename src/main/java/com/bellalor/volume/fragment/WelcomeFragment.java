/*
 * Builds the welcome screen of the setup flow: a greeting built from the stored band name, the
 * launcher icon with rounded corners, and the blurred background supplied by SetupActivity. If
 * DataManager already holds app info, its setup header can replace the greeting and its content
 * text fills the body; otherwise both keep the values set earlier or in the layout. Tablets use
 * the same path as phones.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.activities.SetupActivity;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.objects.AppInfo;

public class WelcomeFragment extends BaseFragment {

  
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_welcome, container, false);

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
	
	// Sets up the welcome header, icon, background and content text.
	private void initPhoneViews(View view) {
		TextView welcomeHeaderText = (TextView)view.findViewById( R.id.welcome_header_text );
		String bandName = AppSettingsManager.getInstance().getBandName();
		// A null band name leaves the layout's own header text in place.
		if (bandName != null) {
			// The check ignores case, so "The Band" uses the plain "welcome to" format while
			// "Band" gets the format that adds the article.
			if (bandName.toLowerCase().startsWith("the")) {
				welcomeHeaderText.setText(String.format(getResources().getString(R.string.str_fmt_welcome_to), bandName));									
			} else {
				welcomeHeaderText.setText(String.format(getResources().getString(R.string.str_fmt_welcome_to_the), bandName));									
			}
		}
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		// The corner radius dimension is in pixels and truncated to int.
		Bitmap circuarBitmap = Utilities.getRoundedCornerBitmap(bm, (int) getResources().getDimension(R.dimen.welcome_icon_corner_radius) );
		ImageView welcomIcon = (ImageView)view.findViewById(R.id.welcome_icon);
		welcomIcon.setImageBitmap(circuarBitmap);
		
		Activity activity = this.getActivity();
		if (activity != null) {
			ImageView backgroundImage = (ImageView)view.findViewById(R.id.welcome_background_view);
			// Requires the host to be SetupActivity; any other activity makes this cast throw.
			backgroundImage.setImageBitmap( ((SetupActivity)activity).getBlurredBackground() );
		}

		// Without app info the method stops here, leaving the band greeting and the layout's
		// default content text.
		if (DataManager.getInstance().getAppInfoData() == null) {
			return;
		}
		
		AppInfo appInfo = DataManager.getInstance().getAppInfoData().getAppInfo();
		// The server header overrides the greeting unless it is null or the literal text "null" in
		// any case.
		if (appInfo.getSetupHeaderText() != null && !appInfo.getSetupHeaderText().equalsIgnoreCase("null"))
			welcomeHeaderText.setText(appInfo.getSetupHeaderText());
		
		TextView contentText = (TextView)view.findViewById( R.id.welcome_content_text );
		contentText.setText( appInfo.getSetupContextText() );		
	}
	
	private void initTabletViews(View view) {
		initPhoneViews(view);
	}
}
