/*
 * Forwards each scroll position change to one optional callbacks object, after the ScrollView
 * itself has handled the change.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to its callbacks.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollCallbacks {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollCallbacks _callbacks;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(ScrollCallbacks callbacks) {
        _callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without callbacks the view scrolls like a plain ScrollView, and passing null to
        // setCallbacks turns reporting off again.
        if (_callbacks != null) {
            _callbacks.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
