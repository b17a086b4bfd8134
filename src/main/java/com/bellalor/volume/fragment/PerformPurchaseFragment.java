/*
 * Shows the result screen of a purchase offer: an image pager with a page indicator, a title, a
 * message and Facebook and Twitter share buttons. The offer comes from PurchaseOfferActivity in
 * onAttach or later through setPurchaseOffer; updateDisplay fills the pager only once both the
 * offer and the views exist, which _initialized tracks. Everything starts hidden behind the
 * spinner until showTransactionSuccess shows the views and fills the texts from the transaction
 * result. A share button first connects the account if it is not connected, and otherwise shares.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.bellalor.volume.adapters.ImagePagerAdapter;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.ProcessTransactionModel;
import com.bellalor.volume.objects.PurchaseOffer;
import com.bellalor.volume.widgets.PagerIndicatorGroup;
import com.bellalor.volume.widgets.ProgressAnimation;
import com.bellalor.volume.widgets.WrapContentHeightViewPager;

public class PerformPurchaseFragment extends BaseFragment implements View.OnClickListener
{
	public static final String TAG = "PerformPurchaseFragment";
	
	/**
	 * The offer may arrive before the views (onAttach) or after them (setPurchaseOffer);
	 * updateDisplay works in either order.
	 */
	private PurchaseOffer _purchaseOffer	= null;	
	private WrapContentHeightViewPager _imagePager;
	private ImagePagerAdapter _imagePagerAdapter;
	private Button _twitterButton;
	private Button _facebookButton;
	
	/**
	 * Tweet text from the transaction result; null until showTransactionSuccess runs.
	 */
	private String _twitterBragText;
	
	private ProgressAnimation _progressBar;

	private TextView _titleText;
	private TextView _messageText;
	private SkinManager _skinManager;
	
	private PagerIndicatorGroup _pagerIndicator;
	
	/**
	 * Set at the end of initPhoneViews so updateDisplay never touches the pager before it exists.
	 */
	private boolean _initialized = false;
	
	public PerformPurchaseFragment ()
	{
		
	}
	
	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		
		// Only this host supplies the offer here; with any other host the offer must come through
		// setPurchaseOffer.
		if ( activity instanceof PurchaseOfferActivity )
		{
			PurchaseOfferActivity purchaseOfferActivity = (PurchaseOfferActivity)activity;
			_purchaseOffer = purchaseOfferActivity.getPurchaseOffer();
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{		
		View view = inflater.inflate( R.layout.fragment_perform_purchase, container, false );
		_skinManager = SkinManager.getInstance();
		return view;		
	}
	
	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		
		if ( getApplication().isPhone() ) 
		{
			initPhoneViews ( view );							
		}
		else 
		{
			initTabletViews ( view );
		}
	}		
	
	private void initPhoneViews ( View view ) 
	{		
		_imagePager = (WrapContentHeightViewPager)view.findViewById( R.id.perform_purchase_image_pager );
		_pagerIndicator = (PagerIndicatorGroup) view.findViewById( R.id.perform_purchase_indicator_layout);
		_pagerIndicator.setIndicatorColor(_skinManager.getTitleBarColour());
		_imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageSelected(int index) 
			{
				// Keeps the indicator in step with the pager and logs the page index, e.g.
				// "view_image_2" for the third image; the pager only has pages after updateDisplay
				// set an adapter while an offer was present.
				_pagerIndicator.setSelectedIndex(_imagePager.getCurrentItem());
				AnalyticsManager.getInstance().send("purchase_offer", "view_image_"+_imagePager.getCurrentItem(), "completed", AppSettingsManager.getInstance().getFanId(), _purchaseOffer.getId());				
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		_progressBar = (ProgressAnimation)view.findViewById( R.id.perform_purchase_progressbar );		
		_titleText = (TextView)view.findViewById( R.id.perform_purchase_title );
		_messageText = (TextView)view.findViewById( R.id.perform_purchase_message );
		_facebookButton = (Button)view.findViewById( R.id.perform_purchase_facebook_brag_button );
		_twitterButton = (Button)view.findViewById( R.id.perform_purchase_twitter_brag_button );		

		_titleText.setTextColor(_skinManager.getPrimaryFontColor());
		_messageText.setTextColor(_skinManager.getPrimaryFontColor());
		Drawable background = getResources().getDrawable(R.drawable.rounded_button_background);
		// SRC_ATOP keeps the shape's alpha and replaces its colour with the title bar colour; the
		// same Drawable instance is set on both buttons below.
		background.setColorFilter(_skinManager.getTitleBarColour(),PorterDuff.Mode.SRC_ATOP);
		_facebookButton.setBackgroundDrawable(background);
		_twitterButton.setBackgroundDrawable(background);
		_facebookButton.setText(getResources().getString(R.string.str_share_on_facebook));
		_facebookButton.setTextColor(_skinManager.getTitleBarTextColour());
		// Padding is in pixels and replaces any padding taken from the background.
		_facebookButton.setPadding(0, 20, 0, 20);
		_facebookButton.setOnClickListener( this );
		_twitterButton.setText(getResources().getString(R.string.str_share_on_twitter));
		_twitterButton.setTextColor(_skinManager.getTitleBarTextColour());
		_twitterButton.setPadding(0, 20, 0, 20);
		_twitterButton.setOnClickListener( this );
		
		int color = _skinManager.getPrimaryFontColor();
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		// The pager background is the font colour at alpha 22 of 255, about 9%; for a white font
		// that is argb(22, 255, 255, 255).
		view.findViewById( R.id.perform_purchase_image_pager ).setBackgroundColor(Color.argb(22, r, g, b));
		
		// Set before the updateDisplay call below so it passes that method's guard.
		_initialized = true;
		
		if ( _purchaseOffer != null )
			updateDisplay();
		
		// The content starts hidden under the spinner in every case, even when the offer is drawn
		// above.
		showProgressBar();
	}
	
	private void updateDisplay()
	{
		if( _purchaseOffer != null && _initialized) {
		
			int numImages = _purchaseOffer.getImages().size();
			
			_pagerIndicator.setNumIndicators( numImages );
			
			// A single image needs no indicator; showTransactionSuccess applies the same rule by
			// showing it only for more than one.
			if( numImages == 1 ) {
				_pagerIndicator.setVisibility(View.GONE);
			}
			
			_imagePagerAdapter = new ImagePagerAdapter( _purchaseOffer.getImages() );
			_imagePager.setAdapter( _imagePagerAdapter );
		}
	}
	
	private void initTabletViews ( View view ) 
	{		
		initPhoneViews( view );
	}
	
	public void setPurchaseOffer( PurchaseOffer po ) 
	{
		// Stored first, so an offer set before the views exist is drawn later by initPhoneViews.
		_purchaseOffer = po;
		updateDisplay();
	}
	
	public void showProgressBar()
	{
		// Needs the views from initPhoneViews; called before them it throws NullPointerException.
		_imagePager.setVisibility(View.GONE);
		_pagerIndicator.setVisibility(View.GONE);
		_titleText.setVisibility(View.GONE);
		_messageText.setVisibility(View.GONE);
		_facebookButton.setVisibility(View.GONE);
		_twitterButton.setVisibility(View.GONE);
		
		_progressBar.setVisibility(View.VISIBLE);
	}
	
	public void showTransactionSuccess ( ProcessTransactionModel ptm ) 
	{
		_progressBar.setVisibility(View.GONE);
		_imagePager.setVisibility(View.VISIBLE);
		
		if( _pagerIndicator.getNumIndicators() > 1  ) {
			_pagerIndicator.setVisibility(View.VISIBLE);
		}
		
		_titleText.setVisibility(View.VISIBLE);
		_messageText.setVisibility(View.VISIBLE);
		
		_facebookButton.setVisibility(View.VISIBLE);
		_twitterButton.setVisibility(View.VISIBLE);
		
		_titleText.setText( ptm.getSubTitle() );
		_messageText.setText( ptm.getMessage() );
		
		// Kept for the Twitter button, which passes it to the compose dialog.
		_twitterBragText = ptm.getTwitterBragText(); 
	}
	
	public void onClick( View view )
	{
		Activity activity = getActivity();
		// A detached fragment has no activity, so taps then do nothing.
		if ( activity != null ) {
			
			if ( view.equals( _facebookButton ) ) 
			{			
				
				if ( !AccountsManager.getInstance().isConnected( AccountType.FACEBOOK ) ) 
				{
					// A tap while not connected only starts the connect flow; sharing takes
					// another tap once connected.
					AccountsManager.getInstance().connect( AccountType.FACEBOOK, activity );
				}
				else {
					// 12: share dialog request for the purchase offer
					AccountsManager.getInstance().execute( AccountType.FACEBOOK, 12, null, activity );					
				}				
			} 
			else if ( view.equals( _twitterButton ) ) 
			{			
				if ( !AccountsManager.getInstance().isConnected( AccountType.TWITTER ) ) 
				{
					AccountsManager.getInstance().connect( AccountType.TWITTER, activity );
				}
				else {
					
					// The cast expects PurchaseOfferActivity as host for the Twitter share.
					PurchaseOfferActivity purchaseOfferActivity = (PurchaseOfferActivity)activity;
					purchaseOfferActivity.launchComposeTweetDialog( _twitterBragText );
				}
			}
			
		}
	}
}
