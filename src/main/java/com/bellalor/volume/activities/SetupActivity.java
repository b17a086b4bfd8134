/*
 * Runs first-use onboarding as a ViewPager of a welcome page, an account connection page and a
 * blank closing page. Settling on that last page or pressing skip ends the activity. The boolean
 * "force" intent extra makes the user connect an account first: skip is hidden, and the blank page
 * is left out until onAccountConnected adds it. The arrow only finishes from the accounts page
 * once AccountsManager reports a connection. onPageSelected and onPageScrolled keep the indicator,
 * skip and arrow buttons and the accounts page's navigation in step with the pager position, and
 * each page view and button press is sent to AnalyticsManager with the fan id.
 */
package com.bellalor.volume.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.volume.accounts.FacebookActivityResult;
import com.bellalor.volume.adapters.SetupPagerAdapter;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.fragment.ErrorMessageFragment;
import com.bellalor.volume.fragment.SetupAccountsFragment;
import com.bellalor.volume.fragment.SetupBlankFragment;
import com.bellalor.volume.fragment.WelcomeFragment;
import com.bellalor.volume.interfaces.ErrorPopupCallback;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.transformers.FadingPageTransformer;
import com.bellalor.volume.widgets.PagerIndicatorGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding pager: a welcome page followed by the account connection page.
 */
public class SetupActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ErrorPopupCallback
{
    public static final String TAG = SetupActivity.class.getSimpleName();

    private WelcomeFragment _welcomeFragment;
    private SetupAccountsFragment _setupAccountsFragment;
    private SetupBlankFragment _setupBlankFragment;

    private ErrorMessageFragment _errorFragment;

    private FadingPageTransformer _pageTransformer;

    private ViewPager _viewPager;
    private PagerIndicatorGroup _pagerIndicator;
    private Button _skipButton;
    private ImageButton _arrowButton;

    private ImageView _backgroundImageView;
    private Bitmap _blurredBackground;

