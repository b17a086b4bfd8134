/*
 * Lists events in two modes, near the device's last known location and all events, switched by two
 * buttons above one shared list and adapter. On creation it registers with the DataManager, starts
 * an initial near-me request when a location is available, and always starts an initial all-events
 * request. Results come back through onDataRetrieved or onDataRetrievalError and are held in two
 * EventsModel fields. Only the all-events list pages: reaching the end calls onMoreRequested, and
 * pull-to-refresh re-requests whichever mode is shown. Tapping a row serializes its Event and
 * opens EventDetailsActivity.
 */
package com.bellalor.volume.fragment;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.activities.EventDetailsActivity;
import com.bellalor.volume.activities.MainActivity;
import com.bellalor.volume.adapters.EventsAdapter;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.RequestType;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.interfaces.OnMoreRequestedListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.EventsModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Event;
import com.bellalor.volume.widgets.IndicatorButton;
import com.bellalor.volume.widgets.MultiFeatureListView;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class EventsFragment extends BaseFragment
    implements DataListener, AdapterView.OnItemClickListener, View.OnClickListener,
	       PullToRefreshAttacher.OnRefreshListener, OnMoreRequestedListener {

    public static final String TAG = "EventsFragment";

    private DataManager _dataManager;
    private SkinManager _skinManager;

    /**
     * The two button-bar buttons use activated inversely: the button of the mode on screen is set
     * not activated and the other one activated. Checks of which mode is on use
     * _allEventsButton.isActivated(), where true means near-me is shown.
     */
    private IndicatorButton _nearMeButton;
    private IndicatorButton _allEventsButton;
    private MultiFeatureListView _listView;
    private PullToRefreshAttacher _pullToRefreshAttacher;

    private EventsAdapter _adapter;
    private ProgressAnimation _progressBar;

    private TextView _noEventsTitle;
    private TextView _noEventsMessage;
    private TextView _errorMessage;
    private LinearLayout _noEventsLayout;

    /**
     * Latest results copied from the DataManager in onDataRetrieved; null until the first response
     * of that type arrives.
     */
    private EventsModel _closeEventsModel;
    private EventsModel _allEventsModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

	_dataManager = DataManager.getInstance();
	_skinManager = SkinManager.getInstance();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

	// Paired with the unregistration in onDestroy; callbacks arriving in between use the views
	// built in initPhoneViews.
	_dataManager.registerEventsDataListener(this);

	if (getApplication().isPhone())
	    initPhoneViews(view);
	else
	    initTabletViews(view);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();

	_dataManager.unregisterEventsDataListener(this);
    }

    private void initPhoneViews(View view) {
	_noEventsLayout = (LinearLayout)view.findViewById(R.id.events_empty_view);
	_noEventsTitle = (TextView)view.findViewById(R.id.events_empty_text_1);
	_noEventsMessage = (TextView)view.findViewById(R.id.events_empty_text_2);
	_noEventsTitle.setTextColor(_skinManager.getPrimaryFontColor());
	_noEventsMessage.setTextColor(_skinManager.getPrimaryFontColor());

	_errorMessage = (TextView)view.findViewById(R.id.events_error_text);

	// The attacher comes from MainActivity, so this fragment requires that host; it is used again
	// by onRefreshStarted and by the completion calls.
	_pullToRefreshAttacher = ((MainActivity)getActivity()).getPullToRefreshAttacher();
        PullToRefreshLayout ptrLayout = (PullToRefreshLayout)view.findViewById(R.id.events_ptr_layout);
        ptrLayout.setPullToRefreshAttacher(_pullToRefreshAttacher, this);

	_listView = (MultiFeatureListView)view.findViewById(R.id.events_listview);
	_listView.setOnItemClickListener(this);
	_listView.setOnMoreRequestedListener(this);
	_listView.setLoadingMoreTextColor(_skinManager.getPrimaryFontColor());
	_listView.setNoMoreText(getResources().getString(R.string.str_no_more_events));

	_adapter = new EventsAdapter(view.getContext());
	_adapter.setIndicatorColor(_skinManager.getTitleBarColour());
	_adapter.setTextColor(_skinManager.getPrimaryFontColor());

	_listView.setAdapter(_adapter);

	_progressBar = (ProgressAnimation)view.findViewById(R.id.events_progressbar);

	//Set up the two button in the ButtonBar
	_nearMeButton = (IndicatorButton)view.findViewById(R.id.events_near_me);
	_nearMeButton.setIndicatorColor(getResources().getColor(R.color.buttonbar_active_indicator));
	_nearMeButton.setIndicatorHeight((int)getResources().getDimension(R.dimen.buttonbar_indicator_height));
	_nearMeButton.setTextColor(_skinManager.getButtonTextColour());
	_nearMeButton.setOnClickListener(this);

	_allEventsButton = (IndicatorButton)view.findViewById(R.id.events_all_events);
	_allEventsButton.setIndicatorColor(getResources().getColor(R.color.buttonbar_active_indicator));
	_allEventsButton.setIndicatorHeight((int)getResources().getDimension(R.dimen.buttonbar_indicator_height));
	_allEventsButton.setTextColor(_skinManager.getButtonTextColour());
	_allEventsButton.setOnClickListener(this);

	//Change the background color of the ButtonBar to match the band's ColorScheme
	LinearLayout buttonBar = (LinearLayout)_nearMeButton.getParent();
	buttonBar.setBackgroundColor(_skinManager.getTitleBarColour());

	LocationManager lm
	    = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
	Criteria criteria = new Criteria();
	// true restricts the search to enabled providers; with location services off this is null.
	String provider = lm.getBestProvider(criteria, true);
	//No provider is enabled when location services are switched off
	Location location = provider != null ? lm.getLastKnownLocation(provider) : null;

	// With a fix, near-me data is requested and its reply decides the first mode shown; without
	// one, the buttons are set so that all events is the shown mode.
	if (location != null) {
	    _dataManager.requestCloseEventsData(RequestType.INITIAL,
						location.getLatitude(), location.getLongitude());
	} else {
	    _allEventsButton.setActivated(false);
	    _nearMeButton.setActivated(true);
	}

	// Requested in every case so the all-events mode has data whichever mode ends up on screen.
	_dataManager.requestAllEventsData(RequestType.INITIAL);
    }

    private void initTabletViews(View view) {
    }

    private void displayNearMeEvents() {
	// The near-me list is not paged, so the load-more footer is turned off before the adapter is
	// filled.
	_listView.disableLoadingMore();
	_listView.hideLoadingMore();

	if (_closeEventsModel != null && _closeEventsModel.getEventsArrayList().size() != 0) {
	    _adapter.setTextColor(_skinManager.getPrimaryFontColor());
	    _adapter.set(_closeEventsModel.getEventsArrayList());
	} else {
	    showNoEventsNearMe();
	}

	_nearMeButton.setBackgroundColor(getResources().getColor(R.color.buttonbar_active_background));
	// A colour of 0 is fully transparent, clearing the highlight from the other button.
	_allEventsButton.setBackgroundColor(0);

	_nearMeButton.setActivated(false);
	_allEventsButton.setActivated(true);

	AnalyticsManager
	    .getInstance()
	    .send("screen", "view",
		  "events_near_me", AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
    }

    private void displayAllEvents() {
	_listView.enableLoadingMore();
	_listView.showLoadingMore();

	if (_allEventsModel != null && _allEventsModel.getEventsArrayList().size() != 0) {
	    // Loading more stays enabled only while the model reports further pages.
	    if (!_allEventsModel.hasMore())
		_listView.disableLoadingMore();

	    _adapter.set(_allEventsModel.getEventsArrayList());
	} else {
	    // With no events the empty view replaces the list and paging is switched off.
	    showNoEvents();
	    _listView.hideLoadingMore();
	    _listView.disableLoadingMore();
	}

	_allEventsButton.setBackgroundColor(getResources().getColor(R.color.buttonbar_active_background));
	_nearMeButton.setBackgroundColor(0);

	_nearMeButton.setActivated(true);
	_allEventsButton.setActivated(false);

	AnalyticsManager
	    .getInstance()
	    .send("screen", "view",
		  "events_all_events", AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
    }

    private void showNoEventsNearMe() {
	_errorMessage.setVisibility(View.GONE);
	// Clearing the shared adapter keeps stale rows from the other mode from showing behind the
	// empty view.
	_adapter.set(new ArrayList<Event>());
	_noEventsTitle.setText(getResources().getString(R.string.str_no_events_near_you));
	_noEventsMessage.setText(getResources().getString(R.string.str_no_events_message));
	_noEventsLayout.setVisibility(View.VISIBLE);
    }

    private void showNoEvents() {
	_errorMessage.setVisibility(View.GONE);
	_adapter.set(new ArrayList<Event>());
	_noEventsTitle.setText(getResources().getString(R.string.str_no_events));
	_noEventsMessage.setText(getResources().getString(R.string.str_no_events_message));
	_noEventsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataRetrieved(DataType dataType, final APIRequest apiRequest,
				boolean fromCache) {
	// Any reply ends the initial spinner and clears an earlier error message.
	_progressBar.setVisibility(View.GONE);
	_errorMessage.setVisibility(View.GONE);

	if (dataType == DataType.CLOSE_EVENTS) {
	    _closeEventsModel = _dataManager.getCloseEventsData();

	    // An initial near-me reply with nothing in it falls back to the all-events mode; the empty
	    // view and footer that displayAllEvents may have shown are then hidden again.
	    if (apiRequest.getType() == RequestType.INITIAL
		&& (_closeEventsModel == null
		    || _closeEventsModel.getEventsArrayList() == null
		    || _closeEventsModel.getEventsArrayList().size() == 0)) {
		displayAllEvents();

		_noEventsLayout.setVisibility(View.GONE);
		_listView.hideLoadingMore();
		_listView.disableLoadingMore();
	    } else {
		displayNearMeEvents();
	    }
	} else if (dataType == DataType.ALL_EVENTS){
	    _allEventsModel = _dataManager.getAllEventsData();

	    //If the user has already selected a different ButtonBar option, don't mess with any of
	    //the states of the Views
	    if (_allEventsButton.isActivated())
		return;

	    displayAllEvents();

	    //Do this after displayAllEvents(), otherwise the disableLoadingMore may
	    //get overwritten
	    if (apiRequest.getType() != RequestType.MORE || fromCache) {
		final ViewTreeObserver vto = _listView.getViewTreeObserver();
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	                @Override
	                public void onGlobalLayout() {
			    // After the list has laid out, a last visible position equal to the adapter count
			    // on an initial load is treated as the whole page being visible, e.g. 5 events
			    // with last visible position 5, so loading more is switched off.
			    if (_listView.getLastVisiblePosition()
				== _adapter.getCount()
				&& apiRequest.getType() == RequestType.INITIAL) {

				_listView.hideLoadingMore();
				_listView.disableLoadingMore();
			    } else {
				_listView.enableLoadingMore();

				if (!_allEventsModel.hasMore())
				    _listView.disableLoadingMore();
			    }

	                    // The listener removes itself so it runs for one layout pass only.
	                    _listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	                }
	            });
	    }

	    //If you received new data because MoreRequested occurred, stop the loader
	    if (apiRequest.getType() == RequestType.MORE) {
		// Ends the footer's loading state that onMoreRequested started.
		_listView.setMoreRequestComplete();

		if (!_allEventsModel.hasMore()) {
		    _listView.disableLoadingMore();
		}
	    }
	}

	// A refresh reply of either type stops the pull-to-refresh indicator and re-enables loading
	// more.
	if (apiRequest.getType() == RequestType.REFRESH) {
	    _pullToRefreshAttacher.setRefreshComplete();
	    _listView.enableLoadingMore();
	}
    }

    @Override
    public void onDataRetrievalError(DataType dataType, APIRequest apiRequest,
				     APICommunicatorStatus status) {
	_pullToRefreshAttacher.setRefreshComplete();
	_pullToRefreshAttacher.setRefreshComplete();

	// A failed page request must still end the footer's loading state.
	if (apiRequest.getType() == RequestType.MORE)
	    _listView.setMoreRequestComplete();

	_progressBar.setVisibility(View.GONE);

	_errorMessage.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

	// The request's own "type" parameter tells which data failed, compared with the integer code
	// of DataType.CLOSE_EVENTS.
	int type = apiRequest.getParams().getInt("type");

	// Errors are shown only for initial loads: a near-me failure always shows the message, while
	// an all-events failure shows it only when no near-me data is held. Refresh and more failures
	// just stop their indicators.
	if (apiRequest.getType() == RequestType.INITIAL) {
	    if (type == DataType.CLOSE_EVENTS.getType()) {
		_errorMessage.setVisibility(View.VISIBLE);
	    } else if (_closeEventsModel == null) {
		_errorMessage.setVisibility(View.VISIBLE);
	    }
	}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
	// The adapter holds the list of the mode on screen, so position maps into that list.
	Event event = _adapter.getItem(position);

	try {
	    // The event travels as serialized bytes under "item", the key
	    // EventDetailsFragment.onAttach reads; if serialization fails, the stack trace is printed
	    // and no screen opens.
	    byte[] itemBytes = Utilities.objectToByteArray(event);

	    Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
	    intent.putExtra("item", itemBytes);

	    startActivity(intent);
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	}
    }

    @Override
    public void onClick(View v) {
	// Any view other than the near-me button selects all events.
	_noEventsLayout.setVisibility(View.GONE);

	if (v.equals(_nearMeButton)) {
	    displayNearMeEvents();
	} else {
	    displayAllEvents();
	}
    }

    @Override
    public void onRefreshStarted(View view) {
	//Are we in NearMe or All Events
	if (!_allEventsButton.isActivated()) {
	    _dataManager.requestAllEventsData(RequestType.REFRESH);
	} else {//Near Me
	    LocationManager lm
		= (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
	    Criteria criteria = new Criteria();
	    // false also allows providers that are switched off, unlike the true used in
	    // initPhoneViews.
	    String provider = lm.getBestProvider(criteria, false);
	    Location location = lm.getLastKnownLocation(provider);

	    if (location != null) {
		_dataManager.requestCloseEventsData(RequestType.REFRESH,
						    location.getLatitude(), location.getLongitude());
	    } else {
		// Without a location no request is made and no reply will arrive, so the indicator is
		// stopped here.
		_pullToRefreshAttacher.setRefreshComplete();
	    }
	}
    }

	@Override
	public void onMoreRequested() {
		// The reply arrives in onDataRetrieved as a MORE request, which calls
		// setMoreRequestComplete.
		_dataManager.requestAllEventsData(RequestType.MORE);
	}
}
