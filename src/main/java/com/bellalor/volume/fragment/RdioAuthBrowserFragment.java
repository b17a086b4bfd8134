package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.RdioAuthBrowserActivity;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.widgets.ProgressAnimation;

public class RdioAuthBrowserFragment extends BaseFragment {

    public static final String TAG = "RdioAuthBrowserFragment";
    private WebView _webview;
    private ProgressAnimation _progressBar;
    private BrowserFragmentActivity _mainActivity;
    private SkinManager _skinManager;
    private String _url;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException if the host does not implement
        // BrowserFragmentActivity. The URL is captured once here, before onViewCreated loads it.
        _mainActivity = (BrowserFragmentActivity) activity;
        _url = _mainActivity.getCurrentUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_twitter_auth, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _skinManager = SkinManager.getInstance();

        // Both branches end up in initPhoneViews, so phone and tablet get the same setup.
        if (getApplication().isPhone()) {

            initPhoneViews(view);
        }
        else {

            initTabletViews(view);
        }
    }

    private void initPhoneViews(View view) {

        _progressBar = (ProgressAnimation) view.findViewById(R.id.custom_progressbar);
        _webview = (WebView) view.findViewById(R.id.custom_webview);
        _webview.setBackgroundColor(_skinManager.getBackgroundColor());
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.getSettings().setBuiltInZoomControls(true);

        _webview.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // This runs for every page that finishes. After the first load the progress animation
            // stays gone and the WebView stays visible.
            public void onPageFinished(WebView view, String url) {
                _progressBar.setVisibility(View.GONE);
                _webview.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d(TAG, "Redirecting to URL: " + url);

                boolean result = false;

                // The check is a substring match, not a prefix match, so the marker can appear
                // anywhere in the URL.
                if (url.contains("callback://rdio")) {

                    // the callback carries the oauth verifier as a query parameter
                    String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
                    ((RdioAuthBrowserActivity) getActivity()).finish(verifier);
                    // Returning true stops the WebView from trying to load the callback scheme.
                    // Any other URL returns false and loads normally.
                    result = true;
                }

                return result;
            }
        });

        AppInfoModel model = DataManager.getInstance().getAppInfoData();
        // The page is loaded only when app info data is available. Otherwise nothing loads and the
        // progress animation remains, unless loadUrl is called later.
        if (model != null) {
            _webview.loadUrl(_url);
        }
    }

    private void initTabletViews(View view) {

        initPhoneViews(view);
    }

    /**
     * This needs onViewCreated to have run first, because _webview is only assigned there.
     */
    public void loadUrl(String url) {
        _webview.loadUrl(url);
    }

}
