/*
 * Shows an accounts screen with four rows (Facebook, TWITTER, email and phone), each with a status
 * section, a connect or disconnect link, a picture and a collapsible details panel.
 * AccountsManager does the connecting. This fragment registers as its listener in onViewCreated,
 * starts connects or disconnects from clicks, and redraws a row in onAccountConnected or
 * switchOffAccount when the manager reports back. Which details panels are expanded is held in
 * four boolean fields, mirrored to a private SharedPreferences file that is read once during view
 * setup and written after each panel toggle and each switch-off. Connections can also close the
 * hosting AccountsActivity or open its selfie camera, and each connect or disconnect is reported
 * to AnalyticsManager.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.Session;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.AccountsActivity;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.PopupDialogCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

/**
 * Implements View.OnClickListener for every tappable view it wires up and
 * AccountConnectionListener so AccountsManager can push state changes; both paths edit the same
 * row views and opened flags.
 */
public class AccountsFragment extends BaseFragment implements View.OnClickListener, AccountConnectionListener
{
	public static final String TAG = "AccountsFragment";

	/**
	 * Name of the SharedPreferences file holding the four *_account_opened flags that
	 * loadViewSettings reads and saveViewSettings writes.
	 */
	public static final String PREFS_NAME = "Vol.meAccountsViewPrefs";
	
	private SkinManager _skinManager;
	private AccountsManager _accountsManager;
	/**
	 * Created anew in onViewCreated and used only through _imageLoader to fetch the two network
	 * profile images.
	 */
	private RequestQueue _requestQueue;
	private ImageLoader _imageLoader;
	
	private Button _closeButton;

	private LinearLayout _facebookStatusLayout;
	private LinearLayout _twitterStatusLayout;
	private LinearLayout _emailStatusLayout;
	private LinearLayout _phoneStatusLayout;
	
	private RelativeLayout _facebookDetailsLayout;
	private RelativeLayout _twitterDetailsLayout;
	private RelativeLayout _emailDetailsLayout;
	private RelativeLayout _phoneDetailsLayout;
	
	private ImageView _emailImage;
	private ImageView _phoneImage;
	
	private FixedARNetworkImageView _facebookImage;
	private FixedARNetworkImageView _twitterImage;
	
	private TextView _facebookButton;
	private TextView _twitterButton;
	private TextView _emailButton;
	private TextView _phoneButton;
	
	private TextView _facebookConnectedState;
	private TextView _twitterConnectedState;
	private TextView _emailConnectedState;
	private TextView _phoneConnectedState;
	
	private TextView _facebookName;
	private TextView _twitterHandle;
	private TextView _emailAddress;
	private TextView _phoneNumber;	
	
	private TextView _facebookLoggedInAs;
	private TextView _twitterLoggedInAs;
	private TextView _emailLoggedInAs;
	private TextView _phoneLoggedInAs;
	
	/**
	 * Stays false while initPhoneViews replays already-connected accounts through
	 * onAccountConnected, so those replays skip DataManager.postFanUpdate; it is set true only at
	 * the end of view setup.
	 */
	private boolean _initialized;
	
	/**
	 * Whether each account's details panel should be expanded; mirrored to the preference keys
	 * with the same prefixes, and also forced true on connect and false on switch-off.
	 */
	private boolean _facebookOpened = false;
	private boolean _twitterOpened = false;
	private boolean _emailOpened = false;
	private boolean _phoneOpened = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view;
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		view = inflater.inflate(R.layout.fragment_accounts, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
				
		_accountsManager = AccountsManager.getInstance();
		// Registered here and removed in onDestroy, so connection callbacks can arrive at any time
		// in between.
		_accountsManager.addAccountConnectionListener(this);
		
		_skinManager = SkinManager.getInstance();
		
		_skinManager.setColorFilter(getResources().getDrawable(R.drawable.close), _skinManager.getTitleBarTextColour());
		
		// The ImageLoader pairs this queue with the BitmapCache instance, so bitmaps already held
		// there need not be fetched again.
		_requestQueue = Volley.newRequestQueue(view.getContext());
		_imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(view.getContext()));
			
