package com.bellalor.volume.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that shows a separate pinned progress bar once its in-list progress bar scrolls past
 * the top padding.
 */
public class PinnedPlayerProgressListView extends ListView {
    public static final String TAG = "PinnedPlayerProgressListView";
    private ProgressBar _progressBar;
    private ProgressBar _pinnedProgressBar;

    public PinnedPlayerProgressListView(Context context) {
        super(context);
        init();
    }

    public PinnedPlayerProgressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedPlayerProgressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Needed because a ListView with no background may otherwise skip onDraw.
        setWillNotDraw(false);
        setOnScrollListener(_onScrollListener);
    }

    public void setProgressBar(ProgressBar progressBar) {
        _progressBar = progressBar;
    }

    public void setPinnedProgressBar(ProgressBar pinnedProgressbar) {
        _pinnedProgressBar = pinnedProgressbar;
        // The pinned bar starts hidden; the scroll listener alone decides when to show it.
        _pinnedProgressBar.setVisibility(View.GONE);
    }

    private void pinProgressBar() {
        Log.d(TAG, "Pinning Progress Bar");
        _pinnedProgressBar.setVisibility(View.VISIBLE);
    }

    private void unpinProgressBar() {
        Log.d(TAG, "Unpinning Progress Bar");
        _pinnedProgressBar.setVisibility(View.GONE);
    }

    private AbsListView.OnScrollListener _onScrollListener = new AbsListView.OnScrollListener() {
        /**
         * Shows the pinned progress bar once the in-list progress bar scrolls above the
         * top padding of the list, and hides it again when it scrolls back into view.
         *
         * @param view             The view whose scroll state is being reported
         * @param firstVisibleItem the index of the first visible cell
         * @param visibleItemCount the number of visible cells
         * @param totalItemCount   the number of items in the list adaptor
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if(_progressBar == null || _pinnedProgressBar == null) {
                return;
            }

            // Any first visible item other than 0 means the header row holding the progress bar
            // has left the screen, so it is pinned without measuring.
            if(firstVisibleItem != 0) {

                if(_pinnedProgressBar.getVisibility() != View.VISIBLE) {
                    pinProgressBar();
                }
            } else {

                // The bar's top is relative to its row, so the row's own top is added to get a
                // list-relative position; this assumes the bar lives in the first row.
                View firstChild = PinnedPlayerProgressListView.this.getChildAt(0);
                if(firstChild == null) {
                    return;
                }
                int progressBarTop = _progressBar.getTop() + firstChild.getTop();
                int topBorder = getListPaddingTop();

                if(_pinnedProgressBar.getVisibility() != View.VISIBLE) {

                    // Strict comparisons leave a one-pixel dead band at exactly the border, so the
                    // state does not flip back and forth there.
                    if (progressBarTop < topBorder) {
                        pinProgressBar();
                    }
                } else {

                    if(progressBarTop > topBorder) {
                        unpinProgressBar();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };
}
