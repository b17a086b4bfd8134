/*
 * Shows one news item's HTML body in a WebView. onAttach deserializes the News object from the
 * "item" byte-array extra and asks the activity to rebuild its options menu. The phone view setup
 * loads the body after the WebView's first layout and sends every link tap to BrowserActivity; the
 * tablet setup does nothing.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.News;

public class NewsDetailsFragment extends BaseFragment {
	public static final String TAG = "NewsDetailsFragment";

	private SkinManager _skinManager;
	private News _news;
	private WebView _webView; 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		byte[] bytes = activity.getIntent().getByteArrayExtra("item");

		try {
			// Any exception ends onAttach here, leaving _news null and the options menu not
			// invalidated.
			_news = (News) Utilities.byteArrayToObject(bytes);
		} catch (Exception e) {
			return;
		}

		activity.invalidateOptionsMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_news_details, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		_skinManager = SkinManager.getInstance();

		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}

	private void initPhoneViews(View view) {
		_webView = (WebView) view.findViewById(R.id.news_details_webview);
		_webView.setBackgroundColor(_skinManager.getBackgroundColor());
		_webView.setWebViewClient(_webViewClient);
		_webView.getSettings().setJavaScriptEnabled(true);
		// The body is loaded from a one-shot global layout callback, which removes itself after
		// the first pass so later layouts do not reload the page.
		_webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// With a null base URL the HTML is loaded as a data string; it is passed as UTF-8
				// text/html.
				_webView.loadDataWithBaseURL(null,
						_news.getHtmlBody(),
						"text/html", "UTF-8", null);
				_webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});  
	}

	private void initTabletViews(View view) {

	}

	/**
	 * Built at construction, so it is already set when initPhoneViews attaches it to the WebView.
	 */
	private WebViewClient _webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent i = new Intent(getActivity(), BrowserActivity.class);
			i.putExtra("url", url);
			i.putExtra("caller_type", "news");
			i.putExtra("caller_id", _news.getId());
			startActivity(i);
			// Returning true stops the WebView from loading the link itself; the URL opens in
			// BrowserActivity tagged with caller type "news" and the item id.
			return true;
		}
	};
}
