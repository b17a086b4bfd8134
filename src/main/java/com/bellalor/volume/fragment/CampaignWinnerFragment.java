/*
 * Shows a won prize and guides the user through claiming it, with optional sharing to Facebook or
 * Twitter. The prize arrives serialized in the host intent; view setup applies skin colours and
 * requests the prize's state from DataManager, and onDataRetrieved picks one of three screens:
 * redemption steps, redemption code, or congratulations. Claiming and sharing need a connected
 * account; without one a connection is started and onAccountConnected resumes the pending step,
 * judging it from which views are visible. Facebook sharing first runs a publish-permission check
 * whose result returns through onAccountActionExecuted.
 */
package com.bellalor.volume.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.accounts.FacebookAccountConnector;
import com.bellalor.volume.activities.CampaignWinnerActivity;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.APICommunicatorStatus;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.enums.DataType;
import com.bellalor.volume.enums.PrizeState;
import com.bellalor.volume.interfaces.AccountConnectionListener;
import com.bellalor.volume.interfaces.DataListener;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.models.CampaignsModel;
import com.bellalor.volume.models.PrizeModel;
import com.bellalor.volume.network.APIRequest;
import com.bellalor.volume.objects.Campaign;
import com.bellalor.volume.objects.Prize;
import com.bellalor.volume.widgets.ProgressAnimation;

import java.util.ArrayList;

public class CampaignWinnerFragment extends BaseFragment implements View.OnClickListener, DataListener, AccountConnectionListener {

    public static final String TAG = "CampaignWinnerFragment";

    private Prize _prize;

    private TextView _titleTextView;
    private TextView _congratulationsTextView;

    private Button _claimItButton;
    private Button _shareOnFacebookButton;
    private Button _shareOnTwitterButton;

    private TextView _prizeText;
    private TextView _redemptionCode;
    private TextView _redemptionCodeHeader;
    private TextView _redemptionInstructions;

    private ImageButton _cancelButton;

    private LinearLayout _rootWinnerLayout;
    private LinearLayout _redemptionLayout;

