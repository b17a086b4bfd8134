package com.bellalor.volume.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.fragment.CommentsFragment;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.objects.Event;

/**
 * One event, read from a serialized Event in the "item" extra, with a share action (hidden when
 * the "no_share" extra is true) and a comment counter that opens the event's comments. A
 * notification opens it with the push's "message", which is shown over the details.
 */
public class EventDetailsActivity extends DetailsActivity<Event>
{
	public static final String TAG = "EventDetailsActivity";

	/**
	 * Android creates activities through the no-argument constructor, so the screen's constants
	 * are passed to super here.
	 */
	public EventDetailsActivity()
	{
		super(Event.class, R.layout.activity_event_details, R.id.details_fragment, R.string.str_event_details,
				R.drawable.events, "events", CommentsFragment.TYPE_EVENT);
	}

	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Builds the details first, so the toast below shows over them.
		super.onCreate(savedInstanceState);

		// A group of one notification opens this screen straight away, so its message would
		// otherwise never be seen
		String message = getIntent().getStringExtra("message");
		if(message != null)
		{
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	//Hooks
	@Override
	protected String getItemId(Event event)
	{
		return event.getId();
	}

	@Override
	protected String getNumComments(Event event)
	{
		return event.getNumComments();
	}

	@Override
	protected void putShareExtras(Intent intent, Event event)
	{
		String bandName = AppSettingsManager.getInstance().getBandName();
		// The subject format takes band, venue and date; the message adds the city before the
		// date.
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_fmt_event_subject,
				bandName, event.getVenue(), event.getDate()));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_fmt_event_share_message,
				bandName, event.getVenue(), event.getCity(), event.getDate()));
	}
}