    private boolean _forceAccountConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));

        setContentView(R.layout.activity_setup);

        init();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Records the welcome screen as viewed when the activity opens.
        AnalyticsManager.getInstance().send("fan_onboarding", "view_screen", "welcome", AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
    }

    private void init() {
        // check to see if we are being forced to pick an account
        _forceAccountConnect = getIntent().getBooleanExtra("force", false);

        _errorFragment = (ErrorMessageFragment) getSupportFragmentManager().findFragmentById(R.id.setup_activity_error_fragment);

        _pagerIndicator = (PagerIndicatorGroup) findViewById(R.id.setup_activity_indicator_layout);
        _pagerIndicator.setPaddingWidth((int) getResources().getDimension(R.dimen.default_padding));
        _pagerIndicator.setNumIndicators(3);
        _pagerIndicator.setIndicatorColor(Color.WHITE);
        _pagerIndicator.setFillInactive(true);
        _pagerIndicator.setInactiveColor(Color.GRAY);
        _pagerIndicator.setSelectedIndex(0);
        _pagerIndicator.invalidate();

        _skipButton = (Button) findViewById(R.id.setup_activity_skip_button);
        _arrowButton = (ImageButton) findViewById(R.id.setup_activity_arrow_button);

        if (_forceAccountConnect) {
            _skipButton.setVisibility(View.GONE);
        }

        _skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = "";

                // The listeners read _viewPager only when clicked, after init has assigned it
                // further down; any page but the first is labelled accounts.
                if(_viewPager.getCurrentItem() == 0) {
                    label = "welcome";
                } else {
                    label = "accounts";
                }

                AnalyticsManager.getInstance().send("fan_onboarding", "skip_click", label, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA );
                // Skip closes onboarding at once even with no account connected, which is why
                // force hides it.
                finish();
            }
        });

        _arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String label = "";

                if(_viewPager.getCurrentItem() == 0) {
                    label = "welcome";
                    // on the first setup page, go to the next one first.
                    _viewPager.setCurrentItem(1);
                } else {
                    label = "accounts";
                    // Under force with nothing connected the arrow stays put, and only the
                    // analytics event below is sent.
                    if (!_forceAccountConnect || AccountsManager.getInstance().isAnyConnected()) {
                        finish();
                    }
                }

                AnalyticsManager.getInstance().send("fan_onboarding", "next_click", label, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA );
            }
        });

        // Starts with the error panel hidden.
        closeErrorMessage();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the splash at a quarter of its width and height, e.g. 1080 × 1920 becomes 270 ×
        // 480, so blurring works on a small bitmap.
        options.inSampleSize = 4;
        options.inDither = false;
        options.inPurgeable = true;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
        try
        {
            // If blurring throws, the sharp downsampled bitmap is used instead, so the background
            // is still set.
            _blurredBackground = Utilities.getBlurredBitmap( bitmap, 1.0f, 5 );
        }
        catch( Exception e )
        {
            //use the normal gfx
            _blurredBackground = bitmap;
        }
        _backgroundImageView = (ImageView) findViewById(R.id.setup_activity_background_view);
        _backgroundImageView.setImageBitmap(_blurredBackground);

        _pageTransformer = new FadingPageTransformer();
        // onPageScrolled switches this between 0, with the accounts navigation hidden, and 1, with
        // it shown.
        _pageTransformer.setCurrentAdapterPosition(0);

        _viewPager = (ViewPager) findViewById(R.id.setup_activity_pager);
        _viewPager.setOnPageChangeListener( this );

        List<Fragment> pages = new ArrayList<Fragment>();
        _welcomeFragment = new WelcomeFragment();
        _setupAccountsFragment = new SetupAccountsFragment();
        _setupAccountsFragment.setForceUserToConnect(_forceAccountConnect);
        _setupBlankFragment = new SetupBlankFragment();

        pages.add(_welcomeFragment);
        pages.add(_setupAccountsFragment);
        // Under force the pager starts with two pages; onAccountConnected appends the blank page
        // later.
        if (!_forceAccountConnect) {
            pages.add(_setupBlankFragment);
        }

        SetupPagerAdapter pagerAdapter = new SetupPagerAdapter(getSupportFragmentManager(), pages);
        _viewPager.setAdapter(pagerAdapter);
        _viewPager.setPageTransformer(true, _pageTransformer);
    }

    private void showErrorMessage( String errorMessage ) {
        _errorFragment.setMessageText(errorMessage);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.show(_errorFragment);
        // commitAllowingStateLoss lets this run after the activity state has been saved, at the
        // cost of the change possibly not surviving a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void onAccountConnected(){
        // A count of 3 means the blank page is already present, so a repeat call adds nothing;
        // with two forced pages the blank page is appended and the arrow, hidden by
        // onPageSelected, is shown again.
        if(_viewPager.getAdapter().getCount() != 3 ) {
            ((SetupPagerAdapter) _viewPager.getAdapter()).addFragment( _setupBlankFragment );
            _arrowButton.setVisibility(View.VISIBLE);
        }
    }

    public void closeErrorMessage() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(_errorFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Back does nothing, so onboarding ends only through skip, the arrow or reaching the last
     * page.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Also logs the page as viewed, with labels welcome, accounts and complete for pages 0, 1 and
     * 2.
     */
    public void onPageSelected(int selectedPage) {
        _pagerIndicator.setSelectedIndex(selectedPage);
        String label = "";

        if(selectedPage == 0) {
            if(!_forceAccountConnect) {
                _skipButton.setVisibility(View.VISIBLE);
            }
            _arrowButton.setVisibility(View.VISIBLE);
            _pagerIndicator.setVisibility(View.VISIBLE);
            label = "welcome";
        } else if(selectedPage == 1) {
            // Under force the user cannot skip, and cannot move on with the arrow until an account
            // is connected.
            if (_forceAccountConnect) {
                _skipButton.setVisibility(View.INVISIBLE);
                if (!AccountsManager.getInstance().isAnyConnected()) {
                    _arrowButton.setVisibility(View.INVISIBLE);
                }
            }
            label = "accounts";
        } else if(selectedPage == 2) {
            label = "complete";
        }

        AnalyticsManager.getInstance().send("fan_onboarding", "view_screen", label, AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the pair on screen, so 0 covers all movement between
        // welcome and accounts.
        if( position == 0 ) {
            _setupAccountsFragment.hideNavigation();
            _pageTransformer.setCurrentAdapterPosition(0);
        } else if(position == _viewPager.getAdapter().getCount() - 1) {
            if ( AccountsManager.getInstance().isAnyConnected() || !_forceAccountConnect ) {
                if ( positionOffsetPixels <= 0 ) {
                    finish();
                }
            }
        } else if(position == _viewPager.getAdapter().getCount() - 2) {
            // With three pages, a positive offset means dragging from accounts toward the blank
            // page, so the pager controls hide and the accounts navigation shows; a zero offset
            // means accounts has settled and the controls return.
            if(positionOffsetPixels > 0) {
                _pageTransformer.setCurrentAdapterPosition(1);
                _setupAccountsFragment.showNavigation();
                _arrowButton.setVisibility(View.INVISIBLE);
                _pagerIndicator.setVisibility(View.INVISIBLE);
                _skipButton.setVisibility(View.INVISIBLE);
            } else if(positionOffset <= 0.0f) {
                _arrowButton.setVisibility(View.VISIBLE);
                _pagerIndicator.setVisibility(View.VISIBLE);
                _pageTransformer.setCurrentAdapterPosition(0);
                _setupAccountsFragment.hideNavigation();
                if(!_forceAccountConnect) {
                    _skipButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // Only a result with this request code is wrapped as a Facebook result and passed on;
        // other results are not handled, and super is not called.
        if(requestCode == 64206) {
            FacebookActivityResult result = new FacebookActivityResult(requestCode, resultCode, data);
            AccountsManager.getInstance().onActivityResult(this, AccountType.FACEBOOK, -1, result);
        }
    }

    public Bitmap getBlurredBackground() {
        return _blurredBackground;
    }

    @Override
    public void finish() {
        // Set before super.finish so the screen fades out with no entry animation for the one
        // beneath.
        overridePendingTransition(0, R.anim.fade_out);
        super.finish();
    }
}
