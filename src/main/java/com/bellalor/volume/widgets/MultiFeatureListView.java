package com.bellalor.volume.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.interfaces.OnMoreRequestedListener;

/**
 * ListView with a "loading more" footer row at position getCount() of the adapter. While loading
 * more is enabled, the user scrolling the footer into view asks the listener for the next page,
 * once, until setMoreRequestComplete. While it is disabled the footer shows the "no more" text.
 * hideLoadingMore collapses the footer row altogether.
 */
public class MultiFeatureListView extends ListView {

    private OnMoreRequestedListener _onMoreRequestedListener;
    private View _footer;
    private TextView _loadingMoreText;
    private View _loadingMoreProgress;
    private String _noMoreText;
    private boolean _loadingMoreEnabled = true;
    private boolean _moreRequested = false;
    /**
     * Starts idle, so onScroll calls from layout before any touch never request more.
     */
    private int _scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public MultiFeatureListView(Context context) {
        super(context);
        init();
    }

    public MultiFeatureListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiFeatureListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The footer goes in before any adapter is set. It sits in a holder so that hiding it
     * collapses the row instead of leaving an empty one.
     */
    private void init() {
        FrameLayout holder = new FrameLayout(getContext());
        // Inflated against the holder without attaching, so the footer gets FrameLayout layout
        // params.
        _footer = LayoutInflater.from(getContext()).inflate(R.layout.footer_loading_more, holder, false);
        holder.addView(_footer);

        // The footer layout holds the text and a progress view.
        ViewGroup footerGroup = (ViewGroup) _footer;
        // Any child that is not a TextView becomes the progress view; with several, the last one
        // wins. Without a TextView, _loadingMoreText stays null.
        for (int i = 0; i < footerGroup.getChildCount(); i++) {
            View child = footerGroup.getChildAt(i);
            if (child instanceof TextView) {
                _loadingMoreText = (TextView) child;
            } else {
                _loadingMoreProgress = child;
            }
        }

        // Not selectable and without data. Added before any adapter is set, since older ListViews
        // accept footers only then.
        addFooterView(holder, null, false);
        // Takes the list's only scroll-listener slot; another setOnScrollListener call replaces it
        // and stops paging.
        setOnScrollListener(_onScrollListener);
    }

    public void setOnMoreRequestedListener(OnMoreRequestedListener listener) {
        _onMoreRequestedListener = listener;
    }

    public void setLoadingMoreTextColor(int color) {
        _loadingMoreText.setTextColor(color);
    }

    public void setNoMoreText(String text) {
        _noMoreText = text;
        updateFooter();
    }

    public void showLoadingMore() {
        _footer.setVisibility(View.VISIBLE);
    }

    public void hideLoadingMore() {
        _footer.setVisibility(View.GONE);
    }

    public void enableLoadingMore() {
        _loadingMoreEnabled = true;
        updateFooter();
    }

    public void disableLoadingMore() {
        _loadingMoreEnabled = false;
        updateFooter();
    }

    /**
     * Ends the pending request, so reaching the footer again asks for the next page.
     */
    public void setMoreRequestComplete() {
        _moreRequested = false;
    }

    private void updateFooter() {
        if (_loadingMoreEnabled) {
            _loadingMoreText.setText(R.string.str_loading_more);
            if (_loadingMoreProgress != null) {
                _loadingMoreProgress.setVisibility(View.VISIBLE);
            }
        } else {
            // _noMoreText is null until setNoMoreText, and TextView shows null as empty text.
            _loadingMoreText.setText(_noMoreText);
            if (_loadingMoreProgress != null) {
                _loadingMoreProgress.setVisibility(View.GONE);
            }
        }
    }

    private OnScrollListener _onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            _scrollState = scrollState;
        }

        /**
         * Also called on every layout pass; only a scroll by the user (or a smooth scroll) counts,
         * so a list that fits the screen does not page by itself.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (_scrollState != OnScrollListener.SCROLL_STATE_IDLE && _loadingMoreEnabled && !_moreRequested
                    && _onMoreRequestedListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
                // Set before the call, so a listener that scrolls or relayouts at once cannot
                // trigger a second request.
                _moreRequested = true;
                _onMoreRequestedListener.onMoreRequested();
            }
        }
    };
}
