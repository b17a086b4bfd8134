/*
 * Updating indicator made of a frame whose background is a lines drawable and an ImageView knob
 * child that spins with the progressbar animation. Both default drawables are tinted white. The
 * animation starts in the constructor, and setVisibility later stops it or restarts it.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellalor.googoodolls2.R;

/**
 * Updating indicator: a rotating knob drawn over a lines background
 */
public class UpdatingAnimation extends FrameLayout {

    /**
     * Milliseconds per cycle; it overrides the duration loaded from the animation resource.
     */
    private static final int ANIMATION_DURATION = 1400;

    private Animation _animation;
    private ImageView _knob;

    public UpdatingAnimation(Context context) {
        this(context, null);
    }

    public UpdatingAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdatingAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        this._animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.progressbar);
        
        this._animation.setDuration(ANIMATION_DURATION);
        // Together these keep the knob at the animation's final transform once it stops.
        this._animation.setFillAfter(true);
        this._animation.setFillEnabled(true);

        Drawable draw = getResources().getDrawable(R.drawable.updating_progressbar_lines);
        // Note that color_id is a resource id, not a resolved colour value; setColorFilter resolves
        // it before use.
        setColorFilter(draw, android.R.color.white);
        setBackgroundDrawable(draw);
        
        // The knob is built with the same attributes and default style as this frame.
        this._knob = new ImageView(context, attrs, defStyle);
        draw = getResources().getDrawable(R.drawable.updating_progressbar_knob);
        setColorFilter(draw, android.R.color.white);
        this._knob.setImageDrawable(draw);
        
        addView(this._knob);
        this.startAnimation();
    }
    
    /**
     * The drawable is set as given, with no white tint applied.
     */
    public void setKnobDrawable(Drawable knob) {
    	this._knob.setImageDrawable(knob);
    }
    
    public void setLinesDrawable(Drawable lines) {
    	this.setBackgroundDrawable(lines);
    }

    private void startAnimation() {
    	_knob.startAnimation(this._animation);
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early for an unchanged visibility, so setting VISIBLE again does not restart the
        // spin.
        if (this.getVisibility() == visibility) {
            return;
        }

        super.setVisibility(visibility);

        // Hiding clears the knob's animation, and showing starts it again from the beginning.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
        	_knob.clearAnimation();
        } else if (visibility == View.VISIBLE) {
            this.startAnimation();
        }
    }

	/**
	 * SRC_ATOP paints the colour only over the drawable's opaque pixels, so its shape is kept; a
	 * null drawable is ignored.
	 */
	public void setColorFilter(Drawable draw, int color_id) {
		if (draw != null) {
			draw.setColorFilter(getResources().getColor(color_id), PorterDuff.Mode.SRC_ATOP);
		}
	}

}
