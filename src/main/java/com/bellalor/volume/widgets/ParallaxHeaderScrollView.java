/*
 * Hosts a header view behind a vertically scrolling content column and moves the header up at a
 * fraction of the scroll distance. After inflation, the second XML child is wrapped: a black dim
 * view sized to the header sits above the content inside an ObservableScrollView. That scroll view
 * replaces the content as the second child. Each scroll change requests a layout, and onLayout
 * shifts the header and sets the dim view's alpha from the current scroll offset. A touch listener
 * on the scroll view splits gestures that start over the visible header between the header and the
 * scroller.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bellalor.volume.managers.SkinManager;

public class ParallaxHeaderScrollView extends ViewGroup {
    public static final String TAG = "ParallaxHeaderScrollView";

    /**
     * Fraction of the scroll offset applied to the header; with the default, scrolling 100 px
     * moves the header up 42 px (100 * .42, truncated to int).
     */
    private float _paralaxPercentage;
    /**
     * Header width and height cached in onMeasure so onLayout can place the header without
     * measuring again.
     */
    private int _backgroundRight;
    private int _backgroundBottom;
    private View _backgroundView;
    private ObservableScrollView _foregroundScrollView;
    private LinearLayout _contentLayout;
    private LinearLayout _contentHolderLayout;

    private static float PARALLAX_PERCENTAGE_DEFAULT = .42f;

    /**
     * Zero means not yet known; onMeasure fills it once from the header's first measured height
     * and never updates it afterwards.
     */
    private int _headerHeight = 0;
    private int _scrollContentHeight = 0;
    private int _scrollViewHeight = 0;
    private float _scrollDiff = 0.0f;
    private View _dimView;
    private boolean _dimHeader = false;

    private final ObservableScrollView.ScrollCallbacks _scrollCallbacks = new ObservableScrollView.ScrollCallbacks() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Forces onLayout to run so the header offset and dim alpha follow every scroll step.
            requestLayout();
        }

    };

    public ParallaxHeaderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._paralaxPercentage = PARALLAX_PERCENTAGE_DEFAULT;
    }

    public ParallaxHeaderScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxHeaderScrollView(Context context) {
        this(context, null);
    }

    public void setHeaderBackgroundColor(int c) {
        _backgroundView.setBackgroundColor(c);
    }

    @Override
    public void addView(View child) {
        // The count is checked before adding, so a third child throws while the first and second
        // are accepted; onFinishInflate depends on this limit.
        if (getChildCount() > 1) {
            throw new IllegalStateException("MAX 2 Children");
        } else {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("MAX 2 Children");
        } else {
            super.addView(child, index);
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("MAX 2 Children");
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("MAX 2 Children");
        } else {
            super.addView(child, width, height);
        }
    }

    @Override
    public void addView(View child, LayoutParams params) {
        if (getChildCount() > 1) {
            throw new IllegalStateException("MAX 2 Children");
        } else {
            super.addView(child, params);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Expects exactly two inflated children: index 0 is the header and index 1 must be a
        // LinearLayout, or the cast fails.
        this._backgroundView = this.getChildAt(0);
        this._dimView = new View(this.getContext(), null);
        this._dimView.setBackgroundColor(Color.BLACK);
        _contentHolderLayout = new LinearLayout(this.getContext(), null);
        _contentHolderLayout.setOrientation(LinearLayout.VERTICAL);
        // The dim view is added first, so it stays above the content in the vertical holder and
        // covers the header area at the top of the scrolled content.
        _contentHolderLayout.addView(this._dimView);
        this._contentLayout = (LinearLayout) this.getChildAt(1);
        this._contentLayout.setBackgroundColor(SkinManager.getInstance().getBackgroundColor());
        this._foregroundScrollView = new ObservableScrollView(this.getContext(), null);
        // Removing the content first brings the child count back to one, so the guarded addView
        // below accepts the scroll view at index 1.
        this.removeView(this._contentLayout);
        this._contentHolderLayout.addView(this._contentLayout);
        this._foregroundScrollView.addView(this._contentHolderLayout);
        this.addView(this._foregroundScrollView, 1);
        // The scroll view takes over the content's FrameLayout parameters so it occupies the slot
        // the content had.
        this._foregroundScrollView.setLayoutParams(this._contentLayout.getLayoutParams());
        this._foregroundScrollView.setCallbacks(this._scrollCallbacks);
        this._foregroundScrollView.setFillViewport(true);
        initTouch();
    }

    private void initTouch() {
        this._foregroundScrollView.setOnTouchListener(new View.OnTouchListener() {
            int downX, downY = 0, dragthreshold = 30;
            boolean scrollerInteraction = false, headerInteraction = false;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The boundary is the header's visible bottom in the scroll view's coordinates
                // (header height minus scroll offset). Once a gesture has begun below it, every
                // event goes straight to the scroller until the finger lifts.
                if (downY >= (ParallaxHeaderScrollView.this._headerHeight - ParallaxHeaderScrollView.this._foregroundScrollView.getScrollY())) {
                    ParallaxHeaderScrollView.this._foregroundScrollView.onTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        downY = 0;
                        headerInteraction = scrollerInteraction = false;
                    }
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            // Y is kept in view coordinates to compare with the boundary, while X
                            // uses screen coordinates; each distance below compares values from
                            // the same system.
                            downY = (int) event.getY();
                            downX = (int) event.getRawX();
                            if (downY < (ParallaxHeaderScrollView.this._headerHeight - ParallaxHeaderScrollView.this._foregroundScrollView.getScrollY())) {
                                ParallaxHeaderScrollView.this._backgroundView.onTouchEvent(event);
                            } else {
                                ParallaxHeaderScrollView.this._foregroundScrollView.onTouchEvent(event);
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // The header receives the release only if it claimed the gesture by a
                            // horizontal drag, and the scroller only if it claimed it vertically.
                            if ((downY < (ParallaxHeaderScrollView.this._headerHeight - ParallaxHeaderScrollView.this._foregroundScrollView.getScrollY())) && headerInteraction) {
                                ParallaxHeaderScrollView.this._backgroundView.onTouchEvent(event);
                            } else {
                                if(scrollerInteraction) {
                                    ParallaxHeaderScrollView.this._foregroundScrollView.onTouchEvent(event);
                                }
                            }
                            headerInteraction = scrollerInteraction = false;
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            int distanceX = Math.abs((int) event.getRawX() - downX), distanceY = Math.abs((int) event.getY() - downY);
                            // The first axis to pass the 30 px threshold wins: a vertical drag
                            // over the header sets scrollerInteraction unless the header already
                            // claimed the gesture, and the two flags then stay fixed until
                            // ACTION_UP.
                            if ((distanceY > distanceX) && (downY < (ParallaxHeaderScrollView.this._headerHeight - ParallaxHeaderScrollView.this._foregroundScrollView.getScrollY())) && distanceY > dragthreshold) {
                                if(!headerInteraction) {
                                    scrollerInteraction = true;
                                }
                                if (scrollerInteraction) {
                                    ParallaxHeaderScrollView.this._foregroundScrollView.onTouchEvent(event);
                                }
                            } else {
                                if ((distanceX > distanceY) && (downY < (ParallaxHeaderScrollView.this._headerHeight - ParallaxHeaderScrollView.this._foregroundScrollView.getScrollY())) && distanceX > dragthreshold) {
                                    if(!scrollerInteraction) {
                                        headerInteraction = true;
                                    }
                                    // An IllegalArgumentException raised while the header handles
                                    // the move is caught, and that event is dropped.
                                    try {
                                        if (headerInteraction) {
                                            ParallaxHeaderScrollView.this._backgroundView.onTouchEvent(event);
                                        }
                                    } catch (IllegalArgumentException e) {}
                                }
                            }
                            break;
                        }
                    }
                }
                // Returning true consumes each event, so the scroll view sees only what this
                // listener forwards to it.
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this._foregroundScrollView != null) {
            // The scroll view gets the exact parent width and at most the parent height; its
            // single child (the holder) gives the full content height.
            measureChild(this._foregroundScrollView, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
            this._scrollContentHeight = this._foregroundScrollView.getChildAt(0).getMeasuredHeight();
            this._scrollViewHeight = this._foregroundScrollView.getMeasuredHeight();
        }
        if (this._backgroundView != null) {
            // The header is measured at exactly the parent's width and height.
            measureChild(this._backgroundView, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
            this._backgroundRight = (this._backgroundView.getMeasuredWidth());
            this._backgroundBottom = (this._backgroundView.getMeasuredHeight());
            this._scrollDiff = (float) (this._backgroundView.getMeasuredHeight() - this._scrollViewHeight) / (this._scrollContentHeight - this._scrollViewHeight);

        }
        if (_headerHeight == 0) {
            _headerHeight = this._backgroundView.getMeasuredHeight();
            // The dim view matches the header height, so the content begins just below the header
            // and scrolls up over it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _headerHeight);
            this._dimView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if ((this._foregroundScrollView != null) && (this._foregroundScrollView.getVisibility() != GONE)) {
            int width = this._foregroundScrollView.getMeasuredWidth();
            int height = this._foregroundScrollView.getMeasuredHeight();
            this._foregroundScrollView.layout(0, 0, width, height);
        }
        if (this._backgroundView != null) {
            int scrollYCenterOffset = this._foregroundScrollView.getScrollY();
            // The header moves up by the scaled offset and keeps its measured size, so it slides
            // slower than the content.
            int offset = (int) (scrollYCenterOffset * this._paralaxPercentage);
            this._backgroundView.layout(0, -offset, this._backgroundRight, -offset + this._backgroundBottom);
        }
        if((this._dimView != null) && (this._headerHeight > 0)) {
            // Alpha grows with scroll: with a 300 px header and a 150 px scroll offset, 150 / 300
            // = 0.5, divided by 1.5 gives about 0.33; the divisor 1.5 is reached at a scroll of
            // 450 px.
            float alpha = (float)this._foregroundScrollView.getScrollY() / (float)this._headerHeight;
            alpha = (float) (alpha / 1.5);
            this._dimView.setAlpha(alpha);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children are given FrameLayout parameters, so XML attributes for these children are read
        // as FrameLayout attributes.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new FrameLayout.LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }
}
