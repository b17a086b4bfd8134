package com.bellalor.volume.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.fragment.ComposeFragment;
import com.bellalor.volume.interfaces.ComposeDialogCallback;

/**
 * Compose dialog hosting ComposeFragment, which reads the "type", "content" and "extra" extras.
 * Post returns RESULT_OK with "text" (never null) and the caller's "extra" passed through (null
 * when none was given); cancel, back or anything else returns RESULT_CANCELED.
 */
public class ComposeActivity extends BaseActivity implements ComposeDialogCallback
{
	public static final String TAG = "ComposeActivity";

	private ComposeFragment _composeFragment;
	/**
	 * Null until the post button is pressed.
	 */
	private String _postedText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compose);

		_composeFragment = (ComposeFragment) getSupportFragmentManager().findFragmentById(R.id.compose_fragment);

		// A tap outside does not close the dialog; only post, cancel or back end it.
		setFinishOnTouchOutside(false);

		// Phones get the screen width less four paddings: 720 px with 16 px padding gives 656 px.
		// Other devices keep the layout's width.
		if(getVolumeApplication().isPhone())
			getWindow().setLayout((int) (VolumeApplication.getScreenWidth() - getResources().getDimension(R.dimen.default_padding) * 4),
					WindowManager.LayoutParams.WRAP_CONTENT);

		// Left light: ComposeFragment draws the typed text and its counter in black
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_background_colored));

		// The caller gets no exit animation while the dialog slides in.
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

	public void onDialogPost(String message)
	{
		// Callers compare the text with "" without a null check
		_postedText = (message == null) ? "" : message;
		finish();
	}

	public void onDialogCancelled()
	{
		// Clears any earlier text, so finish reports a cancel.
		_postedText = null;
		finish();
	}

	@Override
	public void finish()
	{
		// The result must be set before super.finish so that the caller receives it.
		if(_postedText == null)
		{
			setResult(RESULT_CANCELED);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("text", _postedText);
			// A reply carries the replied-to user id; a plain tweet or status has none
			intent.putExtra("extra", _composeFragment.getExtra());
			setResult(RESULT_OK, intent);
		}

		super.finish();

		// The caller returns without animation while the dialog drops out on a random path.
		overridePendingTransition(0, Utilities.getRandomDropAnimation());
	}
}