    private ProgressAnimation _progressAnimation;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The prize travels as a serialized byte array under the "prize" extra; if deserialization
        // throws, the exception is swallowed and _prize stays null.
        byte[] prizeId = activity.getIntent().getByteArrayExtra("prize");
        try {
            _prize = (Prize) Utilities.byteArrayToObject(prizeId);
        } catch (Exception e) {

        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_campaign_winner, container, false);
        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getApplication().isPhone()) {
            initPhoneViews(view);
        } else {
            initTabletViews(view);
        }
        // The account listener is added only after the views exist, because onAccountConnected
        // reads their visibility; onDestroy removes it again.
        AccountsManager.getInstance().addAccountConnectionListener(this);
    }

    private void initPhoneViews(View view) {
        SkinManager skinManager = SkinManager.getInstance();

        _progressAnimation = (ProgressAnimation) view.findViewById(R.id.campaign_winner_progressbar);

        _titleTextView = (TextView) view.findViewById(R.id.campaign_winner_title);
        _rootWinnerLayout = (LinearLayout) view.findViewById(R.id.campaign_winner_root_layout);
        _redemptionLayout = (LinearLayout) view.findViewById(R.id.campaign_winner_redemption_layout);

        _congratulationsTextView = (TextView) view.findViewById(R.id.campaign_winner_congratulations_text);
        _congratulationsTextView.setTextColor(skinManager.getPrimaryFontColor());

        RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.campain_winner_titlebar);

        Drawable drawable = getResources().getDrawable(
                R.drawable.dialog_title_background);
        drawable.setColorFilter(skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        titleBar.setBackgroundDrawable(drawable);

        TextView titleHeader = (TextView) view.findViewById(R.id.campaign_winner_title);
        titleHeader.setTextColor(skinManager.getTitleBarTextColour());

        _prizeText = (TextView) view.findViewById(R.id.campaign_winner_prize_text);
        _prizeText.setText(_prize.getName());
        _prizeText.setTextColor(skinManager.getPrimaryFontColor());

        _redemptionCodeHeader = (TextView) view.findViewById(R.id.campaign_winner_your_code_text);
        _redemptionCode = (TextView) view.findViewById(R.id.campaign_winner_redemption_code);

        _redemptionInstructions = (TextView) view.findViewById(R.id.campaign_winner_redemption_instructions);
        _redemptionInstructions.setTextColor(skinManager.getPrimaryFontColor());

        _cancelButton = (ImageButton) view.findViewById(R.id.campaign_winner_cancel_button);
        _cancelButton.setOnClickListener(this);

        Drawable closeDrawable = getResources().getDrawable(R.drawable.close_campaign_winner);
        setColorFilter(closeDrawable, skinManager.getTitleBarTextColour());
        _cancelButton.setImageDrawable(closeDrawable);

        _claimItButton = (Button) view.findViewById(R.id.campaign_winner_tweet_to_redeem_button);

        // This one tinted drawable instance becomes the background of the claim button and both
        // share buttons, so all three share its tint.
        drawable = getResources().getDrawable(
                R.drawable.rounded_button_background);
        drawable.setColorFilter(skinManager.getTitleBarColour(), PorterDuff.Mode.SRC_ATOP);
        _claimItButton.setBackgroundDrawable(drawable);
        _claimItButton.setTextColor(skinManager.getTitleBarTextColour());
        // The padding values are raw pixels, not scaled for density; horizontal padding is set to
        // zero and only top and bottom get 20.
        _claimItButton.setPadding(0, 20, 0, 20);
        _claimItButton.setOnClickListener(this);


        _shareOnFacebookButton = (Button) view.findViewById(R.id.campaign_winner_share_on_facebook);
        _shareOnTwitterButton = (Button) view.findViewById(R.id.campaign_winner_share_on_twitter);

        _shareOnFacebookButton.setBackgroundDrawable(drawable);
        _shareOnFacebookButton.setPadding(0, 20, 0, 20);
        _shareOnFacebookButton.setTextColor(skinManager.getTitleBarTextColour());

        _shareOnTwitterButton.setBackgroundDrawable(drawable);
        _shareOnTwitterButton.setPadding(0, 20, 0, 20);
        _shareOnTwitterButton.setTextColor(skinManager.getTitleBarTextColour());

        _shareOnFacebookButton.setOnClickListener(this);
        _shareOnTwitterButton.setOnClickListener(this);

        // Runs after the individual colours above, so it overwrites the text colour of every
        // matching direct child with the primary font colour.
        setTextColors();

        // The listener is registered before the request so the result has a receiver; the progress
        // animation stays up until onDataRetrieved finds a prize.
        DataManager.getInstance().registerPrizeStateDataListener(this);

        DataManager.getInstance().requestPrizeStateData(_prize.getId());

    }

    private void initTabletViews(View view) {
        initPhoneViews(view);
    }

    @Override
    public void onDestroy() {
        AccountsManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Only direct children are visited, not nested views. In the root layout Buttons are skipped,
     * because Button extends TextView and they keep the title bar text colour; in the redemption
     * layout every TextView child, Buttons included, gets the primary font colour.
     */
    private void setTextColors() {
        int linearLayoutChildren = _rootWinnerLayout.getChildCount();

        int fontColor = SkinManager.getInstance().getPrimaryFontColor();

        for (int curChild = 0; curChild < linearLayoutChildren; curChild++) {
            View curView = _rootWinnerLayout.getChildAt(curChild);

            if (curView instanceof TextView && !(curView instanceof Button)) {
                ((TextView) _rootWinnerLayout.getChildAt(curChild)).setTextColor(fontColor);
            }
        }

        linearLayoutChildren = _redemptionLayout.getChildCount();

        for (int curChild = 0; curChild < linearLayoutChildren; curChild++) {
            View curView = _redemptionLayout.getChildAt(curChild);

            if (curView instanceof TextView) {
                ((TextView) _redemptionLayout.getChildAt(curChild)).setTextColor(fontColor);
            }
        }
    }

    private void hideProgessAnimation() {
        _progressAnimation.setVisibility(View.GONE);
    }

    public void showRedemptionCode() {

        // The stored instructions carry line breaks as the two characters backslash and n; replace
        // turns each such pair into a real newline, so one stored line with one such pair displays
        // as two lines.
        String redemptionMessage = _prize.getRedemptionInstructionsStep2().replace("\\n", "\n");

        _redemptionInstructions.setText(redemptionMessage);
        _redemptionCode.setText(_prize.getRedemptionCode());

        _titleTextView.setText(getResources().getString(R.string.str_come_get_it));
        _congratulationsTextView.setVisibility(View.GONE);

        // Hiding the root layout while showing the share buttons is what onAccountConnected later
        // uses to recognise this screen: a gone root layout with a visible Twitter button means a
        // connection was made for sharing.
        _rootWinnerLayout.setVisibility(View.GONE);

        _titleTextView.setVisibility(View.VISIBLE);
        _redemptionLayout.setVisibility(View.VISIBLE);
        _prizeText.setVisibility(View.VISIBLE);
        _redemptionInstructions.setVisibility(View.VISIBLE);

        _shareOnFacebookButton.setVisibility(View.VISIBLE);
        _shareOnTwitterButton.setVisibility(View.VISIBLE);

        Campaign curCampaign = getCurrentCampaign();

        if (curCampaign != null) {
            // Analytics is sent against the first campaign in the cached list; it is skipped when
            // no campaign data is loaded. NO_EXTRA is passed as the last argument.
            AnalyticsManager.getInstance().send("campaign", "viewed_redemption_step_2", curCampaign.getId(), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
        }
    }

    /**
     * The step-one screen keeps the root layout visible, which onAccountConnected reads as a claim
     * in progress. The redemption layout and share buttons are not changed here.
     */
    private void showRedemptionSteps() {

        String redemptionMessage = _prize.getRedemptionInstructionsStep1().replace("\\n", "\n");

        _redemptionInstructions.setText(redemptionMessage);

        _titleTextView.setText(getResources().getString(R.string.str_youve_won));
        _congratulationsTextView.setVisibility(View.GONE);

        _titleTextView.setVisibility(View.VISIBLE);
        _redemptionInstructions.setVisibility(View.VISIBLE);

        _prizeText.setVisibility(View.VISIBLE);

        _rootWinnerLayout.setVisibility(View.VISIBLE);

        Campaign curCampaign = getCurrentCampaign();

        if (curCampaign != null) {
            AnalyticsManager.getInstance().send("campaign", "viewed_prize_claim_it", curCampaign.getId(), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
        }
    }

    /**
     * Final screen for a redeemed prize: instructions, prize name and root layout are hidden,
     * while the share buttons keep whatever visibility they had.
     */
    private void showCongradulations() {

        _titleTextView.setText(getResources().getString(R.string.str_enjoy_it));
        _congratulationsTextView.setText(_prize.getCongradulationsMessage());
        _congratulationsTextView.setVisibility(View.VISIBLE);
        _titleTextView.setVisibility(View.VISIBLE);
        _redemptionInstructions.setVisibility(View.GONE);

        _prizeText.setVisibility(View.GONE);

        _rootWinnerLayout.setVisibility(View.GONE);

        Campaign curCampaign = getCurrentCampaign();

        if (curCampaign != null) {
            AnalyticsManager.getInstance().send("campaign", "viewed_congratulations", curCampaign.getId(), AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(_cancelButton)) {
            getActivity().finish();
        } else if (view.equals(_claimItButton)) {
            AccountsManager accountManager = AccountsManager.getInstance();
            // With any account connected, the code shows at once and the server is told the prize
            // is now redeemable; otherwise the who-are-you dialog runs, and the claim resumes in
            // onAccountConnected, which still finds the root layout visible.
            if (accountManager.isAnyConnected()) {
                showRedemptionCode();
                DataManager.getInstance().postPrizeSetRedeemable(_prize.getId());
            } else {
                // Launch who are you dialog
                ((CampaignWinnerActivity) getActivity()).launchWhoAreYouDialog();
            }
        } else if (view.equals(_shareOnFacebookButton)) {

            // A first tap only connects; the share itself continues in onAccountConnected once the
            // connection succeeds.
            if (!AccountsManager.getInstance().isConnected(AccountType.FACEBOOK)) {
                AccountsManager.getInstance().connect(AccountType.FACEBOOK, getActivity());
            } else {
                // ACTION_CHECK_PUBLISH_PERMISSIONS checks the Facebook publish permission; its
                // result returns to onAccountActionExecuted, which opens the compose dialog on success.
                AccountsManager.getInstance().execute(AccountType.FACEBOOK, FacebookAccountConnector.ACTION_CHECK_PUBLISH_PERMISSIONS, null, getActivity());
            }

        } else if (view.equals(_shareOnTwitterButton)) {
            // With Twitter connected the compose dialog opens at once with the prize's tweet text;
            // otherwise composing waits for onAccountConnected.
            if (!AccountsManager.getInstance().isConnected(AccountType.TWITTER)) {
                AccountsManager.getInstance().connect(AccountType.TWITTER, getActivity());
            } else {
                ((CampaignWinnerActivity) getActivity()).launchComposeTweetDialog(_prize.getTweetText());
            }
        }
    }

    @Override
    public void onAccountConnected(AccountType type) {

        // Visible views stand in for the pending step: a visible root layout means the user was
        // claiming, so the prize is marked redeemable and the code shown. Otherwise a visible
        // Twitter button means the code screen is up and the connection was for sharing, which
        // goes on for whichever account type connected. If neither holds, nothing happens.
        if (_rootWinnerLayout.getVisibility() == View.VISIBLE) {
            DataManager.getInstance().postPrizeSetRedeemable(_prize.getId());
            showRedemptionCode();
        } else if (_shareOnTwitterButton.getVisibility() == View.VISIBLE) {
            switch (type) {
                case TWITTER:
                    ((CampaignWinnerActivity) getActivity()).launchComposeTweetDialog(_prize.getTweetText());
                    break;
                case FACEBOOK:
                    AccountsManager.getInstance().execute(AccountType.FACEBOOK, FacebookAccountConnector.ACTION_CHECK_PUBLISH_PERMISSIONS, null, getActivity());
                    break;
            }
        }
    }

    @Override
    public void onAccountDisconnected(AccountType type) {

    }

    @Override
    public void onAccountInitialized(AccountType type) {

    }

    @Override
    public void onAccountConnectionError(AccountType type) {

    }

    @Override
    public void onAccountActionExecuted(AccountType type, int action,
                                        Bundle resultData) {

        // Any Twitter action result is reported as a sent tweet. For Facebook, the permission
        // check opens the compose dialog only when granted, a permission request opens it without
        // reading the result, and a status update shows a confirmation toast. The Facebook post
        // also uses the prize's tweet text.
        switch (type) {
            case TWITTER:
                Toast.makeText(getActivity(), getResources().getString(R.string.str_tweet_sent), Toast.LENGTH_SHORT).show();
                break;
            case FACEBOOK:
                if (action == FacebookAccountConnector.ACTION_CHECK_PUBLISH_PERMISSIONS) {
                    // Missing "success" counts as no permission. resultData must be non-null for
                    // this action.
                    boolean hasPermissions = resultData.getBoolean("success", false);
                    if (!hasPermissions) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.str_invalid_facebook_permissions), Toast.LENGTH_LONG).show();
                    } else {
                        ((CampaignWinnerActivity) getActivity()).launchComposeFacebookDialog(_prize.getTweetText());
                    }
                } else if (action == FacebookAccountConnector.ACTION_REQUEST_PUBLISH_PERMISSIONS) {
                    ((CampaignWinnerActivity) getActivity()).launchComposeFacebookDialog(_prize.getTweetText());
                } else if (action == FacebookAccountConnector.ACTION_UPDATE_STATUS) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.str_status_updated), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onAccountActionFailed(AccountType type, int action,
                                      Bundle resultData) {

    }

    @Override
    public void onDataRetrieved(DataType dataType, APIRequest request, boolean fromCache) {

        if (!this.isAdded())         // Fragment can be detached
            return;

        // The dataType argument is not checked; the prize is always read from DataManager's cached
        // prize model. A missing model or prize falls back to the redemption steps with the
        // progress animation left showing, since it is hidden only after a prize is found.
        PrizeModel prizeStateModel = DataManager.getInstance().getPrizeData();
        if (prizeStateModel == null) {
            showRedemptionSteps();
            return;
        }

        Prize curPrize = prizeStateModel.getPrize();

        if (curPrize == null) {
            showRedemptionSteps();
            return;
        }

        hideProgessAnimation();

        PrizeState prizeState = curPrize.getPrizeState();

        // AWARDED and VIEWED both map to the step-one screen, REDEEMABLE to the code screen and
        // REDEEMED to congratulations.
        switch (prizeState) {
            case AWARDED:
            case VIEWED:
                showRedemptionSteps();
                break;
            case REDEEMABLE:
                showRedemptionCode();
                break;

            case REDEEMED:
                showCongradulations();
                break;
        }
    }

    /**
     * Picks the first campaign in the cached list, not one tied to this prize, and returns null
     * when the model or its list is missing or the list is empty; callers then skip analytics.
     */
    private Campaign getCurrentCampaign() {
        CampaignsModel campaignsModel = DataManager.getInstance().getCampaignsData();
        Campaign curCampaign = null;
        if (campaignsModel != null) {
            ArrayList<Campaign> campaignArrayList = campaignsModel.getCampaignsArrayList();
            if (campaignArrayList != null && campaignArrayList.size() != 0) {
                curCampaign = campaignArrayList.get(0);
            }
        }

        return curCampaign;
    }

    /**
     * Retrieval errors leave the screen as it was set up, with the progress animation still
     * showing.
     */
    @Override
    public void onDataRetrievalError(DataType dataType, APIRequest request, APICommunicatorStatus statusCode) {

    }
}
