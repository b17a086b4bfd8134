/*
 * Hosts a WebView that opens the Twitter sign-in URL supplied by the host activity and watches its
 * redirects. When the page is sent to a URL containing the callback marker, the oauth_verifier
 * query parameter goes to TwitterAuthBrowserActivity.finish and the WebView does not load that
 * URL. The URL is read in onAttach, so it is ready before onViewCreated loads it.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.TwitterAuthBrowserActivity;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.widgets.ProgressAnimation;

public class TwitterAuthBrowserFragment extends BaseFragment {
    
    private BrowserFragmentActivity _mainActivity;
    private WebView _webview;
    private SkinManager _skinManager;
    private ProgressAnimation _progressBar;
    private String _url;

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // The host must implement BrowserFragmentActivity, or this cast throws.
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
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                // Any finished page, starting with the first one, swaps the loading animation for
                // the web content.
                _progressBar.setVisibility(View.GONE);
                _webview.setVisibility(View.VISIBLE);
            }
            
            // Returning true stops the WebView from loading the callback URL itself. Other URLs
            // load normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // only handle the login success redirect here
                boolean urlHasBeenOverridden = false;
                if (url.contains("callback://volume")) {
                    Uri uri = Uri.parse(url);
                    String oauthVerifier = uri.getQueryParameter("oauth_verifier");                    
                    ((TwitterAuthBrowserActivity) getActivity()).finish(oauthVerifier);
                    urlHasBeenOverridden = true;
                }
                
                return urlHasBeenOverridden;
            }
        });
        
        // The sign-in page only loads when app info data is present. Otherwise the loading
        // animation stays up and the WebView stays empty.
        AppInfoModel appInfoModel = DataManager.getInstance().getAppInfoData();
        if (appInfoModel != null) {
            _webview.loadUrl(_url);
        }
    }

    private void initTabletViews(View view) {
        initPhoneViews(view);
    }
    
    /**
     * Only valid after onViewCreated, since _webview is assigned there.
     */
    public void loadUrl(String url) {
        _webview.loadUrl(url);
    }
}
