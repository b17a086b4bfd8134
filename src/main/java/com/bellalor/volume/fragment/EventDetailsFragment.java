/*
 * Shows one concert event taken from the hosting activity's intent. The user can add the event to
 * the device calendar or remove it, and can open its ticket or detail links in BrowserActivity.
 * onAttach unpacks the event, onCreateView resets _calendarEventId to -1, and onViewCreated fills
 * the phone layout. onResume then looks the event up in the calendar provider and stores the
 * matching row id. That id is the state the calendar button reads: -1 means not found, so a click
 * inserts; any other value means a click deletes that row. Tablet layouts get no views filled.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.interfaces.OnLinkClickListener;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.Event;
import com.bellalor.volume.widgets.LinkClickableTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EventDetailsFragment extends BaseFragment
	implements View.OnClickListener, OnLinkClickListener {
    public static final String TAG = "EventDetailsFragment";

    /**
     * Set once in onAttach; every view and calendar method below reads it directly, so it must be
     * deserialized before onViewCreated runs.
     */
    private Event _event;
    /**
     * Row id of the matching calendar-provider event, or -1 when none was found; written by
     * onCreateView, findEventInCalendar and deleteEventFromCalendar.
     */
    private long _calendarEventId;
    private SkinManager _skinManager;
    private TextView _dateTextView;
    private TextView _timeTextView;
    private TextView _distanceTextView;
    private TextView _locationTextView;
    private TextView _priceTextView;
    private LinkClickableTextView _detailsTextView;

    private Button _addRemoveCalendarButton;
    private Button _buyTicketsButton;

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);

	//Unpack the arguments contained in the Intent that is causing this fragment to
	//instantiate
	byte[] bytes = activity.getIntent().getByteArrayExtra("item");

	try {
	    _event = (Event)Utilities.byteArrayToObject(bytes);
	} catch (Exception e) {

	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			     Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);

	// Reset before the views are built so initPhoneViews starts from the not-in-calendar state;
	// onResume, which runs after onViewCreated, replaces it with the real lookup result.
	_calendarEventId = -1;

	View view = inflater.inflate(R.layout.fragment_event_details,
				     container, false);

	return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	_skinManager = SkinManager.getInstance();

	// The application object decides the layout; only the phone path populates anything.
	if (((VolumeApplication)getActivity().getApplication()).isPhone())
	    initPhoneViews(view);
	else
	    initTabletViews(view);
    }

    private void initPhoneViews(View view) {
	_locationTextView = (TextView)view.findViewById(R.id.event_details_location);
	_locationTextView.setText(_event.getVenue() + " - " + _event.getCity());
	_dateTextView = (TextView)view.findViewById(R.id.event_details_date);
	_timeTextView = (TextView)view.findViewById(R.id.event_details_time);
	_priceTextView = (TextView)view.findViewById(R.id.event_details_price);
	_distanceTextView = (TextView)view.findViewById(R.id.event_details_distance);
	_detailsTextView = (LinkClickableTextView)view.findViewById(R.id.event_details_details);
	_detailsTextView.setLinkTextColor(_skinManager.getLinkTextColor());
	_detailsTextView.setOnLinkClickListener(this);

	//Set the font color of all the TextViews
	_locationTextView.setTextColor(_skinManager.getPrimaryFontColor());
	_dateTextView.setTextColor(_skinManager.getPrimaryFontColor());
	_timeTextView.setTextColor(_skinManager.getPrimaryFontColor());
	_priceTextView.setTextColor(_skinManager.getPrimaryFontColor());
	_distanceTextView.setTextColor(_skinManager.getPrimaryFontColor());
	_detailsTextView.setTextColor(_skinManager.getPrimaryFontColor());

	//Set the Drawables that appear at the left hand side of the Layout to match the
	//bands color scheme
	//Date Drawable
	Drawable drawable = getResources().getDrawable(R.drawable.event_calendar);
	// Tints the date icon with the title-bar colour so all five icons match the skin.
	setColorFilter(drawable, _skinManager.getTitleBarColour());
	_dateTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
							      null, null);

	//Time Drawable
	drawable = getResources().getDrawable(R.drawable.event_clock);
	setColorFilter(drawable, _skinManager.getTitleBarColour());
	_timeTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
							      null, null);

	//Distance Drawable
	drawable = getResources().getDrawable(R.drawable.event_distance);
	setColorFilter(drawable, _skinManager.getTitleBarColour());
	_distanceTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
								  null, null);

	//Location Drawable
	drawable = getResources().getDrawable(R.drawable.event_location);
	setColorFilter(drawable, _skinManager.getTitleBarColour());
	_locationTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
								  null, null);

	//Price Drawable
	drawable = getResources().getDrawable(R.drawable.event_price);
	setColorFilter(drawable, _skinManager.getTitleBarColour());
	_priceTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
							       null, null);

	//Set the date and time of the event. Hide the time field if there is no
	//information
	_dateTextView.setText(_event.getDate());
	// Time and price are hidden only when null, so an empty string still shows; distance and
	// details below also hide on an empty string.
	if (_event.getTime() == null)
	    _timeTextView.setVisibility(View.GONE);
	else
	    _timeTextView.setText(_event.getTime());

	if (_event.getTicketPrice() == null)
	    _priceTextView.setVisibility(View.GONE);
	else
	    _priceTextView.setText(_event.getTicketPrice());

	// The raw distance is turned into display text by Utilities.determineDistanceAway using this
	// view's context.
	if (_event.getDistance() == null ||
	    _event.getDistance().equals(""))
	    _distanceTextView.setVisibility(View.GONE);
	else
	    _distanceTextView.setText(Utilities
				      .determineDistanceAway(_distanceTextView.getContext(),
							     _event.getDistance()));

	String details = _event.getDetails();

	// setClickableText makes links in the details report back through onLinkClick.
	if (details == null || details.equalsIgnoreCase(""))
	    _detailsTextView.setVisibility(View.GONE);
	else
	    _detailsTextView.setClickableText(details);

	_addRemoveCalendarButton = (Button)view.findViewById(R.id.event_details_calendar_add_del_button);
	_addRemoveCalendarButton.setBackgroundColor(_skinManager.getTitleBarColour());
	_addRemoveCalendarButton.setTextColor(_skinManager.getTitleBarTextColour());
	_addRemoveCalendarButton.setOnClickListener(this);

	// Here _calendarEventId is still -1 from onCreateView, so this normally picks the add label;
	// onResume switches to the delete label if a matching calendar row exists.
	if (_calendarEventId == -1 && !isEventInCalendar()) {
	    _addRemoveCalendarButton
		.setText(getResources()
			 .getString(R.string.str_add_to_calendar));
	} else {
	    _addRemoveCalendarButton
		.setText(getResources().getString(R.string.str_del_from_calendar));
	}

	_buyTicketsButton = (Button)view.findViewById(R.id.event_details_buy_tickets_button);
	_buyTicketsButton.setBackgroundColor(_skinManager.getTitleBarColour());
	_buyTicketsButton.setTextColor(_skinManager.getTitleBarTextColour());
	_buyTicketsButton.setOnClickListener(this);

	//If the event has no Ticket Link, hide the Buy Tickets button
	if (_event.getTicketLink() == null) {
	    _buyTicketsButton.setVisibility(View.GONE);
	    view.findViewById(R.id.event_details_button_spacer).setVisibility(View.GONE);
	}
    }

    @Override
    public void onResume() {
	super.onResume();

	// Re-querying on each resume picks up an event the user just saved in the calendar app opened
	// by addEventToCalendar, since that insert returns no id to this fragment.
	findEventInCalendar();

	// Only the delete label is set here; the add label comes from initPhoneViews or
	// deleteEventFromCalendar. The null check covers layouts where initPhoneViews did not run.
	if (_calendarEventId != -1 && _addRemoveCalendarButton != null) {
	    _addRemoveCalendarButton
		.setText(getResources().getString(R.string.str_del_from_calendar));
	}
    }

    private void initTabletViews(View view) {
    }

    @Override
    public void onClick(View view) {
	//Launch the Calendar activity to add this event to it
	if (view.equals(_addRemoveCalendarButton)) {
	    // When the event is already in the calendar, a click deletes it.
	    if (!isEventInCalendar()) {
		// Insertion goes through the calendar app, so _calendarEventId stays -1 until the next
		// onResume finds the new row.
		addEventToCalendar();
	    } else {
		deleteEventFromCalendar();
	    }
	} else if (view.equals(_buyTicketsButton)) {
	    handleBuyTickets();
	}
    }

    private void addEventToCalendar() {
	// ACTION_INSERT on the events URI opens the calendar app's new-event screen prefilled from
	// these extras rather than writing a row directly.
	Intent intent = new Intent(Intent.ACTION_INSERT, Events.CONTENT_URI);

	// The title format receives band name, venue and date in that order.
	intent.putExtra(Events.TITLE,
			String.format(getResources()
				      .getString(R.string.str_fmt_event_subject),
				      AppSettingsManager.getInstance().getBandName(),
				      _event.getVenue(), _event.getDate()));

	// This location text must match the one built in findEventInCalendar, because that lookup
	// compares EVENT_LOCATION for equality; if the user edits the location in the calendar app,
	// the event will not be found.
	intent.putExtra(Events.EVENT_LOCATION,
			String.format(getResources()
				      .getString(R.string.str_fmt_calendar_event_location,
						 _event.getStreet(), _event.getCity(),
						 _event.getProvince())));

	intent.putExtra(Events.DESCRIPTION, _event.getDetails());

	Calendar cal = new GregorianCalendar();
	// The timestamp is a decimal string of seconds; multiplying by 1000 gives milliseconds, e.g.
	// "1400000000" becomes 1400000000000. A non-numeric string makes parseLong throw.
	cal.setTime(new Date(Long.parseLong(_event.getTimestamp()) * 1000));

	// Tip: EVENT_DURATION is 7,200,000 ms, which fits in an int, so the sum with the long begin
	// time cannot overflow.
	intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());

	//Events end two hours after they start
	intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis() + Constants.EVENT_DURATION);

	startActivity(intent);

	// The event id is parsed as an int for the analytics value, so a non-numeric id throws
	// NumberFormatException after the calendar screen has already been started.
	AnalyticsManager
	    .getInstance()
	    .send("user_interaction",
		  "click",
		  "add_to_calendar_button",
		  AppSettingsManager.getInstance().getFanId(),
		  Integer.parseInt(_event.getId()));
    }

    private void deleteEventFromCalendar() {
	ContentResolver cr = getActivity().getContentResolver();

	// Appends the stored row id to the events URI so the delete targets only that row.
	Uri deleteUri
	    = ContentUris.withAppendedId(Events.CONTENT_URI, _calendarEventId);

	int rows = cr.delete(deleteUri, null, null);

	// When no row was removed, the id and the delete label are left as they were.
	if (rows > 0) {
	    _addRemoveCalendarButton.setText(getResources().getString(R.string.str_add_to_calendar));
	    _calendarEventId = -1;
	}
    }

    private boolean isEventInCalendar() {
	return _calendarEventId != -1;
    }

    /**
     * Looks for a calendar row whose location and start time equal what addEventToCalendar would
     * have written, and stores its id or -1.
     */
    private void findEventInCalendar() {
	Calendar cal = new GregorianCalendar();
	cal.setTime(new Date(Long.parseLong(_event.getTimestamp()) * 1000));

	String eventLocation
	    = String.format(getResources()
			    .getString(R.string.str_fmt_calendar_event_location,
				       _event.getStreet(), _event.getCity(), _event.getProvince()));

	// DTSTART is stored in milliseconds, so the start is compared as the decimal millisecond
	// count, e.g. "1400000000000".
	String dtStart = String.valueOf(cal.getTimeInMillis());

	ContentResolver cr = getActivity().getContentResolver();

	Uri uri = Events.CONTENT_URI;
	String[] projection = { Events._ID, Events.DTSTART };
	// Both values are bound through ? placeholders, so the location text is passed as data, not as
	// SQL.
	String selection = "((" + Events.EVENT_LOCATION + " = ?) AND ("
	    + Events.DTSTART + " = ?))";
	String[] selectionArgs
	    = { eventLocation, dtStart };

	Cursor cur = cr.query(uri, projection, selection, selectionArgs, null);

	// If several rows match, only the first row's id is kept.
	if (cur.getCount() == 0) {
	    _calendarEventId = -1;
	} else {
	    cur.moveToFirst();
	    _calendarEventId = cur.getLong(0);
	}
	cur.close();
    }

    private void handleBuyTickets() {
	Intent intent = new Intent(getActivity(), BrowserActivity.class);

	// The ticket link goes to the in-app browser under the "url" extra, the same key onLinkClick
	// uses.
	intent.putExtra("url", _event.getTicketLink());

	//Start the browser activity
	startActivity(intent);

	AnalyticsManager
	    .getInstance()
	    .send("user_interaction",
		  "click",
		  "buy_event_tickets_button",
		  AppSettingsManager.getInstance().getFanId(),
		  Integer.parseInt(_event.getId()));
    }

    @Override
    public void onLinkClick(int linkIndex, String linkData) {
	Intent intent = new Intent(getActivity(), BrowserActivity.class);

	intent.putExtra("url", linkData);
	intent.putExtra("caller_type", "events");
	intent.putExtra("caller_id", _event.getId());

	//Start the browser activity
	startActivity(intent);
    }
    
}
