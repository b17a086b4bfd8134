/*
 * Builds a skinned input form whose title, field labels and per-field error messages come from the
 * launching activity's intent, and returns the typed values as the activity result. onAttach reads
 * the extras and binds the host activity as the validator. onViewCreated skins the title bar and
 * buttons, then inserts one label/EditText pair per label at the top of the content layout. On
 * submit, each label is checked with the input that follows it: the first failure shows its error
 * toast and keeps the form open, otherwise every value goes into the result intent under its label
 * text.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.interfaces.InputDataValidator;
import com.bellalor.volume.managers.SkinManager;

import java.util.ArrayList;

public class InputPopupFragment extends BaseFragment implements OnClickListener {
	public static final String TAG = "InputPopupFragment";

	private String _title;
	private ArrayList<CharSequence> _labels;
	private ArrayList<CharSequence> _errMessages;
	private TextView _titleView;
	private ImageButton _exitButton;
	private Button _submitButton;
	private LinearLayout _contentLayout;
	private InputDataValidator _validator;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Extras come from the host activity's intent, not fragment arguments; names_array must be
		// present because addInputFields calls size() on it.
		_title = activity.getIntent().getStringExtra("title");
		_labels = activity.getIntent().getCharSequenceArrayListExtra(
				"names_array");
		_errMessages = activity.getIntent().getCharSequenceArrayListExtra(
				"errors_array");

		// The cast throws ClassCastException unless the host activity implements
		// InputDataValidator.
		_validator = (InputDataValidator) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(
				R.layout.fragment_input_popup, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The tablet path only calls the phone path, so both device types build the same form.
		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}

	private void initPhoneViews(View view) {
		SkinManager skinManager = SkinManager.getInstance();

		RelativeLayout titlebar = (RelativeLayout) view
				.findViewById(R.id.input_popup_titlebar);
		Drawable titleBackground = getResources().getDrawable(
				R.drawable.dialog_title_background);
		titleBackground.setColorFilter(skinManager.getTitleBarColour(),
				PorterDuff.Mode.SRC_ATOP);
		titlebar.setBackgroundDrawable(titleBackground);

		_titleView = (TextView) view.findViewById(R.id.input_popup_title);
		_titleView.setText(_title);
		_titleView.setTextColor(SkinManager.getInstance()
				.getTitleBarTextColour());

		Drawable closeDrawable = getResources().getDrawable(
				R.drawable.close);
		setColorFilter(closeDrawable, skinManager.getTitleBarTextColour());

		_exitButton = (ImageButton) view
				.findViewById(R.id.input_popup_cancel_button);
		_exitButton.setImageDrawable(closeDrawable);
		_exitButton.setOnClickListener(this);

		_submitButton = (Button) view.findViewById(R.id.input_popup_submit_button); 
		Drawable buttonBackground = getResources().getDrawable(R.drawable.rounded_button_background);
		buttonBackground.setColorFilter(skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
		_submitButton.setBackgroundDrawable(buttonBackground);
		_submitButton.setTextColor(skinManager.getTitleBarTextColour());
		int buttonPaddingTop = (int) getResources().getDimension(R.dimen.button_padding_top);
		_submitButton.setPadding(0, buttonPaddingTop, 0, buttonPaddingTop);
		_submitButton.setOnClickListener(this);

		_contentLayout = (LinearLayout) view
				.findViewById(R.id.input_popup_content_layout);

		addInputFields();
	}

	private void addInputFields() {
		// Pairs go in at indices 2i and 2i+1, before any children already in the layout, so labels
		// sit at even positions; for three labels the children run label0, input0, label1, input1,
		// label2, input2.
		for (int i = 0; i < _labels.size(); i++) {
			TextView label = new TextView(_contentLayout.getContext());
			label.setText(_labels.get(i));
			label.setTextColor(SkinManager.getInstance().getPrimaryFontColor());

			EditText input = new EditText(_contentLayout.getContext());
			input.setGravity(Gravity.CENTER);

			_contentLayout.addView(label, i * 2);
			_contentLayout.addView(input, (i * 2) + 1);
		}
	}

	private void initTabletViews(View view) {
		initPhoneViews(view);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(_exitButton)) {
			getActivity().setResult(Activity.RESULT_CANCELED);
		} else if (view.equals(_submitButton)) {
			Intent intent = new Intent();

			for (int i = 0; i < _contentLayout.getChildCount(); i++) {
				View curChild = _contentLayout.getChildAt(i);

				// EditText and Button both extend TextView, so they are excluded here to match
				// only plain labels, whose input is always the next child.
				if (curChild instanceof TextView && 
						!(curChild instanceof EditText) &&
						!(curChild instanceof Button)) {
					String label = ((TextView) curChild).getText()
							.toString();
					EditText input = (EditText) (_contentLayout
							.getChildAt(i + 1));
					Editable textEditable = input.getText();

					if (_validator != null
							&& !_validator.isValidInput(label,
									textEditable.toString())) {
						// Because labels sit at even child indices, i/2 recovers the label index:
						// the label at child 4 uses errors_array[2], so that list needs an entry
						// for each label that can fail.
						String message = _errMessages.get(i / 2)
								.toString();

						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
						// Returning here skips finish(), leaving the popup open for correction.
						return;
					}

					// Values are keyed by label text, so two identical labels leave only the later
					// value in the intent.
					if (textEditable == null)
						intent.putExtra(label, (String) null);
					else
						intent.putExtra(label, textEditable.toString());
				}
			}

			// With no stored values (for example zero labels), the caller still gets RESULT_OK but
			// with a null data intent.
			if (intent.getExtras() == null || intent.getExtras().size() == 0)
				intent = null;

			getActivity().setResult(Activity.RESULT_OK, intent);
		}

		// Reached by both buttons, so cancelling and a valid submit each close the activity.
		getActivity().finish();
	}
}
