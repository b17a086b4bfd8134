package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;

/**
 * One item, read from a serialized T in the "item" extra, with a share action (hidden when the
 * "no_share" extra is true) and a comment counter that opens the item's comments. Subclasses pass
 * the screen's resources and labels to the constructor and read the id, the comment count and the
 * share texts from the item.
 */
public abstract class DetailsActivity<T> extends BaseActivity
{
	//Members
	private ActionBar          _actionBar;
	private Fragment           _detailsFragment;
	private NowPlayingFragment _nowPlayingFragment;
	private PlayerManager      _playerManager;
	private SkinManager        _skinManager;
	private T                  _item;
	/**
	 * Kept because T is erased at run time; readItem casts through it.
	 */
	private final Class<T>     _itemClass;
	private final int          _layoutId;
	private final int          _detailsFragmentId;
	private final int          _titleId;
	private final int          _iconId;
	private final String       _analyticsLabel;
	private final int          _commentsType;

	/**
	 * @param analyticsLabel names the item's kind in analytics: the screen's label and
	 *        "share_<label>_button"
	 * @param commentsType   the CommentsFragment type the comments are opened with
	 */
	protected DetailsActivity(Class<T> itemClass, int layoutId, int detailsFragmentId, int titleId, int iconId,
			String analyticsLabel, int commentsType)
	{
		_itemClass = itemClass;
		_layoutId = layoutId;
		_detailsFragmentId = detailsFragmentId;
		_titleId = titleId;
		_iconId = iconId;
		_analyticsLabel = analyticsLabel;
		_commentsType = commentsType;
	}

	//Hooks
	protected abstract String getItemId(T item);

	/**
	 * Shown as is on the comment counter.
	 */
	protected abstract String getNumComments(T item);

	/**
	 * Puts the share subject and text into the share intent.
	 */
	protected abstract void putShareExtras(Intent intent, T item);

	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must hold the details fragment and fragment_now_playing, which init uses
		// without null checks.
		setContentView(_layoutId);

		init();

		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	//Private
	private void init()
	{
		_skinManager = SkinManager.getInstance();
		_playerManager = PlayerManager.getInstance();
		// Null when the extra is missing or unreadable; the screen still opens, without menu or
		// analytics.
		_item = readItem();
		_detailsFragment = getSupportFragmentManager().findFragmentById(_detailsFragmentId);
		_nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
		_nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_nowPlayingFragment.setTextColor(_skinManager.getTitleBarTextColour());

		// Hidden at start; onResume shows it if the player is playing.
		hideNowPlaying();

		//Setup ActionBar
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_actionBar.setTitle(_titleId);
		Drawable iconDrawable = getResources().getDrawable(_iconId);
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
	 * The same "item" extra the details fragment shows; null when it is missing or unreadable.
	 */
	private T readItem()
	{
		try
		{
			// A serialized object of another class fails the cast and, like a missing extra, gives
			// null.
			return _itemClass.cast(Utilities.byteArrayToObject(getIntent().getByteArrayExtra("item")));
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

		// Checked on every resume, as playback can start or stop while another screen is on top.
		if(_playerManager.isPlaying())
		{
			showNowPlaying();
		}
		else
		{
			hideNowPlaying();
		}

		if(_item != null)
		{
			// getItemId must give a decimal integer that fits an int; other texts throw
			// NumberFormatException here and in share.
			AnalyticsManager.getInstance().send("screen", "view_details", _analyticsLabel,
					AppSettingsManager.getInstance().getFanId(), Integer.parseInt(getItemId(_item)));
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
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _detailsFragment.getView().getLayoutParams();
		lp.bottomMargin = (int) getResources().getDimension(R.dimen.now_playing_bar_height);
		_detailsFragment.getView().setLayoutParams(lp);
	}

	private void hideNowPlaying()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(_nowPlayingFragment);
		transaction.commit();

		// Both show and hide set the margin outright, so repeated calls give the same layout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _detailsFragment.getView().getLayoutParams();
		lp.bottomMargin = 0;
		_detailsFragment.getView().setLayoutParams(lp);
	}

	//ActionBar
	/**
	 * Without an item there is nothing to share or comment on, so no menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if(_item == null)
		{
			return false;
		}

		getMenuInflater().inflate(R.menu.details, menu);

		MenuItem shareItem = menu.findItem(R.id.menu_share);
		Drawable shareDrawable = getResources().getDrawable(R.drawable.share);
		setColorFilter(shareDrawable, _skinManager.getTitleBarTextColour());
		shareItem.setIcon(shareDrawable);
		// Shown unless the caller sets no_share to true.
		shareItem.setVisible(!getIntent().getBooleanExtra("no_share", false));

		final MenuItem commentItem = menu.findItem(R.id.menu_comment_counter);
		View counterView = commentItem.getActionView();
		// The action view's layout must contain actionbar_comment_counter.
		TextView counter = (TextView) counterView.findViewById(R.id.actionbar_comment_counter);
		counter.setText(getNumComments(_item));
		// The count in the title bar's colour on a bubble in its text colour
		setColorFilter(counter.getBackground(), _skinManager.getTitleBarTextColour());
		counter.setTextColor(_skinManager.getTitleBarColour());

		// An action view takes the taps itself, so it hands them on to the item
		counterView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Runs the same case as a tap on the menu item: showComments.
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
		// _item is not null here: the menu with this action exists only for an item.
		putShareExtras(intent, _item);

		// A chooser every time, so no default app is remembered.
		startActivity(Intent.createChooser(intent, getString(R.string.str_share_via)));

		AnalyticsManager.getInstance().send("user_interaction", "click", "share_" + _analyticsLabel + "_button",
				AppSettingsManager.getInstance().getFanId(), Integer.parseInt(getItemId(_item)));
	}

	private void showComments()
	{
		Intent intent = new Intent(this, CommentsActivity.class);
		// The extras CommentsFragment reads; the id goes as text.
		intent.putExtra("type", _commentsType);
		intent.putExtra("id", getItemId(_item));
		startActivity(intent);
	}

	@Override
	public void finish()
	{
		super.finish();

		// Reverse of the entry slide from onCreate.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
