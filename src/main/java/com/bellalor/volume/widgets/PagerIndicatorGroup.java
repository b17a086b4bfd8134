/*
 * Draws a row of circles whose count, selection and colours are set from outside. onMeasure sizes
 * the view from the count, a fixed 8 dp diameter and the gap, while onDraw takes the radius from
 * the laid-out content height and centres the row horizontally. Changing the count or the gap
 * needs a new layout, but colour and selection changes only need a redraw.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of round page indicators, one per page, with paddingWidth pixels between them.
 * The selected one is filled with the indicator colour. The others are filled with the inactive
 * colour when fillInactive is set, and otherwise drawn as rings of the indicator colour.
 */
public class PagerIndicatorGroup extends View {

    private static final int DEFAULT_DIAMETER_DP = 8;

    private int _numIndicators;
    private int _selectedIndex;
    private int _paddingWidth;
    private int _indicatorColor;
    private int _inactiveColor;
    private boolean _fillInactive;
    private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerIndicatorGroup(Context context) {
        super(context);
        init();
    }

    public PagerIndicatorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerIndicatorGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The gap defaults to one diameter, 8 dp, which is 16 px at density 2, and the ring stroke
        // is 1 dp wide.
        _paddingWidth = (int) (DEFAULT_DIAMETER_DP * getResources().getDisplayMetrics().density);
        _paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setPaddingWidth(int paddingWidth) {
        _paddingWidth = paddingWidth;
        requestLayout();
        invalidate();
    }

    public void setNumIndicators(int numIndicators) {
        _numIndicators = numIndicators;
        requestLayout();
        invalidate();
    }

    public int getNumIndicators() {
        return _numIndicators;
    }

    public void setIndicatorColor(int color) {
        _indicatorColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        _inactiveColor = color;
        invalidate();
    }

    public void setFillInactive(boolean fillInactive) {
        _fillInactive = fillInactive;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        _selectedIndex = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diameter = (int) (DEFAULT_DIAMETER_DP * getResources().getDisplayMetrics().density);
        // For example, 3 indicators at density 2 with the default gap give 3*16 + 2*16 = 80 px
        // plus padding. With 0 indicators the width is only the padding, because the gap count is
        // clamped at 0.
        int width = getPaddingLeft() + getPaddingRight() + _numIndicators * diameter + Math.max(_numIndicators - 1, 0) * _paddingWidth;
        int height = getPaddingTop() + getPaddingBottom() + diameter;
        // resolveSize lets an exact or at-most parent size win over the computed one, so the
        // circles drawn later follow the final size rather than this one.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius comes from the laid-out height rather than the 8 dp diameter, so a taller
        // view draws bigger circles while the gap stays at _paddingWidth.
        float radius = contentHeight / 2.0f;
        float rowWidth = _numIndicators * 2 * radius + Math.max(_numIndicators - 1, 0) * _paddingWidth;
        // x starts at the centre of the first circle: left padding, plus half the leftover width,
        // plus one radius. For example, width 100, no padding and a row of 80 give x = 10 + 8 =
        // 18.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + radius;

        for (int i = 0; i < _numIndicators; i++) {
            // An index outside 0..count-1 leaves every circle unselected.
            if (i == _selectedIndex) {
                _paint.setStyle(Paint.Style.FILL);
                _paint.setColor(_indicatorColor);
                canvas.drawCircle(x, y, radius, _paint);
            } else if (_fillInactive) {
                _paint.setStyle(Paint.Style.FILL);
                _paint.setColor(_inactiveColor);
                canvas.drawCircle(x, y, radius, _paint);
            } else {
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setColor(_indicatorColor);
                // The stroke is centred on the path, so shrinking the radius by half the stroke
                // keeps the ring's outer edge level with the filled circles.
                canvas.drawCircle(x, y, radius - _paint.getStrokeWidth() / 2, _paint);
            }
            // Each centre steps on by one diameter plus the gap.
            x += 2 * radius + _paddingWidth;
        }
    }
}
