package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button-bar tab that draws a strip of the indicator colour along its bottom edge while it is the
 * selected tab. The screens use the activated flag inverted: the activated tab is the one the user
 * can switch to, so the strip shows while the button is not activated.
 */
public class IndicatorButton extends Button {

    /**
     * Black until setIndicatorColor is called, as for any new Paint.
     */
    private Paint _indicatorPaint = new Paint();
    /**
     * 0 until set, so the strip has no height and nothing shows.
     */
    private int _indicatorHeight;

    public IndicatorButton(Context context) {
        super(context);
    }

    public IndicatorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndicatorColor(int color) {
        _indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorHeight(int height) {
        _indicatorHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isActivated()) {
            // The canvas is in scrolled content coordinates; adding the scroll offsets keeps the
            // strip on the visible bottom edge.
            int bottom = getHeight() + getScrollY();
            canvas.drawRect(getScrollX(), bottom - _indicatorHeight, getScrollX() + getWidth(), bottom, _indicatorPaint);
        }
    }
}
