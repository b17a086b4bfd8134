/*
 * Draws a white square outline sized to a fixed share of the screen width. onMeasure ignores the
 * parent's measure specs and uses VolumeApplication.getScreenWidth() for both sides, and onDraw
 * strokes a rectangle along the view bounds.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bellalor.googoodolls2.VolumeApplication;

public class SquareCameraOverlay extends View {

	public static final String TAG = "SquareCameraOverlay";
	
	private Paint _paint;
	private Context _context;
	
	/**
	 * In pixels; the stroke is centred on the rectangle's edge.
	 */
	private static final int STROKE_WIDTH = 25;
	
	private static final float PERCENTAGE_OF_SCREEN_WIDTH = 0.85f;

	public SquareCameraOverlay(Context context) {
		super(context);
		this._context = context;
		this.init();
	}
	
	public SquareCameraOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this._context = context;
		this.init();
	}

	public SquareCameraOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
		this.init();
	}

	private void init() {
		_paint = new Paint();
		
		_paint.setStyle(Paint.Style.STROKE);
		_paint.setStrokeWidth(STROKE_WIDTH);
		_paint.setColor(Color.WHITE);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Both sides are 85% of the screen width; for example, a 1080 px wide screen gives 918.
    	int size = (int)(VolumeApplication.getScreenWidth() * PERCENTAGE_OF_SCREEN_WIDTH);
    	this.setMeasuredDimension(size, size);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
		canvas.drawRect(rect, _paint);
	}

	

}
