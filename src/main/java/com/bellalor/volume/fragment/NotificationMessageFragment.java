/*
 * Shows a skinned notification bar with message text and a close button; pressing close asks the
 * host activity, through NotificationPopupCallback, to dismiss it. The views are looked up in
 * onViewCreated, and the tablet path reuses the phone setup, so both device types look the same.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.interfaces.NotificationPopupCallback;
import com.bellalor.volume.managers.SkinManager;

public class NotificationMessageFragment extends BaseFragment implements
		OnClickListener {
	private TextView _messageText;
	private ImageButton _closeButton;
	private LinearLayout _rootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_notification_message, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getApplication().isPhone()) {
			initPhoneViews(view);
		} else {
			initTabletViews(view);
		}
	}

	private void initPhoneViews(View view) {
		SkinManager skinManager = SkinManager.getInstance();

		_rootLayout = (LinearLayout) view
				.findViewById(R.id.notification_message_root_layout);
		_messageText = (TextView) view
				.findViewById(R.id.notification_message_message_text);
		_closeButton = (ImageButton) view
				.findViewById(R.id.notification_message_close_button);

		_rootLayout.setBackgroundColor(skinManager
				.getNotificationBackgroundColor());
		_messageText.setTextColor(skinManager
				.getNotificationMessageColor());

		Drawable closeDrawable = getResources().getDrawable(
				R.drawable.offer_notification_close);
		setColorFilter(closeDrawable, skinManager.getNotificationMessageColor());
		_closeButton.setImageDrawable(closeDrawable);

		_closeButton.setOnClickListener(this);
	}

	private void initTabletViews(View view) {
		initPhoneViews(view);
	}

	/**
	 * Writes straight to the TextView, so it may only be called after onViewCreated has assigned
	 * _messageText.
	 */
	public void setMessageText(String message) {
		_messageText.setText(message);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(_closeButton)) {
			// getActivity() is null once the fragment is detached, in which case the click is
			// ignored.
			Activity activity = getActivity();
			// The host activity must implement NotificationPopupCallback or this cast throws
			// ClassCastException.
			if (activity != null)
				((NotificationPopupCallback) activity)
						.closeNotificationMessage();
		}
	}
}
