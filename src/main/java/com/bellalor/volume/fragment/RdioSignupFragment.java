/*
 * Shows a sign-up prompt with a title bar tinted in a blue color resource and three buttons. A
 * single onClick routes each button. Cancel closes the host activity. Sign in and try free call
 * launchAccounts and launchSignup on the host, so for those two the host must be a
 * RdioSignupActivity. Phone and tablet share the same view setup.
 */
package com.bellalor.volume.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.RdioSignupActivity;

public class RdioSignupFragment extends BaseFragment implements View.OnClickListener {

    private Button _signInButton;
    private Button _tryFreeButton;
    private ImageButton _cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_rdio_signup, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getApplication().isPhone()) {

            initPhoneViews(view);
        }
        else {

            initTabletViews(view);
        }
    }

    private void initPhoneViews(View view) {

        RelativeLayout titlebar = (RelativeLayout) view.findViewById(R.id.rdio_signup_titlebar);
        Drawable titleBackground = getResources().getDrawable(R.drawable.dialog_title_background);
        // SRC_ATOP paints the color only over the drawable's non-transparent pixels. This keeps
        // the title background's shape and alpha while replacing its color.
        titleBackground.setColorFilter(getResources().getColor(R.color.rdio_blue), PorterDuff.Mode.SRC_ATOP);
        titlebar.setBackgroundDrawable(titleBackground);

        _cancelButton = (ImageButton)view.findViewById(R.id.rdio_signup_cancel_button);
        // Every button registers this fragment as its listener, so onClick must tell them apart by
        // comparing the clicked view.
        _cancelButton.setOnClickListener(this);

        _signInButton = (Button)view.findViewById(R.id.rdio_signup_login_button);
        _signInButton.setOnClickListener(this);

        _tryFreeButton = (Button)view.findViewById(R.id.rdio_signup_try_button);
        _tryFreeButton.setOnClickListener(this);
    }

    private void initTabletViews(View view) {

        initPhoneViews(view);
    }

    @Override
    public void onClick(View view) {

        // A view that matches none of the three buttons is ignored.
        if (view.equals(_cancelButton)) {
            getActivity().finish();
        }
        else if (view.equals(_signInButton)) {
            ((RdioSignupActivity) getActivity()).launchAccounts();
        }
        else if (view.equals(_tryFreeButton)) {
            ((RdioSignupActivity) getActivity()).launchSignup();
        }
    }
}
