/*
 * Provides the text-entry screen for posting a comment, a tweet or a Facebook status, chosen by
 * the intent's "type" extra with comment as the default. Setup titles the screen by type, prefills
 * the optional "content" text with the cursor at its end, and for tweets keeps a live count of
 * characters left. The cancel and post buttons report to the hosting activity through
 * ComposeDialogCallback, with post passing the current text. The "extra" string is only held for
 * callers of getExtra.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.interfaces.ComposeDialogCallback;
import com.bellalor.volume.managers.SkinManager;

public class ComposeFragment extends BaseFragment implements View.OnClickListener
{
	public static final String TAG = "ComposeFragment";

	public static final int TYPE_TWITTER = 0;
	public static final int TYPE_COMMENT = 1;
	public static final int TYPE_FACEBOOK = 2;

	private String _initialContent;
	private String _extra;

	private SkinManager _skinManager;

	/**
	 * Set only for tweets; for the other types it stays 0 and the counter is hidden.
	 */
	private int _maxCharacters;
	// views
	private Button _cancelButton;
	private Button _postButton;
	private EditText _inputEditText;
	private TextView _characterCounter;
	private int _type;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		Intent i = activity.getIntent();

		// The content and extra strings may be absent, which leaves those fields null.
		_type = i.getIntExtra("type", TYPE_COMMENT);
		_initialContent = i.getStringExtra("content");
		_extra = i.getStringExtra("extra");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_compose, container, false);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		_skinManager = SkinManager.getInstance();

		if (getApplication().isPhone())
		{
			initPhoneViews(view);
		}
		else
		{
			initTabletViews(view);
		}
	}

	private void initPhoneViews(View view)
	{
		RelativeLayout titlebar = (RelativeLayout)view.findViewById(R.id.compose_titlebar);
		Drawable titleBg = getResources().getDrawable(R.drawable.dialog_title_background);
		titleBg.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
		titlebar.setBackgroundDrawable(titleBg);

		TextView title = (TextView)view.findViewById(R.id.compose_title);
		title.setTextColor(_skinManager.getButtonTextColour());

		_cancelButton = (Button) view.findViewById(R.id.compose_cancel_button);
		_cancelButton.setTextColor(_skinManager.getButtonTextColour());
		_cancelButton.setOnClickListener(this);

		_postButton = (Button) view.findViewById(R.id.compose_post_button);
		_postButton.setTextColor(_skinManager.getButtonTextColour());
		_postButton.setOnClickListener(this);

		_inputEditText = (EditText) view.findViewById(R.id.compose_text_input);
		// onTextChanged runs on each edit, including the setText of the initial content below, and
		// refreshes the remaining count.
		_inputEditText.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				updateCharacterCounter();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			public void afterTextChanged(Editable s)
			{
			}
		});

		_characterCounter = (TextView) view.findViewById(R.id.compose_character_count);

		// An unknown type matches no branch, so the title keeps its layout text and the counter
		// stays visible with a limit of 0.
		if (_type == TYPE_COMMENT)
		{
			title.setText(getResources().getString(R.string.str_add_a_comment));
			_characterCounter.setVisibility(View.GONE);
		}
		else if (_type == TYPE_TWITTER)
		{
			title.setText(getResources().getString(R.string.str_twitter));
			_maxCharacters = Constants.MAX_TWEET_LENGTH;
		}
		else if (_type == TYPE_FACEBOOK)
		{
			title.setText(getResources().getString(R.string.str_facebook_status));
			_characterCounter.setVisibility(View.GONE);
		}

		if (_initialContent != null)
		{
			// A space is appended so typing continues after the prefilled text; for example,
			// content "hi" becomes "hi " and pos is 2 + 1 = 3, the end of the field.
			_inputEditText.setText(_initialContent + " ");

			// put cursor at end of text
			int pos = _initialContent.length() + 1;
			_inputEditText.setSelection(pos);
		}
	}

	public String getText()
	{
		return _inputEditText.getText().toString();
	}

	public String getExtra()
	{
		return _extra;
	}

	private void initTabletViews(View view)
	{
		// TODO: if you want to compose fragment to do something different on
		// a tablet, include that here
	}

	private void updateCharacterCounter()
	{
		// left is the limit minus the current length; typing 5 characters past the limit gives -5,
		// drawn red, while exactly at the limit gives 0 in black.
		int left = _maxCharacters - _inputEditText.getText().length();

		if (left < 0)
		{
			_characterCounter.setTextColor(Color.RED);
		}
		else
		{
			_characterCounter.setTextColor(Color.BLACK);
		}

		_characterCounter.setText(Integer.toString(left));
	}

	public void onClick(View view)
	{
		// The host activity must implement ComposeDialogCallback, or the casts in both branches
		// throw ClassCastException.
		if (view.equals(_cancelButton))
		{
			((ComposeDialogCallback)getActivity()).onDialogCancelled();
		}
		else if (view.equals(_postButton))
		{
			// This sends the field's full current text, including the trailing space added to any
			// prefilled content.
			String status = _inputEditText.getText().toString();
			((ComposeDialogCallback)getActivity()).onDialogPost(status);
		}
	}
}
