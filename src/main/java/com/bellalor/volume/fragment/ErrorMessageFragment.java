/*
 * Shows an error banner whose background, text and close icon are coloured by SkinManager, and
 * hands closing over to the hosting activity through ErrorPopupCallback.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.interfaces.ErrorPopupCallback;
import com.bellalor.volume.managers.SkinManager;

public class ErrorMessageFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout _rootLayout;
    private TextView     _messageText;
    private ImageButton  _closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_error_message, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getApplication().isPhone()) {
            initPhoneViews(view);
        }
        else {
            initTabletViews(view);
        }
    }

    private void initPhoneViews(View rootView) {
        SkinManager skinManager = SkinManager.getInstance();

        _rootLayout = (LinearLayout)rootView.findViewById(R.id.error_message_root_layout);
        _messageText = (TextView)rootView.findViewById(R.id.error_message_message_text);
        _closeButton = (ImageButton)rootView.findViewById(R.id.error_message_close_button);

        // Initialize color based on config
        _rootLayout.setBackgroundColor(skinManager.getErrorBackgroundColor());
        _messageText.setTextColor(skinManager.getErrorMessageColor());

        Drawable closeDrawable = getResources().getDrawable(R.drawable.offer_error_close);
        // The close icon is tinted with the message colour so that it matches the text under every
        // skin.
        setColorFilter(closeDrawable, skinManager.getErrorMessageColor());
        _closeButton.setImageDrawable(closeDrawable);

        _closeButton.setOnClickListener(this);
    }

    /**
     * Tablets use the same setup as phones.
     */
    private void initTabletViews(View rootView) {
        initPhoneViews(rootView);
    }

    /**
     * Callable only after onViewCreated, because _messageText is assigned in initPhoneViews.
     */
    public void setMessageText(String message) {
        _messageText.setText(message);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled. The host activity must implement ErrorPopupCallback,
        // or the cast throws ClassCastException.
        if(view.equals(_closeButton)) {
            final Activity activity = getActivity();
            if(activity != null) {
                ((ErrorPopupCallback)activity).closeErrorMessage();
            }
        }
    }
}