		// Both branches end in initPhoneViews, because initTabletViews delegates to it.
		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}	
	}
	
	@Override
	public void onDestroy() 
	{
		// Unregistering before super.onDestroy stops AccountsManager from calling back into this
		// fragment and its released views.
		_accountsManager.removeListener(this);
		super.onDestroy();
	}
	
	/**
	 * Looks up every row view, wires clicks and styles, replays the current connection state, and
	 * then restores saved panel state. The order matters because onAccountConnected needs every
	 * view found above, and it sets opened flags that loadViewSettings then overwrites with the
	 * saved values.
	 */
	private void initPhoneViews(View view)
	{	
		_facebookStatusLayout = (LinearLayout) view.findViewById(R.id.accounts_facebook_section);
		_twitterStatusLayout = (LinearLayout) view.findViewById(R.id.accounts_twitter_section);
		_emailStatusLayout = (LinearLayout) view.findViewById(R.id.accounts_email_section);
		_phoneStatusLayout = (LinearLayout) view.findViewById(R.id.accounts_phone_section);
		
		_facebookStatusLayout.setOnClickListener(this);
		_twitterStatusLayout.setOnClickListener(this);
		_emailStatusLayout.setOnClickListener(this);
		_phoneStatusLayout.setOnClickListener(this);
		
		_facebookDetailsLayout = (RelativeLayout) view.findViewById(R.id.accounts_facebook_details);
		_twitterDetailsLayout = (RelativeLayout) view.findViewById(R.id.accounts_twitter_details);
		_emailDetailsLayout = (RelativeLayout) view.findViewById(R.id.accounts_email_details);
		_phoneDetailsLayout = (RelativeLayout) view.findViewById(R.id.accounts_phone_details);

		_facebookConnectedState = (TextView) view.findViewById(R.id.accounts_facebook_connected_state);
		_twitterConnectedState = (TextView) view.findViewById(R.id.accounts_twitter_connected_state);
		_emailConnectedState = (TextView) view.findViewById(R.id.accounts_email_connected_state);
		_phoneConnectedState = (TextView) view.findViewById(R.id.accounts_phone_connected_state);
		
		_facebookName = (TextView) view.findViewById(R.id.accounts_facebook_real_name);
		_twitterHandle = (TextView) view.findViewById(R.id.accounts_twitter_handle);
		_emailAddress = (TextView) view.findViewById(R.id.accounts_email_address);
		_phoneNumber = (TextView) view.findViewById(R.id.accounts_phone_number);
		
		_facebookLoggedInAs = (TextView) view.findViewById(R.id.accounts_facebook_logged_in_as);
		_twitterLoggedInAs = (TextView) view.findViewById(R.id.accounts_twitter_logged_in_as);
		_emailLoggedInAs = (TextView) view.findViewById(R.id.accounts_email_logged_in_as);
		_phoneLoggedInAs = (TextView) view.findViewById(R.id.accounts_phone_logged_in_as);

		_closeButton = (Button) view.findViewById(R.id.accounts_close_button);
		_closeButton.setOnClickListener(this);
		Drawable background = getResources().getDrawable(R.drawable.padded_rounded_button_background);
		// SRC_ATOP keeps the drawable's own alpha, which gives the rounded shape, and paints the
		// divider colour over its opaque pixels.
		background.setColorFilter(getResources().getColor(R.color.divider_light_line), PorterDuff.Mode.SRC_ATOP);
		_closeButton.setBackgroundDrawable(background);
		_closeButton.setPadding( (int)getResources().getDimension(R.dimen.campaign_info_button_side_padding), (int)getResources().getDimension(R.dimen.campaign_info_button_top_padding), (int)getResources().getDimension(R.dimen.campaign_info_button_side_padding), (int)getResources().getDimension(R.dimen.campaign_info_button_top_padding));
		// getDimension already returns pixels for the current density, so the size is applied as
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		_closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.campaign_info_button_text_size));
		_closeButton.setTextColor(Color.WHITE);
		
		_facebookImage = (FixedARNetworkImageView) view.findViewById(R.id.accounts_facebook_logo);
		_twitterImage = (FixedARNetworkImageView) view.findViewById(R.id.accounts_twitter_logo);
		_emailImage = (ImageView) view.findViewById(R.id.accounts_email_logo);
		_phoneImage = (ImageView) view.findViewById(R.id.accounts_phone_logo);

		_facebookButton = (TextView) view.findViewById(R.id.accounts_facebook_connect);
		_twitterButton = (TextView) view.findViewById(R.id.accounts_twitter_connect);		
		_emailButton = (TextView) view.findViewById(R.id.accounts_email_connect);
		_phoneButton = (TextView) view.findViewById(R.id.accounts_phone_connect);
		
		// Only the email and phone pictures are clickable; onClick opens the selfie camera from
		// them when that account is connected.
		_emailImage.setOnClickListener(this);
		_phoneImage.setOnClickListener(this);
		
		// Fresh drawables tinted white for the two small row icons. They are separate from
		// _emailImage and _phoneImage, which show the profile picture or a placeholder.
		Drawable emailImage = getResources().getDrawable(R.drawable.email_logo);
		Drawable phoneImage = getResources().getDrawable(R.drawable.phone_logo);
		
		int colour = Color.WHITE;
		
		phoneImage.setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
		emailImage.setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
		
		((ImageView)view.findViewById(R.id.accounts_email_icon)).setImageDrawable(emailImage);
		((ImageView)view.findViewById(R.id.accounts_phone_icon)).setImageDrawable(phoneImage);
		
		setButtonStyle(_facebookButton);
		setButtonStyle(_twitterButton);
		setButtonStyle(_emailButton);
		setButtonStyle(_phoneButton);
		
		_facebookButton.setOnClickListener(this);
		_twitterButton.setOnClickListener(this);
		_emailButton.setOnClickListener(this);
		_phoneButton.setOnClickListener(this);
		
		// Replays state for accounts already connected before this screen opened. With
		// _initialized still false, these calls redraw rows, send the connect analytics event and
		// may close the activity, but post no fan update.
		AccountType[] types = AccountType.values();
		
		for(int i = 0; i < types.length; i ++)
		{
			if(_accountsManager.isConnected(types[i]))
			{
				onAccountConnected(types[i]);
			}
		}
		
		// Saved flags replace whatever the replay set, so the fields end up matching preferences.
		// Panels the replay already made visible stay visible, because restoreAccountViews only
		// ever shows panels.
		loadViewSettings();

		restoreAccountViews();

		_initialized = true;
	}
	
	/**
	 * setPaintFlags replaces all paint flags with just the underline flag before the grey accounts
	 * colour is applied.
	 */
	private void setButtonStyle(TextView button)
	{
		int color;
		
		button.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		color = getResources().getColor(R.color.accounts_grey);
		button.setTextColor(color);
	}
	
	private void initTabletViews(View view)
	{
		// Tablets share the phone layout
		initPhoneViews(view);
	}
	
	private void loadViewSettings()
	{
		// Each key defaults to false, so with nothing saved every opened flag starts false.
		SharedPreferences preferences = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		_facebookOpened = preferences.getBoolean("facebook_account_opened", false);
		_twitterOpened = preferences.getBoolean("twitter_account_opened", false);
		_emailOpened = preferences.getBoolean("email_account_opened", false);
		_phoneOpened = preferences.getBoolean("phone_account_opened", false);
	}
	
	private void saveViewSettings()
	{
		// Each flag gets its own editor and synchronous commit, so all four keys are written
		// before this returns.
		SharedPreferences preferences = VolumeApplication.APPLICATION.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		
		preferences.edit().putBoolean("facebook_account_opened", _facebookOpened).commit();
		preferences.edit().putBoolean("twitter_account_opened", _twitterOpened).commit();
		preferences.edit().putBoolean("email_account_opened", _emailOpened).commit();
		preferences.edit().putBoolean("phone_account_opened", _phoneOpened).commit();
		
		preferences.edit().commit();
	}
	
	/**
	 * Only turns panels on for true flags; panels with false flags keep whatever visibility the
	 * layout or the connect replay gave them.
	 */
	private void restoreAccountViews()
	{
		if(_facebookOpened)
		{
			_facebookDetailsLayout.setVisibility(View.VISIBLE);
		}
		
		if(_twitterOpened)
		{
			_twitterDetailsLayout.setVisibility(View.VISIBLE);
		}
		
		if(_emailOpened)
		{
			_emailDetailsLayout.setVisibility(View.VISIBLE);
		}
		
		if(_phoneOpened)
		{
			_phoneDetailsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Dispatches on the identity of the tapped view: first the close button, then the two profile
	 * pictures, then the per-account status sections and links, which are first mapped to an
	 * AccountType.
	 */
	@Override
	public void onClick(View view)
	{
		if(view.equals(_closeButton))
		{
			getActivity().finish();
		}
		else if(view.equals(_emailImage))
		{
			if(_accountsManager.isConnected(AccountType.EMAIL))
			{
				displaySelfieCamera();
			}
		}
		else if(view.equals(_phoneImage))
		{
			if(_accountsManager.isConnected(AccountType.PHONE))
			{
				displaySelfieCamera();
			}
		}
		else
		{
			AccountType accountType = null;
			
			if(view.equals(_facebookButton) || view.equals(_facebookStatusLayout))
			{
				accountType = AccountType.FACEBOOK;
			}
			else if(view.equals(_twitterButton) || view.equals(_twitterStatusLayout))
			{
				accountType = AccountType.TWITTER;
			}
			else if(view.equals(_emailButton) || view.equals(_emailStatusLayout))
			{
				accountType = AccountType.EMAIL;
			}
			else if(view.equals(_phoneButton) || view.equals(_phoneStatusLayout))
			{
				accountType = AccountType.PHONE;
			}
			
			// On a connected account, a status-section tap only expands or collapses its panel,
			// while a link tap disconnects. Example: tapping the email section while email is
			// connected calls handleStatusClick; tapping the email link calls disconnect.
			if(view instanceof LinearLayout && _accountsManager.isConnected(accountType))
			{
				handleStatusClick(view);
			}
			else if(_accountsManager.isConnected(accountType))
			{
				_accountsManager.disconnect(accountType);
			}
			else
			{   			
				// Anything not connected starts a connect, whether the tap came from the link or
				// the status section. Facebook first requires its app to be installed; otherwise a
				// dialog offering the store page is shown instead of connecting.
				if(accountType == AccountType.FACEBOOK && !isFacebookAppInstalled())
				{
					showMissingFacebookAppDialog();
				}
    			else
    			{
    				// The link shows the connecting label until the manager reports back through
    				// onAccountConnected or a switch-off.
    				showConnecting(accountType);
    				_accountsManager.connect(accountType, getActivity());
    			}
			}
		}
	}
	
	/**
	 * Starts from the Facebook panel so layout is never null; the matching branch swaps in the
	 * right panel. The flag and the visibility are flipped separately, with visibility judged from
	 * the panel's current state, and then all flags are saved.
	 */
	private void handleStatusClick(View view)
	{
		RelativeLayout layout = _facebookDetailsLayout;
		
		if(view.equals(_facebookStatusLayout))
		{
			_facebookOpened = !_facebookOpened;
		}
		else if(view.equals(_twitterStatusLayout))
		{
			_twitterOpened = !_twitterOpened;
			layout = _twitterDetailsLayout;
		}
		else if(view.equals(_emailStatusLayout))
		{
			_emailOpened = !_emailOpened;
			layout = _emailDetailsLayout;
		}
		else if(view.equals(_phoneStatusLayout))
		{
			_phoneOpened = !_phoneOpened;
			layout = _phoneDetailsLayout;
		}
		
		// Only GONE counts as hidden, so an INVISIBLE panel is set to GONE by this tap.
		if(layout.getVisibility() == View.GONE)
			layout.setVisibility(View.VISIBLE);
		else
			layout.setVisibility(View.GONE);
			
		saveViewSettings();
	}
	
	/**
	 * getActivity returns null once the fragment is detached, and then nothing happens. Otherwise
	 * the host is cast to AccountsActivity and asked to show its selfie camera.
	 */
	private void displaySelfieCamera()
	{
		Activity activity = getActivity();
		
		if(activity != null)
		{
			((AccountsActivity)activity).showSelfieCamera();
		}		
	}
	
	/**
	 * Asks the package manager for the Facebook app's package; NameNotFoundException means it is
	 * not installed.
	 */
	private boolean isFacebookAppInstalled()
	{
		boolean installed;
		
		try 
		{
		    getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
		    installed = true;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
		    installed = false;
		}
		
		return installed;
	}
	
	private void showMissingFacebookAppDialog()
	{
		PopupDialogFragment dialog = new PopupDialogFragment();
		dialog.build(PopupDialogFragment.TYPE_CUSTOM, R.string.str_cancel, R.string.str_download, R.string.popup_error_title, R.string.popup_missing_facebook_message);
		// The positive callback is empty, so only the negative one acts.
		dialog.setCallback(new PopupDialogCallback()
		{
			@Override
			public void onPositiveClick()
			{
				// do nothing
			}
			
			@Override
			public void onNegativeClick()
			{
				// Tries the market: scheme first. If no installed app handles it,
				// ActivityNotFoundException falls back to the web store page for the same package.
				try 
				{
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ "com.facebook.katana")));
				}
				catch (ActivityNotFoundException anfe)
				{
				    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.facebook.katana")));
				}
			}
		});
		
		dialog.show(getActivity().getSupportFragmentManager(), "");
	}
	
	/**
	 * Forwards every activity result to the active Facebook Session so its login flow can
	 * complete; the super call keeps normal fragment handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}
	
	/**
	 * EMAIL and PHONE pass the resource id directly, which setText resolves to the same text that
	 * getString returns.
	 */
	private void showConnecting(AccountType accountType)
	{
		switch (accountType)
		{
		case FACEBOOK:
			_facebookButton.setText(getResources().getString(R.string.str_connecting_account));
			break;
		case TWITTER:
			_twitterButton.setText(getResources().getString(R.string.str_connecting_account));
			break;
		case EMAIL:
			_emailButton.setText(R.string.str_connecting_account);
			break;
		case PHONE:
			_phoneButton.setText(R.string.str_connecting_account);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills the row for the connected type from AccountsManager, expands its panel and sets its
	 * opened flag without saving it. Facebook and TWITTER load a remote profile picture through
	 * Volley, while email and phone read the local profile.png.
	 */
	@Override
	public void onAccountConnected(AccountType type)
	{
		String label = "";
		
		switch (type)
		{
		case FACEBOOK:
			_facebookConnectedState.setText(getResources().getString(R.string.str_facebook_account_connected));
			_facebookButton.setText(getResources().getString(R.string.str_disconnect_account));
			_facebookImage.setImageUrl(_accountsManager.getProfileImageUrl(type), _imageLoader);
			_facebookName.setText(_accountsManager.getRealName(type));
			_facebookLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
			_facebookOpened = true;
			_facebookDetailsLayout.setVisibility(View.VISIBLE);
			label = "FACEBOOK";
			break;
		case TWITTER:
			_twitterConnectedState.setText(getResources().getString(R.string.str_twitter_account_connected));
			_twitterButton.setText(getResources().getString(R.string.str_disconnect_account));
			_twitterImage.setImageUrl(_accountsManager.getProfileImageUrl(type), _imageLoader);
			// The @ is added here; the other types show getUsername or getRealName unchanged.
			_twitterHandle.setText("@" + _accountsManager.getUsername(type));
			_twitterLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
			_twitterOpened = true;
			_twitterDetailsLayout.setVisibility(View.VISIBLE);
			label = "TWITTER";
			break;
		case EMAIL:
			_emailConnectedState.setText(getResources().getString(R.string.str_email_address_connected));
			_emailButton.setText(R.string.str_disconnect_account);
			_emailAddress.setText(_accountsManager.getUsername(type));
			_emailLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
			_emailImage.setImageDrawable(getProfileImageDrawable());
			_emailOpened = true;
			_emailDetailsLayout.setVisibility(View.VISIBLE);
			label = "EMAIL";
			break;
		case PHONE:
			_phoneConnectedState.setText(getResources().getString(R.string.str_phone_number_connected));
			_phoneButton.setText(R.string.str_disconnect_account);
			_phoneNumber.setText(_accountsManager.getUsername(type));
			_phoneLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
			_phoneImage.setImageDrawable(getProfileImageDrawable());
			_phoneOpened = true;
			_phoneDetailsLayout.setVisibility(View.VISIBLE);
			label = "PHONE";
			break;
		default:
			break;
		}
		
		// Skipped during the replay in initPhoneViews, so a fan update is posted only for
		// connections reported after setup finishes.
		if(_initialized)
		{
			DataManager.getInstance().postFanUpdate();
		}
		
		AccountsActivity activity = (AccountsActivity)getActivity();
		
		if(activity != null)
		{
			// The host decides whether this connection should close it: either it waits for this
			// particular type, or any connection will do.
			if(type == activity.getCloseOnConnectType() || activity.closeOnAnyConnect())
			{
				activity.onCloseTypeConnected();
			}	
		}
		
		// Sent for every call, including replays during setup; label stays empty for a type
		// outside the four cases.
		AnalyticsManager.getInstance().send("accounts", "account_connected", label, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
	}

	@Override
	public void onAccountDisconnected(AccountType type)
	{
		switchOffAccount(type);
	}
	
	/**
	 * Resets the row to its disconnected look before telling the user, so a failed attempt does
	 * not leave the connecting label. Any exception from showing the dialog, such as one thrown
	 * after the activity state has been saved, is swallowed.
	 */
	@Override
	public void onAccountConnectionError(AccountType type)
	{
		switchOffAccount(type);
		
		PopupDialogFragment dialog = new PopupDialogFragment();
		dialog.build(PopupDialogFragment.TYPE_OK, 0, 0, R.string.str_uhoh, R.string.popup_account_connect_message);
		try
		{
			dialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
		}
		catch(Exception e){}
	}
	
	/**
	 * Undoes onAccountConnected for one type: it restores default texts, clears the name field,
	 * resets the picture, collapses the panel and clears the opened flag. It then saves the flags
	 * at once and sends a disconnect analytics event.
	 */
	private void switchOffAccount(AccountType type)
	{
		String account = "";
		
		switch (type)
		{
		case FACEBOOK:
			_facebookConnectedState.setText(getResources().getString(R.string.str_connect_facebook_account));
			_facebookButton.setText(getResources().getString(R.string.str_connect_account));
			_facebookImage.setImageUrl("", _imageLoader);
			_facebookName.setText("");
			_facebookLoggedInAs.setText(getResources().getString(R.string.str_not_connected));
			_facebookOpened = false;
			_facebookDetailsLayout.setVisibility(View.GONE);
			account = "FACEBOOK";
			break;
		case TWITTER:
			_twitterConnectedState.setText(getResources().getString(R.string.str_connect_twitter_account));
			_twitterButton.setText(getResources().getString(R.string.str_connect_account));
			_twitterImage.setImageUrl("", _imageLoader);
			_twitterHandle.setText("");
			_twitterLoggedInAs.setText(getResources().getString(R.string.str_not_connected));
			_twitterOpened = false;
			_twitterDetailsLayout.setVisibility(View.GONE);
			account = "TWITTER";
			break;
		case EMAIL:
			_emailConnectedState.setText(getResources().getString(R.string.str_connect_email_address));
			_emailButton.setText(R.string.str_connect_account);
			_emailAddress.setText("");
			_emailLoggedInAs.setText(getResources().getString(R.string.str_not_connected));
			_emailOpened = false;
			_emailDetailsLayout.setVisibility(View.GONE);
			_emailImage.setImageDrawable(getResources().getDrawable(R.drawable.no_account));
			account = "EMAIL";
			break;
		case PHONE:
			_phoneConnectedState.setText(getResources().getString(R.string.str_connect_phone_number));
			_phoneButton.setText(R.string.str_connect_account);
			_phoneNumber.setText("");
			_phoneLoggedInAs.setText(getResources().getString(R.string.str_not_connected));
			_phoneOpened = false;
			_phoneDetailsLayout.setVisibility(View.GONE);
			_phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.no_account));
			account = "PHONE";
			break;
		default:
			break;
		}
		
		saveViewSettings();
		
		AnalyticsManager.getInstance().send("accounts", "account_disconnected", account, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
	}
	
	/**
	 * Listener callbacks this screen does not react to.
	 */
	@Override
	public void onAccountInitialized(AccountType type){}
	
	@Override
	public void onAccountActionExecuted(AccountType type, int actionId, Bundle data){}
	
	@Override
	public void onAccountActionFailed(AccountType type, int actionId, Bundle data){}
	
	/**
	 * Disconnected accounts keep the no_account placeholder set by switchOffAccount.
	 */
	public void updateProfileImages()
	{
		// Both pictures show the same profile.png, so each connected one takes the new picture.
		if(_accountsManager.isConnected(AccountType.EMAIL))
		{
			_emailImage.setImageDrawable(getProfileImageDrawable());
		}
		if(_accountsManager.isConnected(AccountType.PHONE))
		{
			_phoneImage.setImageDrawable(getProfileImageDrawable());
		}
	}
	
	/**
	 * Builds the path to profile.png at the external storage root on each call. createFromPath
	 * returns null when the file is missing or cannot be decoded, and the placeholder is used
	 * instead. Example: with no profile.png present, both connected email and phone rows show
	 * no_account.
	 */
	private Drawable getProfileImageDrawable()
	{
		String name = Environment.getExternalStorageDirectory().toString() + "/" + "profile.png";
		Drawable drawable = Drawable.createFromPath(name);
		
		if(drawable == null)
		{
			drawable = getResources().getDrawable(R.drawable.no_account);
		}
		
		return drawable;
	}
}
