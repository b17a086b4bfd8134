package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.estimote.sdk.Beacon;
import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.adapters.MenuAdapter;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.DynamicAssetType;
import com.bellalor.volume.enums.PushType;
import com.bellalor.volume.fragment.AlbumsFragment;
import com.bellalor.volume.fragment.BaseFragment;
import com.bellalor.volume.fragment.BioFragment;
import com.bellalor.volume.fragment.BrowserFragment;
import com.bellalor.volume.fragment.ContentGroupDetailsFragment;
import com.bellalor.volume.fragment.ComposeFragment;
import com.bellalor.volume.fragment.ContentGroupsFragment;
import com.bellalor.volume.fragment.EventsFragment;
import com.bellalor.volume.fragment.NewsFragment;
import com.bellalor.volume.fragment.NotificationsFragment;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.fragment.PopupDialogFragment;
import com.bellalor.volume.fragment.SocialFragment;
import com.bellalor.volume.fragment.VideosFragment;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.interfaces.CampaignBeaconListener;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.PopupDialogCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.AssetManager;
import com.bellalor.volume.managers.BeaconManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.models.PrizeModel;
import com.bellalor.volume.models.PurchaseOfferModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Campaign;
import com.bellalor.volume.objects.ContentGroup;
import com.bellalor.volume.objects.MenuItem;
import com.bellalor.volume.objects.Message;
import com.bellalor.volume.objects.Prize;
import com.bellalor.volume.objects.PurchaseOffer;
import com.bellalor.volume.services.StreamingAudioService;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * <p/>
 * This is the main class of the application.
 * <p/>
 * Responsibilities:
 * 1.  Main navigation
 * 2.  Set common actionbar items
 * 3.  Set the navigation menu
 * 4.  Now playing bar
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, BrowserFragmentActivity,
		PullToRefreshAttacher.HeaderViewListener, DrawerLayout.DrawerListener, View.OnClickListener,
		CampaignBeaconListener, DataListener
{

	public static final String  TAG                   = "MainActivity";
	// the request code for Compose activity.
	private static final int    COMPOSE_TWEET_REQUESTCODE = 0;
	// the request code for Purchase Offer activity.
	private static final int    PURCHASE_OFFER_REQUESTCODE  = 100;
	private static final int    NO_FRAGMENT_ANIMATION            = -1;
	// the maximum number of fan update retries
	private static final int    MAX_FAN_UPDATE_RETRIES           = 10;
	// the intent extra that makes the activity finish on create
	private static final String LAUNCH_ACTIVITY                  = "com.bellalor.volume.needs_launch";
	private static final int    NUM_IMITATE_ADVERTISMENTS        = 30;
	// used for locking for menu image changes
	private static final Object _menuLock                        = new Object();
	// the user message id
	private String                        _userMessageId = null;
	// packaging of intent data
	private String                        _groupId;
	private String                        _pushType;
	private String                        _pushObjectTypeId;
	private String                        _pushAlert;
	// the main actionbar
	private ActionBar                     _actionBar;
	// the left-drawer used for menus
	private DrawerLayout                  _drawerLayout;
	// this holds the header, footer, and listview for the menu.
	private RelativeLayout                _drawer;
	// the left-drawer list view
	private ListView                      _drawerList;
	// the main drawer toggle
	private ActionBarDrawerToggle         _drawerToggle;
	// the container that holds the section fragments
	private RelativeLayout                _fragmentContainer;
	// the now playing header fragment
	private NowPlayingFragment            _nowPlayingFragment;
	// a reference to the visible fragment
	private BaseFragment                  _visibleFragment;
	// the menu header
	private FrameLayout                   _menuHeaderLayout;
	// references the dynamic image
	private FixedARNetworkImageView       _menuHeaderImage;
	// the menu footer
	private FrameLayout                   _menuFooterLayout;
	private FixedARNetworkImageView       _menuFooterImage;
	// the navigation menu
	private MenuAdapter                   _menuAdapter;
	private MenuItem                      _currentMenuItem;
	// an instance of the player manager
	private PlayerManager                 _playerManager;
	// an instance of the account manager
	private AccountsManager               _accountsManager;
	// override pull-to-refresh attacher
	private PullToRefreshAttacher         _pullToRefreshAttacher;
	// inflator
	private LayoutInflater                _layoutInflater;
	// the fragment showing a user message
	private BrowserFragment               _messageFragment;
	// the content group details fragment
	private ContentGroupDetailsFragment   _contentGroupDetailsFragment;
	// the skin manager
	private SkinManager                   _skinManager;
	// the welcome message
	private String                        _welcomeMessage                = null;
	// flag for opening prize push
	private boolean                       _prizePushInitiated            = false;
	// flag for opening user push
	private boolean                       _userPushInitiated             = false;
	// setting this to true, will trigger the display of the purchase offer on callback.
	private boolean                       _displayPurchaseOfferOnData    = false;
	// the number of times menu has been open
	private int                           _menuOpenCount                 = 0;
	// reports the session suspend; registered in onCreate, released in onDestroy
	private ComponentCallbacks2           _componentCallbacks;


	/**
	 * Sets the main layout and initializes it with some skin based values and logic.
	 * Essentially where the app starts.
	 *
	 * @param savedInstanceState A bundle that provides data from a saved state, if one exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// finish if the intent asks for it
		if(getIntent().getBooleanExtra(LAUNCH_ACTIVITY, false))
		{
			finish();
		}

		// Initiate a progress wheel in the action bar
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(false);

		// Set the main layout
		setContentView(R.layout.activity_main);

		// get instances of player and skin manager
		_playerManager = PlayerManager.getInstance();
		_skinManager = SkinManager.getInstance();
		_accountsManager = AccountsManager.getInstance();

		// get the layout inflater
		_layoutInflater = getLayoutInflater();

		// parse any data from an intent
		Intent intent = getIntent();
		_groupId = intent.getStringExtra("notification_group_id");
		_pushType = intent.getStringExtra("t");
		_pushObjectTypeId = intent.getStringExtra("tid");
		_pushAlert = intent.getStringExtra("alert");

		// A content push may carry its group id only in the type id, so that id is used when no
		// group id came with it.
		if(_pushType != null && _pushType.equalsIgnoreCase(PushType.CONTENT.getType()) && (_groupId == null || _groupId
				.equalsIgnoreCase("")))
		{
			_groupId = _pushObjectTypeId;
		}
		// Any group id marks a pending notification, so displayInitialFragment opens notifications
		// instead of the first section.
		if(_groupId != null)
		{
			AppSettingsManager.getInstance().setHasNotification(true);
		}

		// initialize the ui
		init();

		// setup the main activity for the app
		VolumeApplication.setMainActivity(this);

		// get the campaigns data.  This information drives other features in the app
		DataManager.getInstance().registerCampaignsDataListener(this);
		DataManager.getInstance().requestCampaignsData();

		// get the exclusive content data.  This information drives other features in the app
		DataManager.getInstance().registerContentGroupsDataListener(this);
		DataManager.getInstance().requestContentGroupsData();

		// if we're getting a purchase offer, set a flag to display once we have data
		if(_pushType != null && _pushType.equals(PushType.PURCHASE_OFFER.getType()))
		{
			_displayPurchaseOfferOnData = true;
		}

		// get the purchase offers data.  This information drives other features in the app
		DataManager.getInstance().registerPurchaseOfferDataListener(this);
		if(AppSettingsManager.getInstance().getCurrentLocale() == null)
		{
			DataManager.getInstance().requestPurchaseOfferData(Locale.getDefault().getCountry());
		}
		else
		{
			DataManager.getInstance().requestPurchaseOfferData(AppSettingsManager.getInstance().getCurrentLocale());
		}

		// show the asset update screen if any assets need updating
		AssetManager assetManager = AssetManager.getInstance();
		if(assetManager.hasPendingUpdates())
		{
			Intent updateIntent = new Intent(this, AssetUpdateActivity.class);
			startActivity(updateIntent);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// TRIM_MEMORY_UI_HIDDEN fires when every UI of the app leaves the screen, which is
			// reported as a session suspend.
			registerComponentCallbacks(_componentCallbacks = new ComponentCallbacks2()
			{
				@Override
				public void onTrimMemory(int i)
				{
					// the app's ui was hidden, report the session as suspended
					if(i == TRIM_MEMORY_UI_HIDDEN)
					{
						AnalyticsManager.getInstance()
								.send("session", "suspend", "", AppSettingsManager.getInstance()
										.getFanId(), AnalyticsConstants.NO_EXTRA);
					}
				}

				@Override
				public void onConfigurationChanged(Configuration configuration)
				{

				}

				@Override
				public void onLowMemory()
				{

				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// this is called when the intent is re-launched.  For pushes, this handles campaign start, stop and purchase offers.

		String pushType = intent.getStringExtra("type");
		if(pushType != null)
		{
			if(pushType.equals(PushType.CAMPAIGN_START.getType()))
			{
				handleCampaignStartPush();
			}
			else if(pushType.equals(PushType.CAMPAIGN_STOP.getType()))
			{
				handleCampaignStopPush();
			}
			else if(pushType.equals(PushType.PURCHASE_OFFER.getType()))
			{
				if(AppSettingsManager.getInstance().hasPurchaseOffers())
				{
					PurchaseOfferModel purchaseOfferModel = DataManager.getInstance().getPurchaseOfferData();
					// Only the first offer is compared with the push id; a different id triggers a
					// refresh that shows the new offer when its data arrives.
					PurchaseOffer purchaseOffer = purchaseOfferModel.getPurchaseOffers().get(0);
					if(purchaseOffer.getId() == Integer.parseInt(intent.getStringExtra("id")))
					{
						displayPurchaseOffers();
					}
					else
					{
						// the push isn't for the current purchase offer.  Refresh the cache so we can get the active offer.
						_displayPurchaseOfferOnData = true;
						if(AppSettingsManager.getInstance().getCurrentLocale() == null)
						{
							DataManager.getInstance().requestPurchaseOfferData(Locale.getDefault().getCountry());
						}
						else
						{
							DataManager.getInstance().requestPurchaseOfferData(AppSettingsManager.getInstance().getCurrentLocale());
						}
					}
				}
				else
				{
					// there is no visible purchase offer.  Refresh the cache so we can get the active offer.
					_displayPurchaseOfferOnData = true;
					if(AppSettingsManager.getInstance().getCurrentLocale() == null)
					{
						DataManager.getInstance().requestPurchaseOfferData(Locale.getDefault().getCountry());
					}
					else
					{
						DataManager.getInstance().requestPurchaseOfferData(AppSettingsManager.getInstance().getCurrentLocale());
					}
				}
				AnalyticsManager.getInstance().send("notification", "offer_push_opened_button", intent.getStringExtra("text"), AppSettingsManager
						.getInstance().getFanId(), Integer.parseInt(intent.getStringExtra("id")));
			}
		}
	}

	public void onNotificationOpened(String pushAlert, String groupId, String type, String typeId)
	{
		if(type != null)
		{
			if(type.equals(PushType.CAMPAIGN_START.getType()))
			{
				handleCampaignStartPush();
				return;
			}
			else if(type.equals(PushType.CAMPAIGN_STOP.getType()))
			{
				handleCampaignStopPush();
				return;
			}
		}
		else
		{
			type = PushType.CONTENT.getType();
		}
		_pushAlert = pushAlert;
		_pushType = type;

		// remove all the activities in the stack above the main activity so we can handle the push.
		ArrayList<BaseActivity> activities = VolumeApplication.getActivityStackSnapShot();
		// Stops at index 1 so the bottom of the stack is kept while everything above it is
		// finished.
		for(int i = activities.size() - 1; i > 0; i--)
		{
			activities.get(i).finish();
		}

		// if the top activity is NOT visible, launch the main activity
		if(activities.size() > 0 && !activities.get(activities.size() - 1).isVisible())
		{
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra(MainActivity.LAUNCH_ACTIVITY, false);
			// Request code 0 and no flags reuse a matching pending intent; SINGLE_TOP delivers it
			// to the existing instance through onNewIntent.
			PendingIntent pt = PendingIntent.getActivity(this, 0, intent, 0);
			try
			{
				pt.send();
			}
			catch(final PendingIntent.CanceledException ce)
			{
				ce.printStackTrace();
			}
		}

		if(type.equalsIgnoreCase(PushType.CONTENT.getType()) && (groupId == null || groupId.equalsIgnoreCase("")))
		{
			// make sure the group id is carried as the type id if that is the case.
			_groupId = typeId;
		}
		else
		{
			_groupId = groupId;
		}
		// type was already defaulted to CONTENT above, so this check always passes.
		if(type != null)
		{
			if(type.equalsIgnoreCase(PushType.PRIZE.getType()))
			{
				DataManager.getInstance().registerPrizeDataListener(this);
				DataManager.getInstance().requestPrizeData(Integer.valueOf(typeId));
				AppSettingsManager.getInstance().setHasUnredeemedPrizes(true);
				_prizePushInitiated = true;
				_menuAdapter.notifyDataSetChanged();
				return;
			}
			else if(type.equalsIgnoreCase(PushType.FAN_MESSAGE.getType()))
			{
				AppSettingsManager.getInstance().setHasCampaignMessage(true);
				_menuAdapter.notifyDataSetChanged();
				_userMessageId = typeId;
				displayUserMessage(R.anim.slide_in_right, R.anim.slide_out_left);
				_currentMenuItem = _menuAdapter.getItemByController("UserMessagesViewController");
				_userPushInitiated = true;
				return;
			}
			else if(type.equalsIgnoreCase(PushType.PURCHASE_OFFER.getType()))
			{
				return;
			}
		}
		AppSettingsManager.getInstance().setHasNotification(true);
		_menuAdapter.notifyDataSetChanged();

		// Throws if no section has been selected yet, since _currentMenuItem is still null.
		if(_currentMenuItem.getController().equals("notifications"))
		{
			// Relies on the visible fragment being the notifications fragment whenever the current
			// item is notifications.
			NotificationsFragment frag = (NotificationsFragment) _visibleFragment;
			frag.displayContent(_groupId);
		}
		else
		{
			showSection("notifications");
		}
	}

	/**
	 * When the app is shutting down stop the player service.
	 */
	@Override
	protected void onDestroy()
	{
		// The player service and the static reference are released only on a real finish, not on a
		// configuration-change recreation.
		if(isFinishing())
		{
			// stop the player service
			VolumeApplication.stopPlayerService();
			// clear the application's static reference to this activity.
			VolumeApplication.setMainActivity(null);
		}
		unregisterComponentCallbacks(_componentCallbacks);
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/*
	 * Called when the app has been started.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// sync the state of the drawer toggle
		_drawerToggle.syncState();
	}

	/**
	 * Initialize various elements of the ui
	 */
	private void init()
	{
		// set the default background color for any window.  This assumes that all sub-views will eventually be opaque.
		getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));

		// initialize the now playing fragment
		initNowPlaying();
		// now that now playing has been initialized, hide it.  It'll be displayed if needed when onResume is called.
		hideNowPlaying();

		// get a reference to the main drawer layout
		_drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// get references to the drawer and its list
		_drawer = (RelativeLayout) findViewById(R.id.left_drawer);
		_drawerList = (ListView) findViewById(R.id.left_drawer_list);
		Drawable menuBackgroundDrawable = _skinManager.getMenuBackgroundDrawable();
		if(menuBackgroundDrawable == null)
		{
			_drawerList.setBackgroundColor(_skinManager.getBackgroundColor());
		}
		else
		{
			_drawerList.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			ImageView menuBackground = (ImageView) findViewById(R.id.left_drawer_background);
			menuBackground.setImageDrawable(menuBackgroundDrawable);
		}

		// Set the drawable's color based on the skin's colors for various elements
		Drawable drawerDrawable = getResources().getDrawable(R.drawable.ic_drawer);
		setColorFilter(drawerDrawable, _skinManager.getTitleBarTextColour());

		// create the drawer toggler that interfaces with the menu
		_drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.drawable.ic_drawer, R.string
				.str_drawer_open, R.string.str_drawer_close)
		{
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view)
			{
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView)
			{
			}
		};

		// set the background color of the drawer
		if(menuBackgroundDrawable == null)
		{
			_drawerLayout.setBackgroundColor(_skinManager.getBackgroundColor());
		}

		_drawerLayout.setDrawerShadow(R.drawable.right_shadow, Gravity.LEFT);
		// set the drawer to trigger toggle behavior
		_drawerLayout.setDrawerListener(_drawerToggle);
		// request the prize if a prize push started the activity
		if(_pushType != null && _pushType.equals(PushType.PRIZE.getType()))
		{
			DataManager.getInstance().registerPrizeDataListener(this);
			DataManager.getInstance().requestPrizeData(Integer.valueOf(_pushObjectTypeId));
			AppSettingsManager.getInstance().setHasUnredeemedPrizes(true);
		}


		// This replaces the toggle as drawer listener; the activity's own callbacks only
		// invalidate the options menu, so the toggle gets no drawer events.
		_drawerLayout.setDrawerListener(this);

		// "un-focus" the drawer
		_drawerLayout.setFocusableInTouchMode(false);

		// initialize the action bar
		initActionBar();

		// initialize the nav menu
		initMenu();

		// initialize pull to refresh
		initPullToRefresh();

		// show the initial fragment: notifications if a group id was received, otherwise the first menu item after the dynamic ones.
		displayInitialFragment();

		// A push skips opening the drawer; with no push and no group id the drawer starts open.
		if(_pushType != null)
		{
			handlePush();
		}
		else if(_groupId == null)
		{
			_drawerLayout.openDrawer(Gravity.LEFT);
		}
	}

	private void handlePush()
	{
		if(_pushType.equalsIgnoreCase(PushType.FAN_MESSAGE.getType()))
		{
			AppSettingsManager.getInstance().setHasCampaignMessage(true);
			_menuAdapter.notifyDataSetChanged();
			_userMessageId = _pushObjectTypeId;
			displayUserMessage(R.anim.slide_in_right, R.anim.slide_out_left);
			_currentMenuItem = _menuAdapter.getItemByController("UserMessagesViewController");
		}
		else if(_pushType.equalsIgnoreCase(PushType.PURCHASE_OFFER.getType()))
		{

		}
	}

	/**
	 * Initialize the now playing fragment
	 */
	private void initNowPlaying()
	{
		_fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);

		_nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager().findFragmentById(R.id
				.now_playing_fragment);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getTitleBarTextColour());
	}


	private void initMenu()
	{
		ArrayList<MenuItem> menuItems = AppSettingsManager.getInstance().getMenuItems();
		// initialize the menu adapter for the drawer menu
		_menuAdapter = new MenuAdapter(this, _skinManager.getMenuTextColor(), menuItems);
		Typeface tf = _skinManager.getCustomTypeFace();
		if(tf != null)
		{
			_menuAdapter.setTypeface(tf);
		}
		// set the header
		_menuHeaderLayout = (FrameLayout) _layoutInflater.inflate(R.layout.header_menu_item, _drawerList, false);
		// set the footer
		_menuFooterLayout = (FrameLayout) _layoutInflater.inflate(R.layout.footer_menu_item, null);
		_menuFooterLayout.setOnClickListener(this);
		// add the header to the menu
		_drawerList.addHeaderView(_menuHeaderLayout, null, false);
		// init the menu images
		setMenuImages();
		// footer
		TextView copyrightTextView = (TextView) _menuFooterLayout.findViewById(R.id.menu_footer_copyright);
		TextView poweredByTextView = (TextView) _menuFooterLayout.findViewById(R.id.menu_footer_powered_by);
		copyrightTextView.setText(AppSettingsManager.getInstance().getCopyrightString());
		poweredByTextView
				.setText(String.format(getResources().getString(R.string.str_fmt_powered_by), AppSettingsManager
						.getInstance().getApplicationVersion()));
		copyrightTextView.setTextColor(SkinManager.getInstance().getTitleBarTextColour());
		poweredByTextView.setTextColor(SkinManager.getInstance().getTitleBarTextColour());


		// set the menu adapter
		_drawerList.setAdapter(_menuAdapter);
		// set the main on menu item click listener to this class.
		_drawerList.setOnItemClickListener(this);

		fixFooterPlacement();
	}

	/**
	 * Initializes the action bar.
	 */
	private void initActionBar()
	{
		_actionBar = getActionBar();
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setHomeButtonEnabled(true);
		_actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_actionBar.setIcon(R.drawable.social);

		// configure the action bar text
		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		// The system title view id is looked up at runtime and may be missing on some platform
		// versions, hence both checks.
		if(actionBarTitleId > 0)
		{
			TextView title = (TextView) findViewById(actionBarTitleId);
			if(title != null)
			{
				Typeface tf = _skinManager.getCustomTypeFace();
				if(tf != null)
				{
					title.setTypeface(tf, Typeface.BOLD);
					title.setTextSize(
							getResources().getDimension(R.dimen.title_custom_font_size)
					);
				}
				else
				{
					title.setTypeface(title.getTypeface(), Typeface.BOLD);
				}

				title.setTextColor(_skinManager.getTitleBarTextColour());
			}
		}
	}

	/**
	 * Determines the apropriate fragment to show at startup.
	 */
	private void displayInitialFragment()
	{
		if(_groupId == null)
		{
			int dynamicShowing = 0;
			if(AppSettingsManager.getInstance().hasNotification())
			{
				dynamicShowing++;
			}
			if(AppSettingsManager.getInstance().hasUnredeemedPrizes())
			{
				dynamicShowing++;
			}
			if(AppSettingsManager.getInstance().hasCampaign())
			{
				dynamicShowing++;
			}
			if(AppSettingsManager.getInstance().hasCampaignMessage())
			{
				dynamicShowing++;
			}
			if(AppSettingsManager.getInstance().hasPurchaseOffers())
			{
				dynamicShowing++;
			}
			if(AppSettingsManager.getInstance().hasExclusiveContent())
			{
				dynamicShowing++;
			}
			// The dynamic menu entries come first in the adapter, one per raised flag; e.g. with a
			// notification and a campaign set, dynamicShowing is 2 and item 2 is the first static
			// section.
			MenuItem showItem = _menuAdapter.getItem(dynamicShowing);
			if(showItem != null)
			{

				// set the drawable color and then show the section
				Drawable drawer = getResources().getDrawable(showItem.getIconResourceId());
				setColorFilter(drawer, _skinManager.getTitleBarTextColour());
				showSection(showItem.getController());
			}
		}
		else
		{
			Drawable drawer = getResources().getDrawable(R.drawable.notifications);

			// set the drawable color and then show the section
			setColorFilter(drawer, SkinManager.getInstance().getTitleBarTextColour());
			showSection("notifications");
		}
	}

	/**
	 * Initialize pull to refresh
	 */
	private void initPullToRefresh()
	{
		// Pull-to-refresh, this is for pulling more content
		PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
		options.headerLayout = R.layout.pull_to_refresh_header;
		_pullToRefreshAttacher = PullToRefreshAttacher.get(this, options);
		_pullToRefreshAttacher.setHeaderViewListener(this);

		DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) _pullToRefreshAttacher
				.getHeaderTransformer();
		transformer.setProgressBarColor(_skinManager.getPrimaryFontColor());
		// set the color if it exists
		TextView pullToRefreshTitle = (TextView) findViewById(R.id.ptr_text);
		if(pullToRefreshTitle != null)
		{
			pullToRefreshTitle.setTextColor(_skinManager.getTitleBarTextColour());
		}
	}

	/**
	 * Sets the menu images.  Locks because there is a possibility that this can be called multiple times on the UI
	 * thread.
	 */
	public void setMenuImages()
	{
		synchronized(_menuLock)
		{
			AssetManager assetManager = AssetManager.getInstance();

			// set the menu header image
			setMenuHeader(assetManager);

			// set the menu footer image
			setMenuFooter(assetManager);

			// show the setup screen if needed
			if(VolumeApplication.showSetup())
			{
				Intent intent = new Intent(this, SetupActivity.class);
				intent.putExtra("force", DataManager.getInstance().getAppInfoData().getAppInfo()
						.forceAccountConnect());
				startActivity(intent);
				VolumeApplication.setShowSetup(false);
			}
		}
	}

	/**
	 * Sets the menu header image
	 *
	 * @param assetManager the volume asset manager
	 */
	private void setMenuHeader(AssetManager assetManager)
	{
		_menuHeaderImage = (FixedARNetworkImageView) _menuHeaderLayout.findViewById(R.id.menu_header_image);
		// Cleared first so a failed decode below leaves no stale image.
		_menuHeaderImage.setImageDrawable(null); // default to null

		String headerPath = assetManager.getAssetPath(DynamicAssetType.MENU_HEADER);
		try
		{
			File headerFile = new File(headerPath);
			if(headerFile.exists())
			{
				// update layout
				ViewGroup.LayoutParams lp = _menuHeaderImage.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				_menuHeaderImage.setLayoutParams(lp);
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeFile(headerFile.getAbsolutePath());
				// The aspect ratio is width over height; e.g. a 600x200 image gives 3.0. A file
				// that fails to decode gives a null bitmap and ends in the catch below.
				_menuHeaderImage.setAspectRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
				_menuHeaderImage.setPadding(0, 0, 0, 0);
				// with a custom image, we don't want it warped.  Scale it to the top and cut off any overhanging pieces.
				_menuHeaderImage.setScaleType(ImageView.ScaleType.FIT_START);
				_menuHeaderImage.setBitmap(bitmap);
			}
			else
			{
				// if there's a local menu_header to get, set it up.
				if(getResources().getIdentifier("menu_header", "drawable", getPackageName()) != 0)
				{
					Bitmap b = BitmapFactory.decodeResource(getResources(), getResources()
							.getIdentifier("menu_header", "drawable", getPackageName()));

					_menuHeaderImage.setAspectRatio((float) b.getWidth() / (float) b.getHeight());
					_menuHeaderImage.setBitmap(b);
					_menuHeaderImage.setPadding(0, 0, 0, 0);
					_menuHeaderImage.setScaleType(ImageView.ScaleType.FIT_START);
				}
				else
				{ // otherwise display the local hdicon.
					Bitmap b = BitmapFactory.decodeResource(getResources(), getResources()
							.getIdentifier("hdicon", "drawable", getPackageName()));
					// An aspect ratio of 0 turns the fixed ratio off, so the explicit square size
					// below decides the header size.
					_menuHeaderImage.setAspectRatio(0);
					_menuHeaderImage.setBitmap(b);
					// the header is going to be our icon, rendered at the drawer icon size.
					_menuHeaderImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					int size = getResources().getDimensionPixelSize(R.dimen.drawer_icon_size);
					ViewGroup.LayoutParams lp = _menuHeaderImage.getLayoutParams();
					lp.width = size;
					lp.height = size;
					_menuHeaderImage.setLayoutParams(lp);
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "DYNAMIC IMAGE EXCEPTION");
		}
	}

	/**
	 * Sets the menu footer image.
	 *
	 * @param assetManager the volume asset manager
	 */
	private void setMenuFooter(AssetManager assetManager)
	{
		_menuFooterImage = (FixedARNetworkImageView) _menuFooterLayout.findViewById(R.id.menu_footer_image);
		// reset
		_menuFooterImage.setImageDrawable(null);

		// set the menu footer
		try
		{
			String footerPath = assetManager.getAssetPath(DynamicAssetType.MENU_FOOTER);

			File footerFile = new File(footerPath);
			if(footerFile.exists())
			{
				Bitmap bitmap = null;
				bitmap = BitmapFactory.decodeFile(footerFile.getAbsolutePath());
				_menuFooterImage.setAspectRatio((float) bitmap.getWidth() / (float) bitmap.getHeight());
				_menuFooterImage.setBitmap(bitmap);
				_menuFooterImage.setPadding(0, 0, 0, 0);
				_menuFooterImage.setScaleType(ImageView.ScaleType.FIT_START);
			}
			else
			{
				// if there's a local menu_footer to get, set it up.
				if(getResources().getIdentifier("menu_footer", "drawable", getPackageName()) != 0)
				{
					Bitmap b = BitmapFactory.decodeResource(getResources(), getResources()
							.getIdentifier("menu_footer", "drawable", getPackageName()));
					_menuFooterImage.setAspectRatio((float) b.getWidth() / (float) b.getHeight());
					_menuFooterImage.setBitmap(b);
					_menuFooterImage.setPadding(0, 0, 0, 0);
					_menuFooterImage.setScaleType(ImageView.ScaleType.FIT_START);
				}
				else
				{
					// kill the aspect ratio and make the background of the menu footer to be the color of the actionbar
					_menuFooterImage.setAspectRatio(0);
					_menuFooterLayout.setBackgroundColor(_skinManager.getTitleBarColour());
				}
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "DYNAMIC MENU FOOTER PROBLEM!");
		}

		// initially place the footer at the bottom of the drawer
		RelativeLayout.LayoutParams initParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		initParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		_menuFooterLayout.setLayoutParams(initParams);
		// a footer the list holds but has not laid out (no parent) must leave the list as well
		_drawerList.removeFooterView(_menuFooterLayout);

		if(_menuFooterLayout.getParent() == null)
		{
			_drawer.addView(_menuFooterLayout);
		}
		else
		{
			// if it already has a parent
			_drawerList.removeFooterView(_menuFooterLayout);
			_drawer.removeView(_menuFooterLayout);
			ViewParent parent = _menuFooterLayout.getParent();
			if(parent instanceof ListView)
			{
				((ListView) parent).removeViewInLayout(_menuFooterLayout);
			}
			_drawer.addView(_menuFooterLayout);
		}
		fixFooterPlacement();
	}

	/**
	 * Dynamically decide where the footer goes and set it appropriately.
	 */
	private void fixFooterPlacement()
	{
		// make sure we're fixing the placement once we know we have it
		ViewTreeObserver vto = _drawerList.getViewTreeObserver();

		if(vto != null)
		{
			// when the layout is complete, check to see if there is enough room for the footer.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				public void onGlobalLayout()
				{
					// make sure the menu items actually have a size before doing other checks
					synchronized(_menuLock)
					{
						// A zero header height means the drawer has not been measured yet; the
						// listener stays registered and retries on the next layout pass.
						if(_menuHeaderLayout.getMeasuredHeight() != 0)
						{
							int numMenuItems = _menuAdapter.getCount();
							// all items are visible and the last one ends above the footer
							if(_drawerList.getLastVisiblePosition() >= numMenuItems && _drawerList.getChildAt(_drawerList
									.getLastVisiblePosition() - _drawerList.getFirstVisiblePosition()).getBottom() <= _menuFooterLayout.getTop())
							{
								// if we're already in the list, return it back to the relative layout
								if(_drawerList.getFooterViewsCount() > 0)
								{
									_drawerList.removeFooterView(_menuFooterLayout);
								}

								if(_menuFooterLayout.getParent() != null)
								{
									if(_menuFooterLayout.getParent().equals(_drawer))
									{
										_drawer.removeView(_menuFooterLayout);
									}
								}
								// re-set the layout
								RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
										.WRAP_CONTENT);
								newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								_menuFooterLayout.setLayoutParams(newParams);
								_drawer.addView(_menuFooterLayout);
							}
							else
							{
								// if we're already in the relative layout, move it to the list
								if(_drawerList.getFooterViewsCount() > 0)
								{
									_drawerList.removeFooterView(_menuFooterLayout);
								}

								if(_menuFooterLayout.getParent() != null)
								{
									if(_menuFooterLayout.getParent().equals(_drawer))
									{
										_drawer.removeView(_menuFooterLayout);
									}
								}
								try
								{
									AbsListView.LayoutParams newParams = new AbsListView.LayoutParams(ViewGroup
											.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									_menuFooterLayout.setLayoutParams(newParams);
								}
								catch(Exception e)
								{

								}
								// add it to the end of the list
								_drawerList.addFooterView(_menuFooterLayout);
							}
							// remove this layout listener once the footer has been fixed
							_drawerList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				}
			});
		}
	}

	/**
	 * When on top of screen, show or hide the now playing bar.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// if we're playing back show the now playing fragment otherwise make sure it's hidden
		if(_playerManager.isPlaying())
		{
			showNowPlaying();
		}
		else
		{
			hideNowPlaying();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if(isFinishing())
		{
			// If the app is finished, stop the streaming audio service.
			Intent i = new Intent(this, StreamingAudioService.class);
			stopService(i);
		}
	}


	/**
	 * Create any menu options
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		// If the menu item is not the social, hide the compose item
		if(_currentMenuItem != null && !_currentMenuItem.getController().equalsIgnoreCase("social"))
		{
			// Index 0 is the compose item and index 1 the rdio item, as ordered in R.menu.main.
			menu.getItem(0).setVisible(false);
		}
		else
		{
			// If the drawer is open, hide the compose item
			if(_drawerLayout != null && _drawerLayout.isDrawerOpen(Gravity.LEFT))
			{
				menu.getItem(0).setVisible(false);
			}
			else if(_currentMenuItem == null)
			{
				menu.getItem(0).setVisible(false);
			}
			else
			{
				Drawable drawerDrawable = getResources().getDrawable(R.drawable.new_tweet);
				setColorFilter(drawerDrawable, _skinManager.getTitleBarTextColour());
				menu.getItem(0).setIcon(drawerDrawable);
				menu.getItem(0).setVisible(true);
			}
		}

		// handle the rdio menu
		if(AppSettingsManager.getInstance().hasRdioEnabled())
		{
			// If the menu item is not music, hide the rdio item
			if(_currentMenuItem != null && !_currentMenuItem.getController().equalsIgnoreCase("music"))
			{
				menu.getItem(1).setVisible(false);
			}
			else
			{
				// only show the rdio icon if you've already signed in.
				if(AccountsManager.getInstance().isConnected(AccountType.RDIO))
				{
					Drawable drawerDrawable = getResources().getDrawable(R.drawable.rdio_titlebar);
					setColorFilter(drawerDrawable, _skinManager.getTitleBarTextColour());
					menu.getItem(1).setIcon(drawerDrawable);
					menu.getItem(1).setVisible(true);
				}
			}
		}
		else
		{
			menu.getItem(1).setVisible(false);
		}

		return true;
	}

	/**
	 * Handle various option items
	 */
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		boolean status = false;
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if(_drawerToggle.onOptionsItemSelected(item))
		{
			status = true;
		}
		else
		{
			// handle composing tweet
			if(item.getItemId() == R.id.menu_compose)
			{
				launchComposeTweetDialog();
			}
			else if(item.getItemId() == R.id.menu_rdio)
			{
				if(_accountsManager.isConnected(AccountType.RDIO))
				{
					// launch the accounts.  The user could be on a non music page.
					showSection("accounts");
				}
				else
				{
					showRdioSignup();
				}
			}
			// The superclass is called even after compose or rdio has been handled, and its result
			// is returned.
			status = super.onOptionsItemSelected(item);
		}
		return status;
	}

	/**
	 * Returns the pullToRefreshAttacher for the Main activity.
	 *
	 * @return a Pull-To-Refresh instance.
	 */
	public PullToRefreshAttacher getPullToRefreshAttacher()
	{
		return _pullToRefreshAttacher;
	}

	/**
	 * Launches the compose tweet activity, connecting the twitter account first if needed.
	 */
	public void launchComposeTweetDialog()
	{
		// make sure to connect to the default twitter account.
		if(!_accountsManager.isConnected(AccountType.TWITTER))
		{
			_accountsManager.connect(AccountType.TWITTER, this);
		}
		else
		{
			Intent intent = new Intent(this, ComposeActivity.class);
			intent.putExtra("type", ComposeFragment.TYPE_TWITTER);
			intent.putExtra("content", AppSettingsManager.getInstance()
					.getBandsTwitterHandle());
			startActivityForResult(intent, COMPOSE_TWEET_REQUESTCODE);
		}
	}

	private void showRdioSignup()
	{
		if(!AccountsManager.getInstance().isConnected(AccountType.RDIO))
		{
			Intent intent = new Intent(this, RdioSignupActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * If the content group details fragment exists, remove it.  Otherwise properly navigate back.
	 */
	@Override
	public void onBackPressed()
	{
		// check if there's a content group details fragment present, if so hide it
		if(_contentGroupDetailsFragment != null && _contentGroupDetailsFragment.isAdded())
		{
			removeContentGroupDetails();
		}
		else
		{
			// if the drawer is not open, slide it open
			if(!_drawerLayout.isDrawerOpen(Gravity.LEFT))
			{
				_drawerLayout.openDrawer(Gravity.LEFT);
			}
			else
			{
				// with campaigns data present, move to the background instead of exiting
				if(DataManager.getInstance().getCampaignsData() != null)
				{
					moveTaskToBack(true);
				}
				else
				{
					// ask the user whether to exit
					PopupDialogFragment dialogFragment = new PopupDialogFragment();
					// TYPE_CUSTOM is passed to build() as is; its meaning is defined by
					// PopupDialogFragment.
					dialogFragment.build(PopupDialogFragment.TYPE_CUSTOM, R.string.str_yes, R.string.str_no, R
							.string.popup_exit_title, R.string.popup_exit_message);
					dialogFragment.setCallback(new PopupDialogCallback()
					{
						@Override
						public void onPositiveClick()
						{
							finish();
						}

						@Override
						public void onNegativeClick()
						{

						}
					});
					dialogFragment.show(getSupportFragmentManager(), "EXIT_DIALOG");
				}
			}
		}
	}

	@Override
	public String getCurrentUrl()
	{
		return _currentMenuItem.getURL();
	}

	/**
	 * Returns the current content group id that should be displayed.
	 *
	 * @return the current content group id that should be displayed.
	 */
	public String getNotificationGroupId()
	{
		return _groupId;
	}

	/**
	 * This method is like onNavigationItemSelected and is called to simulate a navigation menu item press.
	 *
	 * @param controller the controller of the menu item to load.
	 */
	public void showSection(String controller)
	{
		// reset the menu adapter when showing notifications
		if(controller.equals("notifications"))
		{
			_drawerList.setAdapter(_menuAdapter);
		}
		int numMenuItems = _menuAdapter.getCount();
		for(int i = 0; i < numMenuItems; i++)
		{
			MenuItem curMenuItem = _menuAdapter.getItem(i);
			if(curMenuItem.getController().equalsIgnoreCase(controller))
			{
				// simulate a list item click at this position (adjusted for the header)
				onItemClick(null, null, i + 1, 0);
				break;
			}
		}
	}

	/**
	 * Implementation of OnItemClickListener.  This method is called when an item in the navigation menu is pressed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// reset the open menu count
		_menuOpenCount = 0;
		// the position is offset by the menu header
		MenuItem menuItem = _menuAdapter.getItem(position - 1);
		String controller = menuItem.getController();
		// close the drawer so we don't have to use the backbutton
		_drawerLayout.closeDrawers();

		// if the menu item isn't the same as the current menu item, we need to load something new
		if(menuItem.equals(_currentMenuItem))
		{
			return;
		}

		// if this is not an account, prize, purchase offer or giveaway item, set it as the current menu item.
		if(!menuItem.getController().equalsIgnoreCase("accounts") && !menuItem.getController().equalsIgnoreCase("PrizeViewController") && !menuItem
				.getController().equalsIgnoreCase("PurchaseOfferViewController") && !menuItem.getController().equalsIgnoreCase("InVenueGiveawayViewController"))
		{
			_currentMenuItem = menuItem;
		}

		// display the section for the controller
		String displayToLabel = null;
		if(controller.equalsIgnoreCase("social"))
		{
			displaySocial(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if(controller.equalsIgnoreCase("merch"))
		{
			displayMerch(R.anim.slide_in_right, R.anim.slide_out_left);
			displayToLabel = "merch";
		}
		else if(controller.equalsIgnoreCase("music"))
		{
			displayMusic(R.anim.slide_in_right, R.anim.slide_out_left);
			displayToLabel = "music";
		}
		else if(controller.equalsIgnoreCase("videos"))
		{
			displayVideos(R.anim.slide_in_right, R.anim.slide_out_left);
			displayToLabel = "videos";
		}
		else if(controller.equalsIgnoreCase("accounts"))
		{
			displayAccounts();
			return;
		}
		else if(controller.equalsIgnoreCase("events"))
		{
			displayEvents(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if(controller.equalsIgnoreCase("news"))
		{
			displayNews(R.anim.slide_in_right, R.anim.slide_out_left);
			displayToLabel = "news";
		}
		else if(controller.equalsIgnoreCase("bio"))
		{
			displayBio(R.anim.slide_in_right, R.anim.slide_out_left);
			displayToLabel = "bio";
		}
		else if(controller.equalsIgnoreCase("notifications"))
		{
			displayNotifications(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else if(controller.equalsIgnoreCase("PrizeViewController"))
		{
			PrizeModel prizeModel = DataManager.getInstance().getPrizeData();
			if(prizeModel != null)
			{
				Prize p = prizeModel.getPrize();
				if(p != null)
				{
					displayPrizeWinnerDialog(p);
				}
			}
			return;
		}
		else if(controller.equalsIgnoreCase("InVenueGiveawayViewController"))
		{
			showCampaignInfoDialog();
			return;
		}
		else if(controller.equalsIgnoreCase("UserMessagesViewController"))
		{
			displayUserMessage(R.anim.slide_in_right, R.anim.slide_out_left);
			displayToLabel = "fan_message";
		}
		else if(controller.equalsIgnoreCase("PurchaseOfferViewController"))
		{
			displayPurchaseOffers();
			return;
		}
		else if(controller.equalsIgnoreCase("ExclusiveContentViewController"))
		{
			displayExclusiveContent(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		else
		{
			displayCustom(menuItem.getURL(), R.anim.slide_in_right, R.anim.slide_out_left);
			AnalyticsManager.getInstance().send("screen", "view_custom", menuItem.getURL(), AppSettingsManager
					.getInstance().getFanId(), Integer.parseInt(menuItem.getId()));
		}
		_actionBar.setTitle(menuItem.getTitle());

		invalidateOptionsMenu();

		if(displayToLabel != null)
		{
			AnalyticsManager.getInstance().send("screen", "view", displayToLabel, AppSettingsManager.getInstance()
					.getFanId(), AnalyticsConstants.NO_EXTRA);
		}
	}

	/**
	 * Flip to the notifications view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayNotifications(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.notifications);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);
		NotificationsFragment notificationsFragment = new NotificationsFragment();
		displayFragment(notificationsFragment, inAnimationId, outAnimationId);
	}


	/**
	 * Flip to the social view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displaySocial(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.social);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		SocialFragment socialFragment = new SocialFragment();
		displayFragment(socialFragment, inAnimationId, outAnimationId);
	}

	/**
	 * Flip to the merch view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayMerch(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.merch);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		BrowserFragment merchFragment = new BrowserFragment();
		displayFragment(merchFragment, inAnimationId, outAnimationId);
	}

	/**
	 * Flip to the news view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayNews(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.news);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		NewsFragment newsFragment = new NewsFragment();
		displayFragment(newsFragment, inAnimationId, outAnimationId);
	}

	/**
	 * Flip to the events view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayEvents(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.events);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		EventsFragment eventsFragment = new EventsFragment();
		displayFragment(eventsFragment, inAnimationId, outAnimationId);
	}

	/**
	 * Flip to the videos view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayVideos(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.videos);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		VideosFragment videoFragment = new VideosFragment();
		displayFragment(videoFragment, inAnimationId, outAnimationId);
	}

	/**
	 * Flip to the bio view.
	 * <p/>
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayBio(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.bio);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		BioFragment bioFragment = new BioFragment();
		displayFragment(bioFragment, inAnimationId, outAnimationId);
	}

	/**
	 * Flip to the music view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayMusic(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.songs);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		AlbumsFragment albumsFragment = new AlbumsFragment();
		displayFragment(albumsFragment, inAnimationId, outAnimationId);
		// if you are not logged into rdio but have rdio enabled, show rdio sign up too
		if(!AccountsManager.getInstance().isConnected(AccountType.RDIO) && AppSettingsManager.getInstance()
				.hasRdioEnabled())
		{
			showRdioSignup();
		}
	}

	/**
	 * Flip to a custom view, shown in a browser fragment.
	 *
	 * @param url            of the current screen
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayCustom(String url, int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.globe);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		BrowserFragment customFragment = new BrowserFragment();
		displayFragment(customFragment, inAnimationId, outAnimationId);
	}

	public void displayAccounts()
	{
		Intent intent = new Intent(this, AccountsActivity.class);
		intent.putExtra("close_on_connect_type", -1);
		startActivity(intent);
	}

	private void displayPurchaseOffers()
	{
		if(AppSettingsManager.getInstance().hasPurchaseOffers())
		{
			Intent intent = new Intent(this, PurchaseOfferActivity.class);
			// attach the purchase offers
			PurchaseOfferModel offerModel = DataManager.getInstance().getPurchaseOfferData();
			if(offerModel != null)
			{
				Bundle b = new Bundle();
				byte[] obj;
				try
				{
					obj = Utilities.objectToByteArray(offerModel);
					b.putByteArray("item", obj);
				}
				catch(Exception e)
				{
				}
				intent.putExtras(b);
			}

			startActivityForResult(intent, PURCHASE_OFFER_REQUESTCODE);
		}
	}

	private void displayPrizeWinnerDialog(Prize p)
	{
		try
		{
			Intent intent = new Intent(this, CampaignWinnerActivity.class);
			intent.putExtra("prize", Utilities.objectToByteArray(p));
			startActivity(intent);
		}
		catch(IOException e)
		{
		}
	}

	/**
	 * Flip to a user message.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayUserMessage(int inAnimationId, int outAnimationId)
	{
		// close the drawer so we don't have to use the backbutton
		_drawerLayout.closeDrawers();

		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.message);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);
		_actionBar.setTitle(getResources().getString(R.string.str_message));

		_messageFragment = new BrowserFragment();
		// hide control bar if there is one
		_messageFragment.hideControlBar();
		// we want links opened externally
		_messageFragment.setOpenLinksInNewActivity(true);
		// make it not show the loaded page in the action bar title
		_messageFragment.setDontShowTitleProgress(true);
		// display the content on the fragment
		displayFragment(_messageFragment, inAnimationId, outAnimationId);

		// get the message body
		DataManager.getInstance().registerMessageDataListener(this);
		// request the message body for the screen width in dp
		DataManager.getInstance().requestMessageData(_userMessageId, Utilities.convertPixelsToDp(this, VolumeApplication
				.getScreenWidth()));
	}

	/**
	 * Flip to the exclusiveContent view.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayExclusiveContent(int inAnimationId, int outAnimationId)
	{
		// set the drawable color and then set the drawable in the action bar
		Drawable actionBarDrawable = getResources().getDrawable(R.drawable.exclusive_content);
		setColorFilter(actionBarDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(actionBarDrawable);

		ContentGroupsFragment contentGroupsFragment = new ContentGroupsFragment();
		displayFragment(contentGroupsFragment, inAnimationId, outAnimationId);
	}


	/**
	 * Flip to a fragment.
	 *
	 * @param inAnimationId  which type of transition to the next fragment.
	 * @param outAnimationId which type of transition to remove the existing fragment.
	 */
	private void displayFragment(BaseFragment fragment, int inAnimationId, int outAnimationId)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		// Handle anims
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Passing NO_FRAGMENT_ANIMATION (-1) as the in animation skips custom animations.
		if(inAnimationId != NO_FRAGMENT_ANIMATION)
		{
			fragmentTransaction.setCustomAnimations(inAnimationId, outAnimationId);
		}
		// Replace whatever is in the fragment_container view with this fragment
		fragmentTransaction.replace(R.id.fragment_container, fragment);
		// Allowing state loss lets section changes that come from pushes or data callbacks after
		// onSaveInstanceState go through without throwing.
		fragmentTransaction.commitAllowingStateLoss();
		// set the visible fragment
		_visibleFragment = fragment;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// pass a successful compose result on to the social fragment
		if(requestCode == COMPOSE_TWEET_REQUESTCODE && resultCode == RESULT_OK)
		{
			// The result is forwarded only while the social section is current, because only then
			// is _visibleFragment the social fragment.
			if(_currentMenuItem.getController().equalsIgnoreCase("social"))
			{
				_visibleFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * When the header state changes, hide or restore the action bar title.
	 */
	@Override
	public void onStateChanged(View headerView, int state)
	{
		// clear the action bar title
		if(state == 0)
		{
			_actionBar.setTitle(""); // hide
		}
		// restore the current title after a short delay
		else if(state == 2)
		{
			new AsyncTask<Void, Void, Void>()
			{

				@Override
				protected Void doInBackground(final Void... params)
				{
					try
					{
						// The 250 ms delay runs off the UI thread; onPostExecute then restores the
						// title on the UI thread.
						Thread.sleep(250);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(final Void result)
				{
					super.onPostExecute(result);
					_actionBar.setTitle(_currentMenuItem.getTitle());
				}
			}.execute();
		}
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}

	@Override
	public void onDrawerOpened(View drawerView)
	{
		// count the menu openings while on the bio.  Used to show a toast with the fan id
		if(_currentMenuItem.getController().equalsIgnoreCase("bio"))
		{
			_menuOpenCount++;
		}
		invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset)
	{
		// do nothing
	}

	@Override
	public void onDrawerStateChanged(int status)
	{
		// do nothing
	}

	@Override
	public void onClick(final View v)
	{
		if(v.equals(_menuFooterLayout))
		{
			// debug to show the fan id
			if(_menuOpenCount > 5)
			{
				Toast.makeText(this, "Fan ID: " + AppSettingsManager.getInstance().getFanId(), Toast.LENGTH_LONG)
						.show();
				_menuOpenCount = 0;
			}
			else
			{
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);

				// close the drawer so we don't have to use the backbutton
				_drawerLayout.closeDrawers();


				AnalyticsManager.getInstance().send("user_interaction", "click",
						"content_copyright", AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
			}
		}
	}

	/**
	 * Shows the now playing fragment layout
	 */
	private void showNowPlaying()
	{
		// make sure that the player is attached to the now playing
		_nowPlayingFragment.attachToPlayerManager();

		// show the fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(_nowPlayingFragment);
		transaction.commitAllowingStateLoss();

		// set the layout params to reserve space
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _fragmentContainer.getLayoutParams();
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.now_playing_bar_height);
		_fragmentContainer.setLayoutParams(lp);
	}

	/**
	 * Hides the now playing fragment layout
	 */
	private void hideNowPlaying()
	{
		// hide the fragment
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(_nowPlayingFragment);
		transaction.commitAllowingStateLoss();

		// reset the layout params to reserve no space
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _fragmentContainer.getLayoutParams();
		lp.bottomMargin = 0;
		_fragmentContainer.setLayoutParams(lp);
	}

	/**
	 * Get whether or not the now playing fragment is showing
	 *
	 * @return True if the now playing fragment is showing, False otherwise
	 */
	public boolean isShowingNowPlaying()
	{
		return !_nowPlayingFragment.isHidden();
	}

	/**
	 * Show the campaign info dialog, unless a prize or user push caused the open.
	 */
	private void showCampaignInfoDialog()
	{
		// skip this dialog once when the activity was opened from a prize or user push
		if(_prizePushInitiated || _userPushInitiated)
		{
			_prizePushInitiated = false;
			_userPushInitiated = false;
			return;
		}

		Intent intent = new Intent(this, CampaignInfoActivity.class);
		startActivity(intent);

		Campaign campaign = getCurrentCampaign();
		if(campaign != null)
		{
			AnalyticsManager.getInstance().send("campaign", "viewed_participation_steps", campaign.getId(), AppSettingsManager
					.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
		}
	}


	/**
	 * DataListener methods
	 */
	@Override
	public void onDataRetrieved(final DataType type, final APIRequest apiRequest, final boolean fromCache)
	{
		switch(type)
		{
			case CAMPAIGNS:
			{
				CampaignsModel campaignsModel = DataManager.getInstance().getCampaignsData();
				ArrayList<Campaign> campaigns = campaignsModel.getCampaignsArrayList();
				if(campaigns != null && campaigns.size() > 0)
				{
					AppSettingsManager.getInstance().setHasCampaign(true);
					_menuAdapter.notifyDataSetChanged();

					fixFooterPlacement();

					// start beacon scanning and the campaign checks
					initializeBeaconScanning(campaigns);

					// For a prize push the prize is already requested in init, so the per-fan
					// prize request is skipped to avoid asking twice.
					if(!PushType.PRIZE.getType().equals(_pushType))
					{
						DataManager.getInstance().registerPrizeForFanDataListener(this);
						DataManager.getInstance().requestPrizeForFanData(Integer.valueOf(campaigns.get(0).getId()));
					}

				}
				// The listener is dropped after the first delivery; handleCampaignStartPush
				// registers it again before reloading.
				DataManager.getInstance().unregisterCampaignsDataListener(this);

				break;
			}
			case PRIZE:
			{
				PrizeModel prizeModel = DataManager.getInstance().getPrizeData();
				Prize p = prizeModel.getPrize();
				// p may be null here and is still passed on below for a prize push;
				// displayPrizeWinnerDialog then serializes whatever it gets.
				if(p != null)
				{
					AppSettingsManager.getInstance().setHasUnredeemedPrizes(true);
					_menuAdapter.notifyDataSetChanged();
					fixFooterPlacement();
				}

				if(PushType.PRIZE.getType().equals(_pushType))
				{
					displayPrizeWinnerDialog(p);
				}

				DataManager.getInstance().unregisterPrizeDataListener(this);
				break;
			}
			case MESSAGE:
			{
				Message message = DataManager.getInstance().getMessageData();
				if(_messageFragment != null)
				{
					_messageFragment.loadContent(message.getHtmlBody());
				}
				DataManager.getInstance().unregisterMessageDataListener(this);
				break;
			}
			case PURCHASE_OFFERS:
			{
				PurchaseOfferModel purchaseOfferModel = DataManager.getInstance().getPurchaseOfferData();
				if(purchaseOfferModel != null)
				{
					ArrayList<PurchaseOffer> purchaseOffers = purchaseOfferModel.getPurchaseOffers();
					if(purchaseOffers != null && purchaseOffers.size() > 0)
					{
						// The flag is only ever raised here, never cleared, so an empty offer list
						// leaves an earlier true value in place.
						AppSettingsManager.getInstance().setHasPurchaseOffers(true);
					}
					_menuAdapter.notifyDataSetChanged();
					fixFooterPlacement();

					// The flag is cleared before displaying, so one push or launch shows the offer
					// at most once per data arrival.
					if(_displayPurchaseOfferOnData)
					{
						_displayPurchaseOfferOnData = false;
						displayPurchaseOffers();
					}
				}
				break;
			}
			case PRIZE_FOR_FAN:
			{
				PrizeModel prizeModel = DataManager.getInstance().getPrizeData();
				Prize p = prizeModel.getPrize();
				// getPrize() may be null, and a null prize is still handed to
				// displayPrizeWinnerDialog when a prize push is in progress.
				if(p != null)
				{
					AppSettingsManager.getInstance().setHasUnredeemedPrizes(true);
					_menuAdapter.notifyDataSetChanged();
					fixFooterPlacement();
				}

				if(PushType.PRIZE.getType().equals(_pushType))
				{
					displayPrizeWinnerDialog(p);
				}

				DataManager.getInstance().unregisterPrizeForFanDataListener(this);
				break;
			}
			case CONTENT_GROUPS:
			{
				if(DataManager.getInstance().getContentGroupsModel().getContentGroups().size() > 0)
				{
					AppSettingsManager.getInstance().setHasExclusiveContent(true);
					_menuAdapter.notifyDataSetChanged();
					BeaconManager.getInstance().startExclusiveContentBeaconScanning();
					fixFooterPlacement();
				}

				DataManager.getInstance().unregisterContentGroupsDataListener(this);
				break;
			}
		}
	}

	@Override
	public void onDataRetrievalError(final DataType type, final APIRequest apiRequest, final APICommunicatorStatus error)
	{
	}

	public String getLastPushAlert()
	{
		return _pushAlert;
	}

	/**
	 * Show the content group details dialog for the selected group
	 *
	 * @param contentGroupId is the id of the content group we're looking to show.
	 */
	public void showContentGroupDetails(int contentGroupId)
	{
		ArrayList<ContentGroup> contentGroups = DataManager.getInstance().getContentGroupsModel()
				.getContentGroups();

		for(int i = 0; i < contentGroups.size(); i++)
		{
			if(contentGroups.get(i).getId() == contentGroupId)
			{
				showContentGroupDetailsFragment(contentGroups.get(i));
				break;
			}
		}
	}


	/**
	 * Show the content group details fragment (overlay)
	 *
	 * @param group the content group object to display in the fragment.
	 */
	private void showContentGroupDetailsFragment(ContentGroup group)
	{
		if(_contentGroupDetailsFragment == null)
		{
			_contentGroupDetailsFragment = new ContentGroupDetailsFragment();
		}
		_contentGroupDetailsFragment.setContentGroup(group);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// add the fragment on top of the current one
		fragmentTransaction.add(R.id.fragment_container, _contentGroupDetailsFragment);
		fragmentTransaction.commitAllowingStateLoss();
		// The unlocked state is sent as the analytics value: 1 for unlocked, 0 otherwise.
		int unlocked = group.isUnlocked() ? 1 : 0;
		AnalyticsManager.getInstance().send("exclusive_content_group", "view_details", String.valueOf(group.getId()), AppSettingsManager.getInstance()
				.getFanId(), unlocked);
	}

	/**
	 * Removes the content group details fragment.
	 * <p/>
	 * Note: The fragment instance is kept for reuse.
	 */
	public void removeContentGroupDetails()
	{
		// Assumes the fragment was created before; onBackPressed checks for that, other callers
		// must too.
		if(_contentGroupDetailsFragment.isAdded())
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(_contentGroupDetailsFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	//------------------ Campaign Specific items --------------------//

	/**
	 * Get the current campaign
	 *
	 * @return The current campaign, if there are any, null otherwise.
	 */
	private Campaign getCurrentCampaign()
	{
		Campaign campaign = null;
		CampaignsModel campaignsModel = DataManager.getInstance().getCampaignsData();
		if(campaignsModel != null)
		{
			ArrayList<Campaign> campaigns = campaignsModel.getCampaignsArrayList();
			if(campaigns != null && campaigns.size() != 0)
			{
				// use the first campaign
				campaign = campaigns.get(0);
			}
		}

		return campaign;
	}

	/**
	 * Handle the campaign start push
	 */
	private void handleCampaignStartPush()
	{
		// reload the campaigns data and then do something with it
		DataManager.getInstance().registerCampaignsDataListener(this);
		DataManager.getInstance().clearCachedData(DataType.CAMPAIGNS);
		DataManager.getInstance().requestCampaignsData();
	}

	/**
	 * Handle the campaign stop push
	 */
	private void handleCampaignStopPush()
	{
		DataManager.getInstance().clearCachedData(DataType.CAMPAIGNS);
		AppSettingsManager.getInstance().setHasCampaign(false);
		// Posted to the UI thread because this can run from a push callback.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				_menuAdapter.notifyDataSetChanged();
			}
		});
		// stop beacon monitoring
		BeaconManager.getInstance().stopCampaignBeaconScanning();
	}

	/**
	 * Reports the location and bluetooth state for the campaign and shows the campaign info dialog.
	 *
	 * @param campaign the campaign to report on
	 */
	private void performCampaignServiceCheck(final Campaign campaign)
	{
		// check to see if gps or network location is enabled, and send label ls_launch_check_enabled or ls_launch_check_disabled
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		final boolean location;
		// get the location providers and then parse to see if there's a network and gps signal
		if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled
				(LocationManager.NETWORK_PROVIDER))
		{
			location = false;
		}
		else
		{
			location = true;
		}
		// check to see if bt is enabled, and send label bt_launch_check_enabled or bt_launch_check_disabled
		final boolean bluetooth = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

		String locationLabel;
		if(location)
		{
			locationLabel = "ls_launch_check_enabled";
		}
		else
		{
			locationLabel = "ls_launch_check_disabled";
		}
		// report the location/network check
		AnalyticsManager.getInstance().send("campaign", locationLabel, campaign.getId(), AppSettingsManager.getInstance
				().getFanId(), AnalyticsConstants.NO_EXTRA);

		// A prize push already opens the winner dialog, so the campaign info dialog is not shown
		// too.
		if(!PushType.PRIZE.getType().equals(_pushType))
		{
			showCampaignInfoDialog();
		}

		String bluetoothLabel;
		if(bluetooth)
		{
			bluetoothLabel = "bt_launch_check_enabled";
		}
		else
		{
			bluetoothLabel = "bt_launch_check_disabled";
			// if bt isn't enabled, listen for it being turned on
			registerReceiver(_bluetoothStateReceiver, new IntentFilter(BluetoothAdapter
					.ACTION_STATE_CHANGED));
		}
		AnalyticsManager.getInstance().send("campaign", bluetoothLabel, campaign.getId(), AppSettingsManager.getInstance()
				.getFanId(), AnalyticsConstants.NO_EXTRA);
	}

	/**
	 * Listens for bluetooth being turned on.
	 */
	private final BroadcastReceiver _bluetoothStateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				// Only STATE_ON counts; the receiver stays registered through the other state
				// changes.
				if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter
						.STATE_ON)
				{
					// The bluetooth was turned on, send an analytic only if the user has a campaign.
					Campaign campaign = getCurrentCampaign();
					if(campaign == null)
					{
						// the campaign is gone, unregister
						unregisterReceiver(this);
					}
					else
					{
						// send a turned on report
						AnalyticsManager.getInstance().send("campaign", "bt_turned_on", campaign.getId(),
								AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
						unregisterReceiver(this);
					}
				}
			}
		}
	};

	//------------------ Various Beacon related logic --------------------//

	/**
	 * Initializes campaign beacon scanning
	 *
	 * @param campaigns the list of campaigns.
	 */
	private void initializeBeaconScanning(final ArrayList<Campaign> campaigns)
	{
		// Beacon scanning needs Bluetooth LE, available from API 18 on; on older devices neither
		// scanning nor the service check runs.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// initialize the beacon manager
			BeaconManager.getInstance().startCampaignBeaconSanning();
			// perform checks for the campaign
			performCampaignServiceCheck(campaigns.get(0));
		}
	}


	@Override
	public void onCampaignBeaconSeen(final Beacon beacon)
	{
	}
}
