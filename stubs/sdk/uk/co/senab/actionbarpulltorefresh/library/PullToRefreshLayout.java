// Stand-in for ActionBar-PullToRefresh v0.8's PullToRefreshLayout: a FrameLayout whose children can
// be pulled down to refresh through the activity's PullToRefreshAttacher.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullToRefreshLayout extends FrameLayout {
	private PullToRefreshAttacher _attacher;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Registers the children the layout holds now as refreshable views. */
	public void setPullToRefreshAttacher(PullToRefreshAttacher attacher, PullToRefreshAttacher.OnRefreshListener listener) {
		_attacher = attacher;
		for (int i = 0; i < getChildCount(); i++) {
			attacher.addRefreshableView(getChildAt(i), listener);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The down event stays with the children; a pull is taken from them once it starts.
		boolean pull = _attacher != null && _attacher.onTouchEvent(this, event);
		return pull && event.getActionMasked() != MotionEvent.ACTION_DOWN;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (_attacher != null && _attacher.onTouchEvent(this, event)) || super.onTouchEvent(event);
	}
}
