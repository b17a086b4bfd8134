/*
 * Shows two Twitter-style feeds in one list, a general social feed and an official feed, and
 * switches between them with two buttons in a bar above the list. At view creation it registers
 * with the data and account singletons, builds the list, adapter and pull-to-refresh, and asks for
 * both feeds. Results come back through the data listener callbacks, which store each model and
 * redraw whichever feed is chosen. Reply, retweet, link and avatar taps from the adapter either
 * start other screens or go through the account manager. When no Twitter account is connected, the
 * tapped item is kept until a connection callback arrives.
 */
package com.bellalor.volume.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.accounts.TwitterAccountConnector;
import com.bellalor.volume.activities.BaseActivity;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.ComposeActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.adapters.SocialAdapter;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.OnLinkClickListener;
import com.bellalor.volume.interfaces.OnMoreRequestedListener;
import com.bellalor.volume.interfaces.ViewClickListener;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.OfficialModel;
import com.bellalor.volume.models.SocialModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.MenuItem;
import com.bellalor.volume.objects.Social;
import com.bellalor.volume.widgets.IndicatorButton;
import com.bellalor.volume.widgets.ProgressAnimation;
import com.bellalor.volume.widgets.SlidingItemSocialListView;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class SocialFragment extends BaseFragment implements DataListener, View.OnClickListener,
		PullToRefreshAttacher.OnRefreshListener, OnLinkClickListener, ViewClickListener,
		OnMoreRequestedListener, AccountConnectionListener {

	public static final String TAG = SocialFragment.class.getSimpleName();

	/**
	 * These request code values double as markers. 0 is sent as the compose "type" extra and
	 * stored as the pending-reply marker. 1 is the request code passed to startActivityForResult
	 * and the pending-retweet marker checked in onAccountConnected.
	 */
	private static final int COMPOSE_TWEET_REQUESTCODE = 0;
	private static final int COMPOSE_TWEET_REPLY_REQUESTCODE = 1;
	
	private Context _context;
	private DataManager _dataManager;
	private SkinManager _skinManager;
	private AccountsManager _accountsManager;
	
	private LinearLayout _buttonBar;
	private IndicatorButton _allItemsButton;
	private IndicatorButton _bandItemsButton;
	private SlidingItemSocialListView _listView;
	private SocialAdapter _adapter;
	private ProgressAnimation _progressBar;
	private PullToRefreshAttacher _pullToRefreshAttacher;
	private TextView _errorMessage;
	private LinearLayout _emptyLayout;
	/**
	 * True while the general feed is chosen. It is set in onCreateView and by the button clicks,
	 * and read when general data arrives, so a general result does not replace the official list
	 * while that list is on screen.
	 */
	private boolean _displayingAll;

	/**
	 * Records which action waits for a Twitter connection: -1 before any, 0 for a reply, 1 for a
	 * retweet. It is never reset when the pending item is cleared, so only the null check on
	 * _connectingTwitterFor tells whether anything is pending.
	 */
	private int _connectingTwitterForType = -1;
	private Social _connectingTwitterFor = null;
	
	/**
	 * Holds the latest models taken from DataManager when each feed's data arrives; both are null
	 * until that feed's first result.
	 */
	private SocialModel _socialModel;
	private OfficialModel _officialModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _context = inflater.getContext();
        View view = inflater.inflate(R.layout.fragment_social, container, false);

        _dataManager = DataManager.getInstance();
        // A fresh view starts on the general feed.
        _displayingAll = true;
        return view;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        _skinManager = SkinManager.getInstance();
        _accountsManager = AccountsManager.getInstance();

        // These three registrations are undone together in onDestroy.
        _dataManager.registerSocialDataListener(this);
        _dataManager.registerOfficialTweetsDataListener(this);
        _accountsManager.addAccountConnectionListener(this);

        // Both branches build the same views, since initTabletViews only forwards to
        // initPhoneViews.
        if(getApplication().isPhone()) {
            initPhoneViews(view);
        } else {
            initTabletViews(view);
        }
    }

	@Override
	public void onDestroy() {
		_dataManager.unregisterSocialDataListener(this);
		_dataManager.unregisterOfficialTweetsDataListener(this);
		_accountsManager.removeListener(this);
		super.onDestroy();
	}

    /**
     * Initialize the phone views
     */
    private void initPhoneViews(View view) {
        _errorMessage = (TextView) view.findViewById(R.id.social_error_text);

        // The cast requires the host activity to be MainActivity, which supplies the shared
        // pull-to-refresh attacher; any other host throws ClassCastException here.
        _pullToRefreshAttacher = ((MainActivity) getActivity()).getPullToRefreshAttacher();
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.social_ptr_layout);

        // Pull gestures on this layout call onRefreshStarted.
        pullToRefreshLayout.setPullToRefreshAttacher(_pullToRefreshAttacher, this);

        _emptyLayout = (LinearLayout) view.findViewById(R.id.social_empty_view);
        ((TextView)view.findViewById(R.id.social_empty_text_1)).setTextColor(_skinManager.getPrimaryFontColor());
        ((TextView)view.findViewById(R.id.social_empty_text_2)).setTextColor(_skinManager.getPrimaryFontColor());

        _progressBar = (ProgressAnimation) view.findViewById(R.id.social_progressbar);

        _listView = (SlidingItemSocialListView) view.findViewById(R.id.social_listview);
        _listView.setBackgroundColor(_skinManager.getBackgroundColor());
        _listView.setCacheColorHint(_skinManager.getBackgroundColor());
        // The list reports requests for the next page to onMoreRequested.
        _listView.setOnMoreRequestedListener(this);
        _listView.setLoadingMoreTextColor(_skinManager.getPrimaryFontColor());
        _listView.setNoMoreText(getResources().getString(R.string.str_no_more_tweets));
        _listView.setSlidingViewId(R.id.social_tweet_root_layout);

        _adapter = new SocialAdapter(_context);
        _adapter.setLinkColor(_skinManager.getLinkTextColor());
        _adapter.setBackgroundColor(_skinManager.getBackgroundColor());
        _adapter.setTextColor(_skinManager.getPrimaryFontColor());
        // Row button taps arrive in onViewClick and link taps in onLinkClick, each with the row
        // position.
        _adapter.addViewClickListener(this);
        _adapter.addLinkClickListener(this);

        _listView.setAdapter(_adapter);

        _buttonBar = (LinearLayout) view.findViewById(R.id.social_buttonbar);

        _allItemsButton = (IndicatorButton) view.findViewById(R.id.social_on_twitter);
        // The general button's title comes from the settings menu item for the "social"
        // controller, with the bundled menu string used when no such item exists.
        MenuItem allItemsMenuItem = AppSettingsManager.getInstance().getMenuItemFromController("social");
        if(allItemsMenuItem != null)
            _allItemsButton.setText(allItemsMenuItem.getTitle());
        else
            _allItemsButton.setText(getResources().getString(R.string.menu_social));

        _bandItemsButton = (IndicatorButton) view.findViewById(R.id.social_bands_twitter);
        _bandItemsButton.setText(AppSettingsManager.getInstance().getBandsTwitterHandle());

        _allItemsButton.setIndicatorColor(getResources().getColor(R.color.buttonbar_active_indicator));
        _allItemsButton.setIndicatorHeight((int) getResources().getDimension(R.dimen.buttonbar_indicator_height));
        _bandItemsButton.setIndicatorColor(getResources().getColor(R.color.buttonbar_active_indicator));
        _bandItemsButton.setIndicatorHeight((int) getResources().getDimension(R.dimen.buttonbar_indicator_height));

        _allItemsButton.setTextColor(_skinManager.getButtonTextColour());
        _bandItemsButton.setTextColor(_skinManager.getButtonTextColour());

        _allItemsButton.setOnClickListener(this);
        _bandItemsButton.setOnClickListener(this);

        // The bar is reached through the band button's parent rather than the _buttonBar field, so
        // the colour lands on whatever layout directly holds that button.
        LinearLayout buttonBar = (LinearLayout) _bandItemsButton.getParent();
        buttonBar.setBackgroundColor(_skinManager.getTitleBarColour());

        // Both feeds load at once; their responses may arrive in either order, and each goes
        // through onDataRetrieved.
        _dataManager.requestSocialData(RequestType.INITIAL);
        _dataManager.requestOfficialTweetsData(RequestType.INITIAL);
    }

    /**
     * Initialize the tablet views
     */
    private void initTabletViews(View view) {
        initPhoneViews(view);
    }

    /**
     * Does nothing until general data has arrived. When the model reports more pages, the
     * loading-more footer is shown and enabled.
     */
    private void displayAllSocialItems() {
        if(_socialModel != null) {
            if(_socialModel == null) {
                _listView.hideLoadingMore();
            } else if(_socialModel.hasMore()) {
                _listView.showLoadingMore();
                _listView.enableLoadingMore();
            }

            _emptyLayout.setVisibility(View.GONE);
            _listView.setVisibility(View.VISIBLE);
            // Replaces the adapter's whole contents with the general list.
            _adapter.set(_socialModel.getSocialArrayList());

            _allItemsButton.setBackgroundColor(getResources().getColor(R.color.buttonbar_active_background));
            _bandItemsButton.setBackgroundColor(Color.TRANSPARENT);

            // The activation flags are set the opposite way to the backgrounds: the general button
            // reads as not activated while its list is on screen. onRefreshStarted and
            // onMoreRequested test this flag to pick a feed, so changing it here changes which
            // feed those methods load.
            _bandItemsButton.setActivated(true);
            _allItemsButton.setActivated(false);

            AnalyticsManager.getInstance().send("screen", "view", "on_twitter_public",
                    AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
        }
    }

    /**
     * Unlike the general feed, a missing or empty official list still switches the screen. It
     * shows the empty layout, hides any error text and gives the adapter an empty list.
     */
    private void displayBandsSocialItems() {
        ArrayList<Social> socialArrayList = _officialModel != null ? _officialModel.getSocialArrayList() : null;
        if(_officialModel != null && socialArrayList != null && socialArrayList.size() != 0) {
            _emptyLayout.setVisibility(View.GONE);
            _listView.setVisibility(View.VISIBLE);
            _adapter.set(_officialModel.getSocialArrayList());
        } else {
            _errorMessage.setVisibility(View.GONE);
            _emptyLayout.setVisibility(View.VISIBLE);
            _adapter.set(new ArrayList<Social>());
        }

        // With no official model the footer is hidden, and with a model that has more pages it is
        // enabled. Otherwise the footer is left as it was.
        if(_officialModel == null) {
            _listView.hideLoadingMore();
        } else if(_officialModel.hasMore()) {
            _listView.enableLoadingMore();
        }

        _bandItemsButton.setBackgroundColor(getResources().getColor(R.color.buttonbar_active_background));
        _allItemsButton.setBackgroundColor(Color.TRANSPARENT);

        _allItemsButton.setActivated(true);
        _bandItemsButton.setActivated(false);

        AnalyticsManager.getInstance().send("screen", "view", "on_twitter_official",
                AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
    }

    @Override
    public void onDataRetrieved(DataType type, final APIRequest apiRequest, boolean fromCache) {
        _progressBar.setVisibility(View.GONE);
        _errorMessage.setVisibility(View.GONE);

        if(type == DataType.SOCIAL) {
            onAllDataRetrieved(type, apiRequest, fromCache);
        } else if(type == DataType.OFFICIAL_TWEETS) {
            onOfficialDataRetrieved(type, apiRequest, fromCache);
        }

        if(apiRequest.getType() == RequestType.REFRESH)
            _pullToRefreshAttacher.setRefreshComplete();

        _buttonBar.setVisibility(View.VISIBLE);
    }

    private void onAllDataRetrieved(final DataType type, final APIRequest apiRequest, boolean fromCache) {
        SocialModel newModel = _dataManager.getSocialData();
        _socialModel = newModel;

        // An empty or null general list hides the general button. While it is hidden,
        // onRefreshStarted and onMoreRequested route to the official feed, because both also check
        // its visibility.
        if(_socialModel.getSocialArrayList() == null || _socialModel.getSocialArrayList().size() == 0)
            _allItemsButton.setVisibility(View.GONE);

        // The model is stored even while the official feed is on screen, so switching back later
        // shows the latest data.
        if(_displayingAll) {
            displayAllSocialItems();
        }

        _listView.enableLoadingMore();

        // A layout check is queued for every non-MORE result and for cached results of any type;
        // uncached MORE pages skip it.
        if(apiRequest.getType() != RequestType.MORE || fromCache) {
            final ViewTreeObserver vto = _listView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Worked example: after an INITIAL load where getLastVisiblePosition() equals
                    // getCount(), such as 6 for 6 items, the footer is hidden and disabled.
                    // Otherwise it is enabled, and disabled again only when the model has no more
                    // pages.
                    if(_listView.getLastVisiblePosition() == _adapter.getCount()
                            && apiRequest.getType() == RequestType.INITIAL) {
                        _listView.hideLoadingMore();
                        _listView.disableLoadingMore();
                    } else {
                        _listView.enableLoadingMore();
                        if(!_socialModel.hasMore())
                            _listView.disableLoadingMore();
                    }

                    // The listener removes itself after its first run, so it acts once per result.
                    // It asks the list for a current observer and checks isAlive, since removing
                    // from a dead observer throws IllegalStateException.
                    if(_listView.getViewTreeObserver().isAlive()) {
                        _listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        if(apiRequest.getType() == RequestType.REFRESH) {
            _pullToRefreshAttacher.setRefreshComplete();
            _listView.enableLoadingMore();
        } else if(apiRequest.getType() == RequestType.MORE) {
            // Ends the pending load-more so the list can ask again, and turns loading off after
            // the last page.
            _listView.setMoreRequestComplete();
            if(!_socialModel.hasMore())
                _listView.disableLoadingMore();
        }
    }

    private void onOfficialDataRetrieved(final DataType type, final APIRequest apiRequest, boolean fromCache) {
        // Traced through the condition below, the official list is drawn for an INITIAL request
        // when the band id is 224, always when the band id is 292, and for any request type other
        // than INITIAL. In the remaining initial cases the data is only stored until the band
        // button is pressed.
        _officialModel = _dataManager.getOfficialTweetsData();

        // Displaying bands social items
        if(apiRequest.getType() == RequestType.INITIAL
                && AppSettingsManager.getInstance().getBandId() == 224
                    || AppSettingsManager.getInstance().getBandId() == 292) {
            displayBandsSocialItems();
        } else if(apiRequest.getType() != RequestType.INITIAL) {
            displayBandsSocialItems();
        }

        // This is the same one-shot layout check as for the general feed, driven by the official
        // model's hasMore.
        if(apiRequest.getType() != RequestType.MORE || fromCache) {
            final ViewTreeObserver vto = _listView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (_listView.getLastVisiblePosition() == _adapter.getCount()
                            && apiRequest.getType() == RequestType.INITIAL) {
                        _listView.hideLoadingMore();
                        _listView.disableLoadingMore();
                    } else {
                        _listView.enableLoadingMore();
                        if(!_officialModel.hasMore())
                            _listView.disableLoadingMore();
                    }

                    if (_listView.getViewTreeObserver().isAlive()) {
                        _listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        if(apiRequest.getType() == RequestType.REFRESH) {
            _pullToRefreshAttacher.setRefreshComplete();
            _listView.enableLoadingMore();
        } else if(apiRequest.getType() == RequestType.MORE) {
            _listView.setMoreRequestComplete();
            if(!_officialModel.hasMore()) {
                _listView.disableLoadingMore();
            }
        }
    }

    @Override
    public void onDataRetrievalError(DataType type, APIRequest apiRequest, APICommunicatorStatus error) {
        _progressBar.setVisibility(View.GONE);
        _pullToRefreshAttacher.setRefreshComplete();
        
        _errorMessage.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

        int dataTypeInt = apiRequest.getParams().getInt("type");
        if(apiRequest.getType() == RequestType.INITIAL) {
            if(dataTypeInt == DataType.SOCIAL.getType()) {
                _errorMessage.setVisibility(View.VISIBLE);
            } else if(_socialModel == null) {
                _errorMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Switching feeds records the choice, redraws the list, and then jumps the list back to
        // its top.
        if(view.equals(_allItemsButton)) {
            _displayingAll = true;
            displayAllSocialItems();
        } else if(view.equals(_bandItemsButton)) {
            _displayingAll = false;
            displayBandsSocialItems();
        }

        _listView.setSelectionAfterHeaderView();
    }

    @Override
    public void onRefreshStarted(View view) {
        // Refresh goes to the general feed only while the general button is visible and not
        // activated, which is the state displayAllSocialItems sets; every other state refreshes
        // the official feed.
        if(!_allItemsButton.isActivated() && _allItemsButton.getVisibility() == View.VISIBLE) {
            _dataManager.requestSocialData(RequestType.REFRESH);
        } else {
            _dataManager.requestOfficialTweetsData(RequestType.REFRESH);
        }
    }

    @Override
    public void onLinkClick(int position, String url) {
        // The browser screen receives the url, a caller type and the author's id as extras.
        Social item = _adapter.getItem(position);

        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("caller_type", "TWITTER");
        intent.putExtra("caller_id", item.getFromUserIdString());
        startActivity(intent);
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewClick(int id, int position) {
        Social item = _adapter.getItem(position);

        switch (id) {
            case R.id.social_reply_button:
                // Without a connection, the item and the reply marker are stored and the connect
                // flow starts. onAccountConnected then opens the compose screen for that item.
                if(!_accountsManager.isConnected(AccountType.TWITTER)) {
                    _connectingTwitterFor = item;
                    _connectingTwitterForType = COMPOSE_TWEET_REQUESTCODE;
                    _accountsManager.connect(AccountType.TWITTER, getActivity());
                } else {
                    // The compose screen starts with the author's handle prefixed by "@" and the
                    // author's id as "extra". onActivityResult uses that extra to label the result
                    // as a reply.
                    Intent intent = new Intent(getActivity(), ComposeActivity.class);
                    intent.putExtra("type", COMPOSE_TWEET_REQUESTCODE);
                    intent.putExtra("content", "@"+item.getFromUser());
                    intent.putExtra("extra", item.getFromUserIdString());
                    startActivityForResult(intent, COMPOSE_TWEET_REPLY_REQUESTCODE);
                }
                break;
            case R.id.social_retweet_button:
                // A pending retweet only stores the item and marker 1, and onAccountConnected
                // opens nothing for marker 1, so retweet has to be tapped again once connected.
                if(!_accountsManager.isConnected(AccountType.TWITTER)) {
                    _connectingTwitterFor = item;
                    _connectingTwitterForType = COMPOSE_TWEET_REPLY_REQUESTCODE;
                    _accountsManager.connect(AccountType.TWITTER, getActivity());
                } else {
                    Bundle b = new Bundle();
                    // The item's id string must be numeric, or parseLong throws
                    // NumberFormatException.
                    b.putLong("id", Long.parseLong(item.getIdString()));
                    // Action 1: retweet
                    _accountsManager.execute(AccountType.TWITTER, TwitterAccountConnector.ACTION_RETWEET, b);
                    AnalyticsManager.getInstance().send("user_interaction", "twitter", "retweeted",
                            AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
                }
                break;

            case R.id.social_avatar:
                // A tap on the avatar of the row the adapter reports as open is ignored, so no
                // profile opens for it.
                if(_adapter.getOpenPosition() == position)
                    return;

                Intent i = new Intent(getActivity(), BrowserActivity.class);
                // The profile url is built by putting the author's handle into a format string
                // resource.
                i.putExtra("url", String.format(getResources().getString(R.string.str_fmt_twitter_profile),
                        item.getFromUser()));
                i.putExtra("caller_type", "twitter_avatar");
                i.putExtra("caller_id", item.getFromUserIdString());
                startActivity(i);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMoreRequested() {
        // Uses the same feed choice as onRefreshStarted, but asks the chosen feed for its next
        // page with a MORE request.
        if(!_allItemsButton.isActivated() && _allItemsButton.getVisibility() == View.VISIBLE) {
            _dataManager.requestSocialData(RequestType.MORE);
        } else {
            _dataManager.requestOfficialTweetsData(RequestType.MORE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is treated as compose output, whatever the request code. An OK result must
        // carry a "text" extra, and empty text sends nothing. The label is "replied" when an
        // "extra" came back and "tweeted" otherwise.
        if (resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("text");
            if(!text.equals("")) {
                Bundle b = new Bundle();
                b.putString("text", text);
                // Action 0: tweet
                _accountsManager.execute(AccountType.TWITTER, TwitterAccountConnector.ACTION_TWEET, b);
                String extra = data.getStringExtra("extra");
                String label = (extra == null) ? "tweeted" : "replied";
                AnalyticsManager.getInstance().send("user_interaction", "twitter", label,
                        AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
            }
        }
    }
    
    @Override
	public void onAccountInitialized(AccountType type) {
		
	}

	@Override
	public void onAccountActionExecuted(AccountType type, int action, Bundle params) {
		// Confirms a tweet or retweet with a short toast. The pending item is cleared after any
		// executed action, and also on failure.
		if(action == TwitterAccountConnector.ACTION_TWEET) {
			Toast.makeText(getActivity(), getResources().getString(R.string.str_tweet_sent), 
					Toast.LENGTH_SHORT).show();
		} else if(action == TwitterAccountConnector.ACTION_RETWEET) {
			Toast.makeText(getActivity(), getResources().getString(R.string.str_successfully_retweeted), 
					Toast.LENGTH_SHORT).show();
		}
		
		_connectingTwitterFor = null;
	}

	@Override
	public void onAccountActionFailed(AccountType type, int action, Bundle params) {
		_connectingTwitterFor = null;
	}

	@Override
	public void onAccountConnected(AccountType type) {
		// Compares the numeric type values rather than the enum references.
		if(type.getType() == AccountType.TWITTER.getType()) {

			if(_connectingTwitterFor != null) {
				// Only a pending reply opens the compose screen; a pending retweet does not
				if(_connectingTwitterForType != 1) {
					Intent intent = new Intent(getActivity(), ComposeActivity.class);
					intent.putExtra("type", COMPOSE_TWEET_REQUESTCODE);
					intent.putExtra("content", "@"+_connectingTwitterFor.getFromUser());
					intent.putExtra("extra", _connectingTwitterFor.getFromUserIdString());
					startActivityForResult(intent, COMPOSE_TWEET_REPLY_REQUESTCODE);
				}
			} else {
			    // A Twitter connection with nothing pending opens the compose dialog only when the
			    // fragment is attached and the app's activity stack holds exactly one activity.
			    // That activity must then be a MainActivity.
			    Activity activity = getActivity();
                ArrayList<BaseActivity> activityStack = VolumeApplication.getActivityStackSnapShot();
			    if(activity != null && activityStack.size() == 1)
                    ((MainActivity) activity).launchComposeTweetDialog();
			}
		}
	}

	@Override
	public void onAccountDisconnected(AccountType type) {
		// A disconnect drops the pending item, so a later connection opens nothing for it.
		_connectingTwitterFor = null;
	}

	@Override
	public void onAccountConnectionError(AccountType type) {
		// A connection error also drops the pending item, so a retry of the connection alone does
		// not reopen compose for it.
		_connectingTwitterFor = null;
	}
}
