/*
 * Shows a progress indicator: a lines drawable as the frame's background and a knob image on top
 * that plays an animation loaded from a resource. Both drawables are tinted with the skin's
 * primary font color. The animation starts in the constructor, and changes of visibility start or
 * clear it.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.managers.SkinManager;

public class ProgressAnimation extends FrameLayout {

	private static final int ANIMATION_DURATION = 1400;

	private ImageView _knob;
	/**
	 * Field initializers run after the FrameLayout constructor returns, so getContext is already
	 * set here.
	 */
	private Animation _animation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar);

	public ProgressAnimation(Context context) {
		this(context, null);
	}
	
	public ProgressAnimation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Configure the animation.
		_animation.setDuration(ANIMATION_DURATION);
		// Fill-after keeps the knob at the animation's final transform once it ends.
		_animation.setFillAfter(true);
		_animation.setFillEnabled(true);

		// Set up the background layer.
		Drawable linesDrawable = getResources().getDrawable(R.drawable.progressbar_lines);
		// SRC_ATOP paints the skin color over the drawable's opaque pixels and keeps its
		// transparency.
		linesDrawable.setColorFilter(SkinManager.getInstance().getPrimaryFontColor(), PorterDuff.Mode.SRC_ATOP);
		setBackgroundDrawable(linesDrawable);

		// Set up the animation layer.
		_knob = new ImageView(context, attrs, defStyle);
		Drawable knob = getResources().getDrawable(R.drawable.progressbar_knob);
		knob.setColorFilter(SkinManager.getInstance().getPrimaryFontColor(), PorterDuff.Mode.SRC_ATOP);
		_knob.setImageDrawable(knob);
		addView(_knob);

		// Start the animation!
		startAnimation();
	}

	/**
	 * A drawable passed here replaces the knob image, and this method applies no color filter to
	 * it.
	 */
	public void setKnobDrawable(Drawable knob) {
		_knob.setImageDrawable(knob);
	}

	public void setLinesDrawable(Drawable lines) {
		setBackgroundDrawable(lines);
	}

	private void startAnimation() {
		_knob.startAnimation(_animation);
	}

	@Override
	public void setVisibility(int visibility) {

		// Returning early when visibility does not change avoids restarting the animation on
		// repeated VISIBLE calls.
		if (getVisibility() == visibility) {
			return;
		}

		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			startAnimation();
		} else if (visibility == GONE || visibility == INVISIBLE) {
			_knob.clearAnimation();
		}

	}

}
