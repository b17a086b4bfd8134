// Stand-in for ActionBar-PullToRefresh v0.8's PullToRefreshAttacher: a header (Options.headerLayout)
// laid over the top of the activity's window, shown while a registered view is pulled down from its
// top; a pull of half the view's height starts a refresh, which setRefreshComplete ends.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class PullToRefreshAttacher {
	private final View _headerView;
	private final DefaultHeaderTransformer _headerTransformer = new DefaultHeaderTransformer();
	private final Map<View, OnRefreshListener> _refreshableViews = new HashMap<View, OnRefreshListener>();
	private final int _touchSlop;
	private HeaderViewListener _headerViewListener;
	private boolean _refreshing;

	// The pull in progress
	private View _pulledView;
	private float _startY;
	private boolean _pulling;

	public static class Options {
		public int headerLayout;
	}

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	/**
	 * The library also has STATE_MINIMIZED, which this stub never reports.
	 */
	public interface HeaderViewListener {
		int STATE_VISIBLE = 0;
		int STATE_HIDDEN = 2;

		void onStateChanged(View headerView, int state);
	}

	private PullToRefreshAttacher(Activity activity, Options options) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		_headerView = LayoutInflater.from(activity).inflate(options.headerLayout, decorView, false);
		((FrameLayout.LayoutParams) _headerView.getLayoutParams()).gravity = Gravity.TOP;
		_headerView.setVisibility(View.GONE);
		decorView.addView(_headerView);
		_headerTransformer.onViewCreated(_headerView);
		_touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public static PullToRefreshAttacher get(Activity activity, Options options) {
		// Each call builds a new attacher and lays another header over the window, unlike the
		// library's get, which keeps one attacher per activity and returns it again.
		return new PullToRefreshAttacher(activity, options);
	}

	public void setHeaderViewListener(HeaderViewListener listener) {
		_headerViewListener = listener;
	}

	public DefaultHeaderTransformer getHeaderTransformer() {
		return _headerTransformer;
	}

	void addRefreshableView(View view, OnRefreshListener listener) {
		_refreshableViews.put(view, listener);
	}

	public void setRefreshComplete() {
		_refreshing = false;
		hideHeader();
	}

	/**
	 * Follows one touch gesture over a PullToRefreshLayout: true on the down event when a
	 * registered view at its top is under it, then true while the gesture is a pull.
	 */
	boolean onTouchEvent(ViewGroup layout, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			_pulledView = null;
			_pulling = false;
			_startY = event.getY();
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				if (_refreshableViews.containsKey(child) && !child.canScrollVertically(-1) && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
					_pulledView = child;
				}
			}
			return _pulledView != null;
		case MotionEvent.ACTION_MOVE:
			if (_pulledView == null || _refreshing) {
				return false;
			}
			float distance = event.getY() - _startY;
			if (!_pulling && distance > _touchSlop) {
				_pulling = true;
				showHeader();
			}
			if (_pulling && distance >= _pulledView.getHeight() / 2f) {
				_refreshing = true;
				_headerTransformer.onRefreshStarted();
				_refreshableViews.get(_pulledView).onRefreshStarted(_pulledView);
			}
			return _pulling;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasPulling = _pulling;
			if (_pulling && !_refreshing) {
				hideHeader();
			}
			_pulledView = null;
			_pulling = false;
			return wasPulling;
		}
		return false;
	}

	private void showHeader() {
		_headerTransformer.onPulled();
		_headerView.setVisibility(View.VISIBLE);
		if (_headerViewListener != null) {
			_headerViewListener.onStateChanged(_headerView, HeaderViewListener.STATE_VISIBLE);
		}
	}

	private void hideHeader() {
		if (_headerView.getVisibility() != View.VISIBLE) {
			return;
		}
		_headerView.setVisibility(View.GONE);
		if (_headerViewListener != null) {
			_headerViewListener.onStateChanged(_headerView, HeaderViewListener.STATE_HIDDEN);
		}
	}
}
