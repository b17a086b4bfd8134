/*
 * Sets up the comments screen in the skin from SkinManager. onCreate inflates the layout and then
 * runs init, which colours the window and action bar, builds the pull-to-refresh attacher, and
 * hands it to the fragment declared in the layout. The attacher reports header state changes back
 * to onStateChanged. Analytics tracking starts in onStart and stops in onStop. finish reverses the
 * slide animation set in onCreate.
 */
package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.fragment.CommentsFragment;
import com.bellalor.volume.managers.SkinManager;

import uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Comments of one news item or event. CommentsFragment reads the "type" (0 news, 1 event) and
 * "id" extras itself; this screen gives it the pull-to-refresh attacher, set up as MainActivity's.
 */
public class CommentsActivity extends BaseActivity implements PullToRefreshAttacher.HeaderViewListener
{
	public static final String TAG = "CommentsActivity";

	//Members
	private ActionBar             _actionBar;
	private CommentsFragment      _commentsFragment;
	private PullToRefreshAttacher _pullToRefreshAttacher;
	private SkinManager           _skinManager;

	//Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, since init looks up the fragment, the refresh
		// text and the title view in it.
		setContentView(R.layout.activity_comments);

		init();

		// Enters sliding in from the right; finish uses the opposite pair of slides.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	//Private
	private void init()
	{
		_skinManager = SkinManager.getInstance();

		getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));

		//Setup ActionBar
		_actionBar = getActionBar();
		_actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		_actionBar.setDisplayHomeAsUpEnabled(true);
		_actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
		_actionBar.setTitle(R.string.str_comments);
		Drawable iconDrawable = getResources().getDrawable(R.drawable.comment_bubble);
		setColorFilter(iconDrawable, _skinManager.getTitleBarTextColour());
		_actionBar.setIcon(iconDrawable);

		// Only API levels above 19 get the tinted back arrow as the up indicator; lower levels
		// keep the platform's default one.
		if(Build.VERSION.SDK_INT > 19)
		{
			Drawable backDrawable = getResources().getDrawable(R.drawable.actionbar_back);
			setColorFilter(backDrawable, _skinManager.getTitleBarTextColour());
			_actionBar.setHomeAsUpIndicator(backDrawable);
		}

		// Looks up the platform's own title view by name. getIdentifier returns 0 when no such id
		// exists, and then the title keeps its default style.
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

		// The fragment's views exist once the layout is inflated, so the attacher can be handed over
		initPullToRefresh();
		// The cast assumes R.id.comments_fragment in activity_comments is a CommentsFragment.
		// initPullToRefresh has to run first, otherwise a null attacher would be handed over.
		_commentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.comments_fragment);
		_commentsFragment.setPullToRefreshAttacher(_pullToRefreshAttacher);
	}

	private void initPullToRefresh()
	{
		PullToRefreshAttacher.Options options = new PullToRefreshAttacher.Options();
		options.headerLayout = R.layout.pull_to_refresh_header;
		_pullToRefreshAttacher = PullToRefreshAttacher.get(this, options);
		_pullToRefreshAttacher.setHeaderViewListener(this);

		DefaultHeaderTransformer transformer = (DefaultHeaderTransformer) _pullToRefreshAttacher
				.getHeaderTransformer();
		transformer.setProgressBarColor(_skinManager.getPrimaryFontColor());

		// findViewById returns null when the header text is not in this activity's view hierarchy,
		// so the colour is only applied when the view is found.
		TextView pullToRefreshTitle = (TextView) findViewById(R.id.ptr_text);
		if(pullToRefreshTitle != null)
		{
			pullToRefreshTitle.setTextColor(_skinManager.getTitleBarTextColour());
		}
	}

	/**
	 * The refresh header covers the action bar, so the title is cleared while it shows.
	 */
	@Override
	public void onStateChanged(View headerView, int state)
	{
		// Any state other than these two leaves the title unchanged.
		if(state == 0)
		{
			_actionBar.setTitle("");
		}
		else if(state == 2)
		{
			_actionBar.setTitle(R.string.str_comments);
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

	//ActionBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				// Goes through the overridden finish, so the up button and back use the same exit
				// slide.
				finish();
				return true;
			}

			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}

	@Override
	public void finish()
	{
		super.finish();

		// The transition is set after super.finish so that it applies to this activity's exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
