package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.fragment.CommentsFragment;
import com.bellalor.volume.fragment.EventDetailsFragment;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.Event;

/**
 * One event, read from a serialized Event in the "item" extra, with a share action (hidden when
 * the "no_share" extra is true) and a comment counter that opens the event's comments. A
 * notification opens it with the push's "message", which is shown over the details.
 */
public class EventDetailsActivity extends BaseActivity
{
	public static final String TAG = "EventDetailsActivity";

	//Members
	private ActionBar            _actionBar;
	private EventDetailsFragment _eventDetailsFragment;
	private NowPlayingFragment   _nowPlayingFragment;
	private PlayerManager        _playerManager;
	private SkinManager          _skinManager;
	private Event                _event;

	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);

		init();

		// A group of one notification opens this screen straight away, so its message would
		// otherwise never be seen
		String message = getIntent().getStringExtra("message");
		if(message != null)
		{
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	//Private
	private void init()
	{
		_skinManager = SkinManager.getInstance();
		_playerManager = PlayerManager.getInstance();
		_event = readEvent();
		_eventDetailsFragment = (EventDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.details_fragment);
		_nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getTitleBarTextColour());

		hideNowPlaying();

		//Setup ActionBar
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_actionBar.setTitle(R.string.str_event_details);
		Drawable iconDrawable = getResources().getDrawable(R.drawable.events);
		setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(iconDrawable);

		if(Build.VERSION.SDK_INT > 19)
		{
			Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);
			setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
			_actionBar.setHomeAsUpIndicator(backDrawable);
		}

		int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

		if (actionBarTitleId > 0)
		{
			TextView title = (TextView) findViewById(actionBarTitleId);

			if (title != null)
			{
				title.setTypeface(title.getTypeface(), Typeface.BOLD);
				title.setTextColor(_skinManager.getTitleBarTextColour());
			}
		}
	}

	/**
	 * The same "item" extra EventDetailsFragment shows; null when it is missing or unreadable.
	 */
	private Event readEvent()
	{
		try
		{
			return (Event) Utilities.byteArrayToObject(getIntent().getByteArrayExtra("item"));
		}
		catch(Exception e)
		{
			return null;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(_playerManager.isPlaying())
		{
			showNowPlaying();
		}
		else
		{
			hideNowPlaying();
		}

		if(_event != null)
		{
			AnalyticsManager.getInstance().send("screen", "view_details", "events",
					AppSettingsManager.getInstance().getFanId(), Integer.parseInt(_event.getId()));
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Report the activity start to analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void showNowPlaying()
	{
		_nowPlayingFragment.attachToPlayerManager();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.show(_nowPlayingFragment);
		transaction.commit();

		// Keep the details above the bar
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _eventDetailsFragment.getView().getLayoutParams();
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.now_playing_bar_height);
		_eventDetailsFragment.getView().setLayoutParams(lp);
	}

	private void hideNowPlaying()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(_nowPlayingFragment);
		transaction.commit();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _eventDetailsFragment.getView().getLayoutParams();
		lp.bottomMargin = 0;
		_eventDetailsFragment.getView().setLayoutParams(lp);
	}

	//ActionBar
	/**
	 * Without an item there is nothing to share or comment on, so no menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(_event == null)
		{
			return false;
		}

		getMenuInflater().inflate(R.menu.details, menu);

		MenuItem shareItem = menu.findItem(R.id.menu_share);
		Drawable shareDrawable = getResources().getDrawable(R.drawable.share);
		setColorFilter(shareDrawable, _skinManager.getTitleBarTextColour());
		shareItem.setIcon(shareDrawable);
		shareItem.setVisible(!getIntent().getBooleanExtra("no_share", false));

		final MenuItem commentItem = menu.findItem(R.id.menu_comment_counter);
		View counterView = commentItem.getActionView();
		TextView counter = (TextView) counterView.findViewById(R.id.actionbar_comment_counter);
		counter.setText(_event.getNumComments());
		// The count in the title bar's colour on a bubble in its text colour
		setColorFilter(counter.getBackground(), _skinManager.getTitleBarTextColour());
		counter.setTextColor(_skinManager.getTitleBarColour());

		// An action view takes the taps itself, so it hands them on to the item
		counterView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onOptionsItemSelected(commentItem);
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				finish();
				return true;
			}

			case R.id.menu_share:
			{
				share();
				return true;
			}

			case R.id.menu_comment_counter:
			{
				showComments();
				return true;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	private void share()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String bandName = AppSettingsManager.getInstance().getBandName();
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_fmt_event_subject,
				bandName, _event.getVenue(), _event.getDate()));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_fmt_event_share_message,
				bandName, _event.getVenue(), _event.getCity(), _event.getDate()));

		startActivity(Intent.createChooser(intent, getString(R.string.str_share_via)));

		AnalyticsManager.getInstance().send("user_interaction", "click", "share_events_button",
				AppSettingsManager.getInstance().getFanId(), Integer.parseInt(_event.getId()));
	}

	private void showComments()
	{
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("type", CommentsFragment.TYPE_EVENT);
		intent.putExtra("id", _event.getId());
		startActivity(intent);
	}

	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
