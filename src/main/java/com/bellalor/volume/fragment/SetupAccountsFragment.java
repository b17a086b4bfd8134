/*
 * Acts as an onboarding page where the user connects Facebook and Twitter accounts. On view
 * creation it registers with the shared AccountsManager and builds a Volley image loader for
 * profile pictures. It then fills each account section from the current connection state. Tapping
 * a section asks AccountsManager to connect, and the manager's callbacks update the same views. A
 * successful connection also notifies the SetupActivity host, posts a fan update and sends
 * analytics. A failure resets the section and shows a popup. The listener is removed in onDestroy.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.activities.SetupActivity;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.PopupDialogCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.objects.AppInfo;
import com.bellalor.volume.widgets.FixedARNetworkImageView;
import com.bellalor.volume.widgets.PagerIndicatorGroup;

public class SetupAccountsFragment extends BaseFragment implements View.OnClickListener, AccountConnectionListener {

    //buttons
    private Button _skipButton;
    private ImageButton _arrowButton;

    //indicator group
    private PagerIndicatorGroup _pageIndicator;

    //account sections
    private LinearLayout _facebookStatusLayout;
    private LinearLayout _twitterStatusLayout;

    //layouts related to account status
    private RelativeLayout _facebookDetailsLayout;
    private RelativeLayout _twitterDetailsLayout;

    private TextView _facebookConnectedState;
    private TextView _twitterConnectedState;

    private TextView _facebookName;
    private TextView _twitterHandle;

    private TextView _facebookLoggedInAs;
    private TextView _twitterLoggedInAs;

    private FixedARNetworkImageView _facebookImage;
    private FixedARNetworkImageView _twitterImage;

    private ImageView _backgroundImageView;

    private AccountsManager _accountsManager;

    private ImageLoader _imageLoader;
    private RequestQueue _requestQueue;

    /**
     * When true, the skip button is hidden both in initPhoneViews and in showNavigation.
     */
    private boolean _forceConnect = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setup_accounts, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        _accountsManager = AccountsManager.getInstance();
        // This registration is paired with removeListener in onDestroy, so callbacks can arrive
        // any time between those two points.
        _accountsManager.addAccountConnectionListener(this);

        // A new request queue is made on each view creation. Images still go through the shared
        // BitmapCache, so cached profile pictures are reused.
        _requestQueue = Volley.newRequestQueue(view.getContext());
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(view.getContext()));

        if (getApplication().isPhone()) {

            initPhoneViews(view);
        }
        else {

            initTabletViews(view);
        }
    }

    private void initPhoneViews(View view) {

        _skipButton = (Button)view.findViewById(R.id.setup_accounts_skip_button);
        _skipButton.setOnClickListener(this);

        // This only takes effect if setForceUserToConnect was called before the view was created.
        // A later call only affects showNavigation.
        if (_forceConnect) {
            _skipButton.setVisibility(View.GONE);
        }

        _arrowButton = (ImageButton)view.findViewById(R.id.setup_accounts_arrow_button);

        _pageIndicator = (PagerIndicatorGroup)view.findViewById(R.id.setup_accounts_indicator_layout);
        _pageIndicator.setPaddingWidth((int)getResources().getDimension(R.dimen.default_padding));
        // Three indicators are drawn and index 1, the second one, is marked as selected. Inactive
        // dots are filled in gray.
        _pageIndicator.setNumIndicators(3);
        _pageIndicator.setIndicatorColor(Color.WHITE);
        _pageIndicator.setFillInactive(true);
        _pageIndicator.setInactiveColor(Color.GRAY);
        _pageIndicator.setSelectedIndex(1);
        _pageIndicator.invalidate();

        _facebookStatusLayout = (LinearLayout)view.findViewById(R.id.setup_accounts_facebook_section);
        _twitterStatusLayout = (LinearLayout)view.findViewById(R.id.setup_accounts_twitter_section);
        _facebookStatusLayout.setOnClickListener(this);
        _twitterStatusLayout.setOnClickListener(this);

        _facebookDetailsLayout = (RelativeLayout) view.findViewById(R.id.setup_accounts_facebook_details);
        _twitterDetailsLayout = (RelativeLayout) view.findViewById(R.id.setup_accounts_twitter_details);

        _facebookConnectedState = (TextView)view.findViewById(R.id.setup_accounts_facebook_connected_state);
        _twitterConnectedState = (TextView)view.findViewById(R.id.setup_accounts_twitter_connected_state);

        _facebookName = (TextView)view.findViewById(R.id.setup_accounts_facebook_real_name);
        _twitterHandle = (TextView)view.findViewById(R.id.setup_accounts_twitter_handle);

        _facebookLoggedInAs = (TextView)view.findViewById(R.id.setup_accounts_facebook_logged_in_as);
        _twitterLoggedInAs = (TextView)view.findViewById(R.id.setup_accounts_twitter_logged_in_as);

        _facebookImage = (FixedARNetworkImageView)view.findViewById(R.id.setup_accounts_facebook_logo);
        _twitterImage = (FixedARNetworkImageView)view.findViewById(R.id.setup_accounts_twitter_logo);

        //if user is already connected
        if (_accountsManager.isConnected(AccountType.FACEBOOK)) {

            _facebookConnectedState.setText(getResources().getString(R.string.str_facebook_account_connected));
            _facebookImage.setImageUrl(_accountsManager.getProfileImageUrl(AccountType.FACEBOOK), _imageLoader);
            _facebookName.setText(_accountsManager.getRealName(AccountType.FACEBOOK));
            _facebookLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
            _facebookDetailsLayout.setVisibility(View.VISIBLE);
        }

        if (_accountsManager.isConnected(AccountType.TWITTER)) {

            _twitterConnectedState.setText(getResources().getString(R.string.str_twitter_account_connected));
            _twitterImage.setImageUrl(_accountsManager.getProfileImageUrl(AccountType.TWITTER), _imageLoader);
            // The handle is prefixed with "@", so a username of "abc" shows as "@abc".
            _twitterHandle.setText("@" + _accountsManager.getUsername(AccountType.TWITTER));
            _twitterLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
            _twitterDetailsLayout.setVisibility(View.VISIBLE);
        }

        Activity activity = getActivity();
        // The blurred background is set only while attached, and the cast requires the host to be
        // a SetupActivity.
        if (activity != null) {

            _backgroundImageView = (ImageView) view.findViewById(R.id.setup_accounts_background_view);
            _backgroundImageView.setImageBitmap(((SetupActivity) activity).getBlurredBackground());
        }

        // The header text comes from the app info held by DataManager.
        AppInfo appInfo = DataManager.getInstance().getAppInfoData().getAppInfo();

        TextView accountsHeaderText = (TextView)view.findViewById(R.id.setup_accounts_text);
        accountsHeaderText.setText(appInfo.getAccountsHeaderText());
    }

    private void initTabletViews(View view) {

        initPhoneViews(view);
    }

    @Override
    public void onDestroy() {

        // Unregistering before super.onDestroy stops the manager from calling back into this
        // fragment after it is destroyed.
        _accountsManager.removeListener(this);

        super.onDestroy();
    }

    public void setForceUserToConnect(boolean forceConnect) {
        _forceConnect = forceConnect;
    }

    @Override
    public void onClick(View view) {

        // Without an attached activity there is nothing to finish or connect with, so the click is
        // ignored.
        Activity activity = getActivity();
        if (activity != null) {

            if (view.equals(_skipButton)) {
                activity.finish();
            }
            else if (view.equals(_facebookStatusLayout)) {
                // Facebook is connected only when the native app is installed. Otherwise a dialog
                // offers to download it.
                if (!isFacebookAppInstalled()) {
                    showMissingFacebookAppDialog();
                }
                else {
                    _accountsManager.connect(AccountType.FACEBOOK, activity);
                }
            }
            else if (view.equals(_twitterStatusLayout)) {

                _accountsManager.connect(AccountType.TWITTER, activity);
            }
        }
    }

    @Override
    public void onAccountInitialized(AccountType type) {

    }

    /**
     * Called when an account is connected
     *
     * @param type
     */
    @Override
    public void onAccountConnected(AccountType type) {

        // Manager callbacks are ignored once the fragment reports itself detached.
        if (!isDetached()) {

            // For any type other than TWITTER or FACEBOOK the label stays empty, but the host
            // notification, fan update and analytics still happen.
            String analyticsLabel = "";

            switch (type) {

                case TWITTER: {
                    _twitterConnectedState.setText(getResources().getString(R.string.str_twitter_account_connected));
                    _twitterImage.setImageUrl(_accountsManager.getProfileImageUrl(type), _imageLoader);
                    _twitterHandle.setText("@" + _accountsManager.getUsername(type));
                    _twitterLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
                    _twitterDetailsLayout.setVisibility(View.VISIBLE);

                    analyticsLabel = "TWITTER";
                }
                break;


                case FACEBOOK: {
                    _facebookConnectedState.setText(getResources().getString(R.string.str_facebook_account_connected));
                    _facebookImage.setImageUrl(_accountsManager.getProfileImageUrl(type), _imageLoader);
                    _facebookName.setText(_accountsManager.getRealName(type));
                    _facebookLoggedInAs.setText(getResources().getString(R.string.str_logged_in_as));
                    _facebookDetailsLayout.setVisibility(View.VISIBLE);

                    analyticsLabel = "FACEBOOK";
                }
                break;


            }

            ((SetupActivity)getActivity()).onAccountConnected();

            //send fan update
            DataManager.getInstance().postFanUpdate();

            // Two events go out, each with the same account label and fan id.
            AnalyticsManager.getInstance().send("accounts", "account_connected", analyticsLabel, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
            AnalyticsManager.getInstance().send("fan_onboarding", "connect_account", analyticsLabel, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
        }
    }



    /**
     * Called when an account does not connect successfully.
     * @param type
     */
    @Override
    public void onAccountConnectionError(AccountType type) {

        if (!isDetached()) {

            // The section for the failed type is reset to its not-connected look before the error
            // dialog is shown.
            switchOffAccount(type);
            //throw up a common error dialog
            PopupDialogFragment dialogFragment = new PopupDialogFragment();
            //build it and show it
            dialogFragment.build(PopupDialogFragment.TYPE_OK,0,0, R.string.str_uhoh, R.string.popup_account_connect_message);

            // show can throw, for example after the activity has saved its state. The exception is
            // swallowed, so in that case no dialog appears.
            try {
                dialogFragment.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
            }
            catch (Exception e) {
            }
        }
    }

    @Override
    public void onAccountActionExecuted(AccountType type, int action, Bundle data) {

    }

    @Override
    public void onAccountActionFailed(AccountType type, int action, Bundle data) {

    }

    /**
     * Called when an account is disconnected
     *
     * @param type
     */
    @Override
    public void onAccountDisconnected(AccountType type) {

        // A disconnect leaves the account section as it is.
        if (!isDetached()) {

        }
    }

    /**
     * The skip button comes back only when connecting is not forced. The background view is shown
     * here, but hideNavigation leaves it untouched.
     */
    public void showNavigation() {

        if (!_forceConnect) {
            _skipButton.setVisibility(View.VISIBLE);
        }
        _arrowButton.setVisibility(View.VISIBLE);
        _pageIndicator.setVisibility(View.VISIBLE);
        _backgroundImageView.setVisibility(View.VISIBLE);
    }

    public void hideNavigation() {

        _skipButton.setVisibility(View.INVISIBLE);
        _arrowButton.setVisibility(View.INVISIBLE);
        _pageIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * An empty URL clears the network image. The details layout is set to GONE so it takes no
     * space.
     */
    private void switchOffAccount(AccountType type) {

        switch (type) {

            case FACEBOOK: {

                _facebookConnectedState.setText(getResources().getString(R.string.str_connect_facebook_account));
                _facebookImage.setImageUrl("", _imageLoader);
                _facebookName.setText("");
                _facebookLoggedInAs.setText(getResources().getString(R.string.str_not_connected));
                _facebookDetailsLayout.setVisibility(View.GONE);
            }
            break;


            case TWITTER: {

                _twitterConnectedState.setText(getResources().getString(R.string.str_connect_twitter_account));
                _twitterImage.setImageUrl("", _imageLoader);
                _twitterHandle.setText("");
                _twitterLoggedInAs.setText(getResources().getString(R.string.str_not_connected));
                _twitterDetailsLayout.setVisibility(View.GONE);
            }
            break;

        }
    }

    /**
     * The Facebook package is looked up by name. NameNotFoundException means it is not installed.
     */
    private boolean isFacebookAppInstalled() {

        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getApplicationInfo("com.facebook.katana", 0);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    private void showMissingFacebookAppDialog() {

        PopupDialogFragment errorDialog = new PopupDialogFragment();
        // The two button labels are cancel and download. Of the callbacks, the positive one does
        // nothing and the negative one opens the store listing.
        errorDialog.build(PopupDialogFragment.TYPE_CUSTOM, R.string.str_cancel, R.string.str_download,
                R.string.popup_error_title, R.string.popup_missing_facebook_message);

        errorDialog.setCallback(new PopupDialogCallback() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {

                try {
                    // The store app's market scheme is tried first. If no activity handles it, the
                    // web store page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.facebook.katana")));
                }
                catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.facebook.katana")));
                }
            }
        });
        errorDialog.show(getActivity().getSupportFragmentManager(), "");
    }
}
