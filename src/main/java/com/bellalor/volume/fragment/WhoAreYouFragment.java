/*
 * Lets the user connect or disconnect Facebook, Twitter, email and phone accounts through the
 * shared AccountsManager, and shows each account's state on a logo and a button. The fragment
 * registers itself as the manager's connection listener when its view is created and unregisters
 * in onDestroy. A click on a logo or button is mapped to an AccountType and toggles that account,
 * while the manager's callbacks update the labels and images, post a fan update, notify the host
 * activity and log campaign analytics. The _initialized flag is the only state shared between view
 * setup and those callbacks.
 */
package com.bellalor.volume.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.facebook.Session;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.activities.WhoAreYouActivity;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.PopupDialogCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.objects.Campaign;
import com.bellalor.volume.widgets.FixedARNetworkImageView;

import java.util.ArrayList;

/**
 * Serves as both the click listener for its own views and the AccountConnectionListener, so all
 * user input and all manager results arrive at this one object.
 */
public class WhoAreYouFragment extends BaseFragment implements View.OnClickListener,
        AccountConnectionListener {
    public final static String TAG = "WhoAreYouFragment";

    private SkinManager _skinManager;
    private AccountsManager _accountsManager;

    /**
     * Stays false while initPhoneViews replays the accounts that are already connected, so the
     * replay does not post fan updates. It becomes true once setup finishes.
     */
    private boolean _initialized;

    private ImageView _closeButton;

    private ImageView _phoneImage;
    private ImageView _emailImage;
    /**
     * Logos for the two social accounts load a profile image from a URL through _imageLoader once
     * the account connects. The email and phone logos are plain images tinted from the skin.
     */
    private FixedARNetworkImageView _twitterImage;
    private FixedARNetworkImageView _facebookImage;

    private Button _phoneButton;
    private Button _emailButton;
    private Button _twitterButton;
    private Button _facebookButton;


    /**
     * Taken from VolumeApplication in onViewCreated and used only to build _imageLoader.
     */
    private RequestQueue _requestQueue;
    private ImageLoader _imageLoader;


    public WhoAreYouFragment() {
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_whoareyou, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The manager is a singleton, so this registration outlives the view until removeListener
        // runs in onDestroy.
        _accountsManager = AccountsManager.getInstance();
        _accountsManager.addAccountConnectionListener(this);

        _skinManager = SkinManager.getInstance();

        _skinManager.setColorFilter(getResources().getDrawable(R.drawable.close),
                _skinManager.getTitleBarTextColour());

        // The loader is created per view on the app's shared request queue. The bitmap cache
        // behind the loader is a shared instance.
        _requestQueue = VolumeApplication.getRequestQueue();
        // A new loader is built each time the view is created, but it runs on the application-wide
        // queue and the shared bitmap cache, so cached profile images are reused across screens.
        _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(view.getContext()));

        // The tablet path delegates to the phone setup, so both layouts must provide every view id
        // that initPhoneViews looks up.
        if (getApplication().isPhone()) {
            initPhoneViews(view);
        } else {
            initTabletViews(view);
        }
    }

    @Override
    public void onDestroy() {
        _accountsManager.removeListener(this);

        super.onDestroy();
    }

    private void initPhoneViews(View view) {
        RelativeLayout titlebar = (RelativeLayout) view.findViewById(R.id.whoareyou_titlebar);
        Drawable titleBackground = getResources().getDrawable(R.drawable.dialog_title_background);
        // SRC_ATOP paints the skin colour only where the drawable is opaque, so the background
        // keeps its shape and takes the title bar colour.
        titleBackground.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        titlebar.setBackgroundDrawable(titleBackground);

        TextView title = (TextView) view.findViewById(R.id.whoareyou_title);
        title.setTextColor(_skinManager.getButtonTextColour());

        _closeButton = (ImageView) view.findViewById(R.id.whoareyou_close_button);
        _closeButton.setOnClickListener(this);

        // The close icon is tinted with the title bar text colour so it shows against the tinted
        // title bar.
        Drawable closeDrawable = _closeButton.getDrawable();
        closeDrawable.setColorFilter(SkinManager.getInstance().getTitleBarTextColour(), PorterDuff.Mode.SRC_ATOP);
        _closeButton.setImageDrawable(closeDrawable);


        _facebookImage = (FixedARNetworkImageView) view.findViewById(R.id.whoareyou_facebook_logo);
        _twitterImage = (FixedARNetworkImageView) view.findViewById(R.id.whoareyou_twitter_logo);
        _emailImage = (ImageView) view.findViewById(R.id.whoareyou_email_logo);
        _phoneImage = (ImageView) view.findViewById(R.id.whoareyou_phone_logo);

        _facebookButton = (Button) view.findViewById(R.id.whoareyou_facebook_connect);
        _twitterButton = (Button) view.findViewById(R.id.whoareyou_twitter_connect);
        _emailButton = (Button) view.findViewById(R.id.whoareyou_email_connect);
        _phoneButton = (Button) view.findViewById(R.id.whoareyou_phone_connect);

        setButtonStyle(_facebookButton);
        setButtonStyle(_twitterButton);
        setButtonStyle(_emailButton);
        setButtonStyle(_phoneButton);

        // The logo backgrounds and icons swap the title bar's colours: the backgrounds use the
        // title bar text colour, and the icons use the title bar colour.
        int logoBkgColour = _skinManager.getTitleBarTextColour();
       view.findViewById(R.id.whoareyou_phone_logo_bkg).setBackgroundDrawable(new ColorDrawable(logoBkgColour));
       view.findViewById(R.id.whoareyou_email_logo_bkg).setBackgroundDrawable(new ColorDrawable(logoBkgColour));

        int logoColour = _skinManager.getTitleBarColour();
        Drawable emailDrawable = getResources().getDrawable(R.drawable.email_logo);
        Drawable phoneDrawable = getResources().getDrawable(R.drawable.phone_logo);
        phoneDrawable.setColorFilter(logoColour, PorterDuff.Mode.SRC_ATOP);
        emailDrawable.setColorFilter(logoColour, PorterDuff.Mode.SRC_ATOP);
        _phoneImage.setBackgroundDrawable(phoneDrawable);
        _emailImage.setBackgroundDrawable(emailDrawable);

        // Each account registers both its logo and its button, and onClick treats either view as
        // the same target.
        _facebookImage.setOnClickListener(this);
        _facebookButton.setOnClickListener(this);

        _twitterImage.setOnClickListener(this);
        _twitterButton.setOnClickListener(this);

        _emailImage.setOnClickListener(this);
        _emailButton.setOnClickListener(this);

        _phoneImage.setOnClickListener(this);
        _phoneButton.setOnClickListener(this);

        // Replays the current connections so the screen opens showing the right state. Because
        // _initialized is still false here, each replayed call skips postFanUpdate. It still
        // notifies the activity and sends a connect analytics event.
        AccountType[] accountTypes = AccountType.values();
        for (int i = 0; i < accountTypes.length; i++) {
            if (_accountsManager.isConnected(accountTypes[i])) {
                onAccountConnected(accountTypes[i]);
            }
        }

        _initialized = true;

        // The viewed event is sent only when campaign data holds at least one campaign; otherwise
        // nothing is logged.
        Campaign activeCampaign = getCurrentCampaign();
        if (activeCampaign != null) {
            AnalyticsManager.getInstance().send("campaign",
                    "viewed_who_are_you",
                    activeCampaign.getId(),
                    AppSettingsManager.getInstance().getFanId(),
                    AnalyticsConstants.NO_EXTRA);
        }
    }

    /**
     * Tints the button's existing background in place with the title bar colour and sets its text
     * to the button text colour, matching the title text.
     */
    private void setButtonStyle(Button button) {
        Drawable background = button.getBackground();
        background.setColorFilter(_skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        button.setBackgroundDrawable(background);
        button.setTextColor(_skinManager.getButtonTextColour());
    }

    private void initTabletViews(View view) {
        initPhoneViews(view);
    }

    @Override
    public void onClick(View view) {
        // The close button ends the whole host activity, not just this fragment.
        if (view.equals(_closeButton)) {
            getActivity().finish();
        } else {
            // Each logo and button registered in initPhoneViews maps to one of the four account
            // types here.
            AccountType accountType = null;
            if (view.equals(_facebookImage) || view.equals(_facebookButton)) {
                accountType = AccountType.FACEBOOK;
            } else if (view.equals(_twitterImage) || view.equals(_twitterButton)) {
                accountType =  AccountType.TWITTER;
            } else if (view.equals(_emailImage) || view.equals(_emailButton)) {
                accountType =  AccountType.EMAIL;
            } else if (view.equals(_phoneImage) || view.equals(_phoneButton)) {
                accountType = AccountType.PHONE;
            }

            // Acts as a toggle. A connected account is disconnected. Otherwise a connect is
            // started, but Facebook is refused when its native app is missing.
            if (_accountsManager.isConnected(accountType)) {
                _accountsManager.disconnect(accountType);
            } else {
                // Check that Facebook app is installed for Facebook connect
                if (accountType == AccountType.FACEBOOK && !isFacebookAppInstalled()) {
                    showMissingFacebookAppDialog();
                } else {
                    // The connecting label is set before connect is called, so it shows while the
                    // manager works. A later connected, disconnected or error callback replaces
                    // it.
                    showConnecting(accountType);
                    _accountsManager.connect(accountType, getActivity());
                }
            }
        }
    }

    /**
     * Answers by asking the package manager for the app's info, which throws NameNotFoundException
     * when the package is absent. That exception is swallowed, so the method returns false.
     */
    private boolean isFacebookAppInstalled() {
        boolean isInstalled = false;
        try
        {
            getActivity().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            isInstalled = true;

        } catch (PackageManager.NameNotFoundException e)
        {
        }
        return isInstalled;
    }

    private void showMissingFacebookAppDialog()
    {
        PopupDialogFragment alert = new PopupDialogFragment();
        alert.build(PopupDialogFragment.TYPE_CUSTOM, R.string.str_cancel, R.string.str_download, R.string.popup_error_title, R.string.popup_missing_facebook_message);
        // onPositiveClick does nothing; only onNegativeClick leads to the store listing.
        alert.setCallback(new PopupDialogCallback()
        {
            @Override
            public void onPositiveClick()
            {

            }

            @Override
            public void onNegativeClick()
            {
                try {
                    // Tries the store app's market URI first. If no activity can handle it,
                    // ActivityNotFoundException sends the user to the web listing. The second
                    // startActivity has no handler of its own.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.facebook.katana")));
                }
            }
        });

        // Shown with an empty tag.
        alert.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result on to the active Facebook session so that a login started
        // by connect can complete.
        Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Changes only the matching button's label. The logo is left unchanged until a callback
     * arrives.
     */
    private void showConnecting(AccountType type) {
        switch (type) {
            case FACEBOOK:
                _facebookButton.setText(getResources().getString(R.string.str_connecting_facebook));
                break;
            case TWITTER:
                _twitterButton.setText(getResources().getString(R.string.str_connecting_twitter));
                break;
            case EMAIL:
                _emailButton.setText(getResources().getString(R.string.str_connecting_email));
                break;
            case PHONE:
                _phoneButton.setText(getResources().getString(R.string.str_connecting_phone));
                break;
        }

    }

    /*
    AccountConnectionListener
     */

    @Override
    public void onAccountConnected(AccountType type) {
        String analyticsAction = "";

        // Each case sets the connected label, shows the logo for that account and picks the
        // analytics action to send below. For the social accounts, that logo is the profile image
        // whose URL the manager holds.
        switch (type) {
            case FACEBOOK:
                _facebookButton.setText(getResources().getString(R.string.str_facebook_connected));
                _facebookImage.setImageUrl(_accountsManager.getProfileImageUrl(type), _imageLoader);
                analyticsAction = "connect_facebook";
                break;
            case TWITTER:
                _twitterButton.setText(getResources().getString(R.string.str_twitter_connected));
                _twitterImage.setImageUrl(_accountsManager.getProfileImageUrl(type), _imageLoader);
                analyticsAction = "connect_twitter";
                break;
            case EMAIL:
                _emailButton.setText(getResources().getString(R.string.str_email_connected));
                _emailImage.setImageResource(R.drawable.email_logo);
                analyticsAction = "connect_email";
                break;
            case PHONE:
                _phoneButton.setText(getResources().getString(R.string.str_phone_connected));
                _phoneImage.setImageResource(R.drawable.phone_logo);
                analyticsAction = "connect_phone";

                break;
        }

        // Posts a fan update only for connections made after setup, which is why the replay in
        // initPhoneViews does not trigger one.
        if (_initialized) {
            DataManager.getInstance().postFanUpdate();
        }

        // getActivity returns null once the fragment is detached, and a callback from the
        // singleton manager can still arrive then, so the null check is needed. The cast requires
        // the host to be a WhoAreYouActivity.
        WhoAreYouActivity activity = (WhoAreYouActivity) getActivity();
        if (activity != null) {
            activity.onCloseTypeConnected();
        }

        // The event goes to the first campaign found by getCurrentCampaign, with the action chosen
        // above, for example connect_twitter for TWITTER.
        Campaign activeCampaign = getCurrentCampaign();
        if (activeCampaign != null) {
            AnalyticsManager.getInstance().send("campaign",
                    analyticsAction,
                    activeCampaign.getId(),
                    AppSettingsManager.getInstance().getFanId(),
                    AnalyticsConstants.NO_EXTRA);
        }
    }

    @Override
    public void onAccountDisconnected(AccountType type) {
        // Resets the matching label to its connect text and clears the social profile image. The
        // email and phone logos are set back to their default resources.
        switch (type) {
            case FACEBOOK:
                _facebookButton.setText(getResources().getString(R.string.str_connect_facebook));
                _facebookImage.setImageUrl("", _imageLoader);
                break;
            case TWITTER:
                _twitterButton.setText(getResources().getString(R.string.str_connect_twitter));
                _twitterImage.setImageUrl("", _imageLoader);
                break;
            case EMAIL:
                _emailButton.setText(getResources().getString(R.string.str_connect_email));
                _emailImage.setImageResource(R.drawable.email_logo);
                break;
            case PHONE:
                _phoneButton.setText(getResources().getString(R.string.str_connect_phone));
                _phoneImage.setImageResource(R.drawable.phone_logo);
                break;
        }
    }

    @Override
    public void onAccountConnectionError(AccountType type) {
        // A failed connect sets the label back to connect and the social logos back to their
        // bundled drawables. Without this, the connecting text set by showConnecting would stay on
        // the button.
        switch (type) {
            case FACEBOOK:
                _facebookButton.setText(getResources().getString(R.string.str_connect_facebook));
                _facebookImage.setImageDrawable(getResources().getDrawable(R.drawable.facebook_logo));
                break;
            case TWITTER:
                _twitterButton.setText(getResources().getString(R.string.str_connect_twitter));
                _twitterImage.setImageDrawable(getResources().getDrawable(R.drawable.twitter_logo));
                break;
            case EMAIL:
                _emailButton.setText(getResources().getString(R.string.str_connect_email));
                _emailImage.setImageResource(R.drawable.email_logo);
                break;
            case PHONE:
                _phoneButton.setText(getResources().getString(R.string.str_connect_phone));
                _phoneImage.setImageResource(R.drawable.phone_logo);
                break;
        }

        // Built as an OK dialog with no button labels of its own, and with a generic
        // connection-failed message.
        PopupDialogFragment alert = new PopupDialogFragment();
        alert.build(PopupDialogFragment.TYPE_OK, 0, 0, R.string.str_uhoh, R.string.popup_account_connect_message);


        // Errors from showing the dialog are ignored. An error callback can arrive while the
        // fragment is detached, when getActivity is null, and that would otherwise throw.
        try{
            alert.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
        }
        catch (Exception e)
        {

        }
    }

    /**
     * The manager's action and initialization callbacks are not used on this screen and are left
     * empty.
     */
    @Override
    public void onAccountActionExecuted(AccountType type, int actionId, Bundle data) {

    }

    @Override
    public void onAccountActionFailed(AccountType type, int actionId, Bundle data) {

    }

    @Override
    public void onAccountInitialized(AccountType type) {

    }


    /**
     * Returns the first campaign in the data manager's list. It returns null when there is no
     * campaign data or the list is null or empty, and both analytics calls check for that null.
     */
    private Campaign getCurrentCampaign() {
        Campaign result = null;
        CampaignsModel mCampaignsModelData = DataManager.getInstance().getCampaignsData();
        if (mCampaignsModelData != null) {
            ArrayList<Campaign> campaigns = mCampaignsModelData.getCampaignsArrayList();
            if (campaigns != null && campaigns.size() != 0) {
                result = campaigns.get(0);
            }
        }
        return result;
    }
}
