package com.bellalor.volume.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.managers.AppSettingsManager;

/**
 * fragment showing copyright and version details with links to learn more
 * and to other bands
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Assigned in initPhoneViews; onClick compares against these, so they must be set before any
	 * click arrives.
	 */
	private Button _learnMoreButton;
	private Button _otherBandsButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both branches end in initPhoneViews, so phone and tablet layouts must each contain all
		// four view ids.
		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}

	private void initPhoneViews(View view) {
		_learnMoreButton = (Button) view.findViewById(R.id.about_learn_more);
		_otherBandsButton = (Button) view.findViewById(R.id.about_other_bands);
		_learnMoreButton.setOnClickListener(this);
		_otherBandsButton.setOnClickListener(this);
		TextView tv = (TextView) view.findViewById(R.id.about_copyright);
		tv.setText(AppSettingsManager.getInstance().getCopyrightString());
		tv = (TextView) view.findViewById(R.id.about_powered_by);
		// The format string's placeholder receives the application version.
		tv.setText(String.format(getResources().getString(
				R.string.str_fmt_powered_by), AppSettingsManager.getInstance()
				.getApplicationVersion()));
	}

	private void initTabletViews(View view) {
		initPhoneViews(view);

	}

	@Override
	public void onClick(View view) {
		if (view.equals(_learnMoreButton)) {
			Intent browserIntent = new Intent(getActivity(),
					BrowserActivity.class);
			browserIntent.putExtra("url", getResources()
					.getString(R.string.str_volume_url));
			// The caller id CALLER_ID_ABOUT is passed with the url to BrowserActivity.
			browserIntent.putExtra("caller_id", AnalyticsConstants.CALLER_ID_ABOUT);
			startActivity(browserIntent);
		} else if (view.equals(_otherBandsButton)) {
			// ACTION_VIEW lets the system pick whichever app handles the URI.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getResources().getString(
					R.string.str_google_play_search_volume)));
			startActivity(intent);
		}
	}
}
