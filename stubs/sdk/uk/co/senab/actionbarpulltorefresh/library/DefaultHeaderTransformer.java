// Stand-in for ActionBar-PullToRefresh v0.8's DefaultHeaderTransformer: drives the header's text
// (ptr_text) and progress bar (ptr_progress), found by name in the activity's own resources.
package uk.co.senab.actionbarpulltorefresh.library;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultHeaderTransformer {
	private TextView _text;
	private View _progress;

	void onViewCreated(View headerView) {
		String packageName = headerView.getContext().getPackageName();
		_text = (TextView) headerView.findViewById(headerView.getResources().getIdentifier("ptr_text", "id", packageName));
		_progress = headerView.findViewById(headerView.getResources().getIdentifier("ptr_progress", "id", packageName));
	}

	void onPulled() {
		// Fixed text, unlike the library, whose pull and refreshing labels come from resources and
		// can be changed with setPullText and setRefreshingText.
		_text.setText("Pull to refresh\u2026");
		_progress.setVisibility(View.INVISIBLE);
	}

	void onRefreshStarted() {
		_text.setText("Loading\u2026");
		_progress.setVisibility(View.VISIBLE);
	}

	public void setProgressBarColor(int color) {
		if (_progress instanceof ProgressBar) {
			ProgressBar bar = (ProgressBar) _progress;
			if (bar.getIndeterminateDrawable() != null) {
				bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
			if (bar.getProgressDrawable() != null) {
				bar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		} else {
			_progress.setBackgroundColor(color);
		}
	}
}
