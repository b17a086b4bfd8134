package com.bellalor.volume.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.bellalor.googoodolls2.VolumeApplication;

/**
 * Base for all screen fragments: reaches the application and tints drawables like BaseActivity.
 */
public class BaseFragment extends Fragment
{
	/**
	 * Only valid while the fragment is attached to an activity.
	 */
	public VolumeApplication getApplication()
	{
		// Throws NullPointerException when called before attach or after detach, because
		// getActivity() then returns null.
		return (VolumeApplication) getActivity().getApplication();
	}

	/**
	 * A null drawable is ignored, so a missing icon can be passed as is.
	 */
	public void setColorFilter(Drawable drawable, int color)
	{
		if(drawable != null)
		{
			// SRC_ATOP keeps the drawable's alpha and swaps its colour, so icons keep their shape.
			drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
