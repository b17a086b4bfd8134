package com.bellalor.volume.activities;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.interfaces.InputDataValidator;
import com.bellalor.volume.managers.SkinManager;

/**
 * Dialog hosting InputPopupFragment, which builds the fields from the "title", "names_array" and
 * "errors_array" extras, sets the result itself and asks this activity to check each field.
 */
public class InputPopupActivity extends BaseActivity implements InputDataValidator
{
	public static final String TAG = "InputPopupActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_popup);

		setFinishOnTouchOutside(false);

		// Phones get the screen width less four paddings; other devices keep the layout's width.
		if(getVolumeApplication().isPhone())
			getWindow().setLayout((int) (VolumeApplication.getScreenWidth() - getResources().getDimension(R.dimen.default_padding) * 4),
					WindowManager.LayoutParams.WRAP_CONTENT);

		Drawable bg = getResources().getDrawable(R.drawable.dialog_background_colored);
		// SRC_ATOP paints the skin colour over the drawable's opaque pixels and keeps its
		// transparent ones, so the shape survives.
		bg.setColorFilter(SkinManager.getInstance().getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
		getWindow().setBackgroundDrawable(bg);

		overridePendingTransition(R.anim.slide_in_down, 0);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * InputPopupFragment passes the field's label first and the typed text second. Every field must
	 * hold something; the email and phone fields must also pass the checks EmailAccountConnector and
	 * PhoneNumberAccountConnector apply to the trimmed values afterwards.
	 */
	public boolean isValidInput(String label, String value)
	{
		// Text of only spaces counts as empty; a null value throws NullPointerException.
		String trimmed = value.trim();

		if(trimmed.length() == 0)
		{
			return false;
		}

		// Matched against the localized label texts, so the fragment's labels must be exactly
		// these strings.
		if(label.equals(getString(R.string.str_email)))
		{
			return Patterns.EMAIL_ADDRESS.matcher(trimmed).matches();
		}

		if(label.equals(getString(R.string.str_phone)))
		{
			return PhoneNumberUtils.isGlobalPhoneNumber(trimmed);
		}

		// Any other field needs only non-blank text.
		return true;
	}

	@Override
	public void finish()
	{
		super.finish();

		overridePendingTransition(0, Utilities.getRandomDropAnimation());
	}
}
