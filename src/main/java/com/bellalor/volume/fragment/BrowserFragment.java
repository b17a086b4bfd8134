/*
 * Hosts a WebView that shows either the host activity's current URL or static HTML, with a skinned
 * bottom bar of back, forward and refresh buttons. The host must implement
 * BrowserFragmentActivity, which onAttach reads for the URL. loadContent and hideControlBar store
 * their input, so calls made before the view exists take effect in initPhoneViews. A shared
 * WebViewClient either blocks URLs in the override list or opens every link in a new
 * BrowserActivity. On pause the WebView is paused via reflection, and on destroy a blank page is
 * loaded.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;

public class BrowserFragment extends BaseFragment implements View.OnClickListener
{
	public static final String TAG = "BrowserFragment";
	
	/**
	 * Set by a cast in onAttach; a host that does not implement the interface throws
	 * ClassCastException.
	 */
	private BrowserFragmentActivity _mainActivity;
	
	private SkinManager _skinManager;
	
	// A vector of name value pairs, each name is a url that the webview should not load
	private Vector<BasicNameValuePair> _overrideRedirects;

	// The static HTML content to display
	private String _staticHtml;

	// The URL to show in the fragment
	private String _url;

	private LinearLayout _controlBar;
	
	// Activity main webview
	private WebView _webview;
	private ProgressAnimation _progressBar;
	/**
	 * Set by hideControlBar so that initPhoneViews can hide the bar if the call came before the
	 * view existed.
	 */
	private boolean _hideControls = false;
	private ImageButton _backButton;
	private ImageButton _forwardButton;
	private ImageButton _refreshButton;
	/**
	 * When true, shouldOverrideUrlLoading sends every link to a new BrowserActivity and ignores
	 * the override list.
	 */
	private boolean _openLinksInNewActivity = false;
	private boolean _dontShowTitlebarProgress = false;

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        
        _mainActivity = (BrowserFragmentActivity) activity;

        // The URL is read once per attach; later changes in the host are not seen.
        _url = _mainActivity.getCurrentUrl();
        
        // Created here, so addOverrideRedirect works only after attach, and each new attach starts
        // with an empty list.
        _overrideRedirects = new Vector<BasicNameValuePair>();
        
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_custom, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

	    // Get an instance of the skin manager
	    _skinManager = SkinManager.getInstance();
		
		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}
	}
	
	private void initPhoneViews(View view) 
	{
		_progressBar = (ProgressAnimation) view.findViewById(R.id.custom_progressbar);
		
		_webview = (WebView)view.findViewById(R.id.custom_webview);
		_webview.setBackgroundColor( _skinManager.getBackgroundColor() );
		_webview.getSettings().setJavaScriptEnabled(true);

		_webview.getSettings().setBuiltInZoomControls(true);

		_controlBar = (LinearLayout) view.findViewById(R.id.custom_bottombar);
		_controlBar.setBackgroundColor( _skinManager.getTitleBarColour() );
		
		_backButton = (ImageButton) view.findViewById(R.id.custom_back_button);
		_backButton.setOnClickListener(this);
		// Back and forward start inactive, since there is no history yet; onClick updates them as
		// the user navigates.
		_backButton.setActivated(false);

		_forwardButton = (ImageButton) view.findViewById(R.id.custom_forward_button);
		_forwardButton.setOnClickListener(this);
		_forwardButton.setActivated(false);

		_refreshButton = (ImageButton) view.findViewById(R.id.custom_refresh_button);
		_refreshButton.setOnClickListener(this);
		
		// Each of the three icons is tinted with the skin's button text colour, keeping its shape
		// through SRC_ATOP.
		Drawable d = _refreshButton.getDrawable();
		d.setColorFilter( _skinManager.getButtonTextColour(), PorterDuff.Mode.SRC_ATOP);
		
		_refreshButton.setImageDrawable(d);

		d = _backButton.getDrawable();
		d.setColorFilter( _skinManager.getButtonTextColour(), PorterDuff.Mode.SRC_ATOP);
		_backButton.setImageDrawable(d);

		d = _forwardButton.getDrawable();
		d.setColorFilter( _skinManager.getButtonTextColour(), PorterDuff.Mode.SRC_ATOP);
		_forwardButton.setImageDrawable(d);


        _webview.setWebChromeClient(new WebChromeClient());
		
		// The same client instance is set again in loadContent.
		_webview.setWebViewClient(_webviewClient);
		
		// Applies a hideControlBar call made before the view existed.
		if (this._hideControls) 
		{
			_controlBar.setVisibility(View.GONE);
		}
	        
		// Only load the URL once the app info data is available
		AppInfoModel appInfoModel = DataManager.getInstance().getAppInfoData();
		// Static HTML takes priority over the URL; with neither HTML nor app info, nothing is
		// loaded here.
		if (_staticHtml != null)
			loadContent(_staticHtml);
		else if (appInfoModel != null) 
			_webview.loadUrl(_url);

	}
	
	private void initTabletViews(View view) 
	{
		initPhoneViews(view);
	}
	

    /**
     * Loads a blank page to stop any loading in the web view control
     */
	@Override
    public void onDestroy() 
    {
    	// Goes through _webview, so the view must have been created; onPageFinished leaves the
    	// progress animation as it is for this page.
    	loadUrl("about:blank");
    	
		super.onDestroy();
		
    }

    public void addOverrideRedirect(BasicNameValuePair urls)
    {
    	// Matching uses only the pair's name, compared to the exact URL; the value is never read.
    	_overrideRedirects.add( urls );
    }
    
    
    public void loadUrl(String url)
    {

    	// Requires the view to exist, since _webview is set only in initPhoneViews.
    	_webview.loadUrl(url);
    }
    
    public void setDontShowTitleProgress(boolean b)
    {
    	_dontShowTitlebarProgress = b;
    }
    
    
    /**
     * Loads the specified HTML content into the webview control
     * @param htmlContent
     */
    public void loadContent(String htmlContent)
    {
    	// Stored even when the view does not exist yet; initPhoneViews loads it later instead of
    	// the URL.
    	_staticHtml = htmlContent;

    	if ( _webview != null ) 
    	{
    		_webview.setBackgroundColor( _skinManager.getBackgroundColor() );
    		_webview.setWebViewClient(_webviewClient);
    		_webview.getSettings().setJavaScriptEnabled(true);
			_progressBar.setVisibility(View.GONE);
    		// The charset travels in the MIME type string.
    		_webview.loadData(_staticHtml, "text/html; charset=UTF-8", null);
    	}
    	
    }
    
    public void hideControlBar() 
    {
    	// Stored so a call made before the view exists still takes effect in initPhoneViews.
    	this._hideControls = true;
    	
    	if ( _controlBar != null )
    	{
    		_controlBar.setVisibility(View.GONE);
    	}
    } 
    
    public void hideZoomControls() 
    {
		// Only valid after the view is created; before that _webview is null.
		_webview.getSettings().setBuiltInZoomControls(false);
    	
    } 
    
    public void setOpenLinksInNewActivity(boolean b)
    {
    	_openLinksInNewActivity = b;
    }
    

	private WebViewClient _webviewClient = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// The progress bar stays visible for about:blank
			if (!url.equalsIgnoreCase("about:blank"))
				_progressBar.setVisibility(View.GONE);
			
			// The WebView is made visible after any page finishes, including about:blank.
			_webview.setVisibility(View.VISIBLE);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Returning true cancels the load. A URL that exactly equals an override name is
			// blocked, while the same URL with an extra query string still loads.
			if (!_openLinksInNewActivity)
			{
				for (int i=0; i<_overrideRedirects.size(); i++)
				{	
					BasicNameValuePair curPair = _overrideRedirects.elementAt(i);
					if (curPair.getName().equals(url))
					{
						return true;
					}
				}
				return false;
			}
			else
			{	
				// The new BrowserActivity gets only the URL, with no caller_id extra.
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("url", url);
			    getActivity().startActivity(intent);
			    return true;
			}
		}
	};
	
    /**
     * onPause
     * 
     * Notify the webview to pause
     * 
     */
    @Override
    public void onPause() 
    {
    	super.onPause();
    	
    	// Pause the web view, calling it via reflection
    	
		try 
		{
			// Looks up WebView's public onPause by name and invokes it; a failed lookup or a
			// failure thrown inside onPause is only logged.
			Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(_webview, (Object[]) null);
		}
		catch (ClassNotFoundException e)
		{
			Log.e(TAG, "Failed to pause webview");
		}
		catch (NoSuchMethodException e)
		{
			Log.e(TAG, "Failed to pause webview");
		}
		catch (IllegalAccessException e)
		{
			Log.e(TAG, "Failed to pause webview");
		}
		catch (InvocationTargetException e)
		{
			Log.e(TAG, "Failed to pause webview");
		}

    }
    
	@Override
	public void onClick(View v) 
	{
		// After going back, forward becomes active, and canGoBack, checked after the step,
		// deactivates back when no history remains.
		if (v.equals(_backButton))
		{
			_webview.goBack();
			
			_forwardButton.setActivated(true);				
			
			if (!_webview.canGoBack())
				_backButton.setActivated(false);					
		}
		else if (v.equals(_forwardButton))
		{
			// Mirrors the back case: back becomes active, and forward is deactivated once
			// canGoForward is false.
			_webview.goForward();
			
			_backButton.setActivated(true);				
			
			if (!_webview.canGoForward())
				_forwardButton.setActivated(false);					
		}
		else if (v.equals(_refreshButton))
		{
			_webview.reload();
		}
	}

}
