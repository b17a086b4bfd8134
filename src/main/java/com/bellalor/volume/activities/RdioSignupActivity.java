/*
 * Dialog-style prompt shown before Rdio sign-up that sends the user either to the accounts screen
 * or to a browser with the sign-up page, closing itself in both cases. Taps outside are ignored,
 * screen tracking runs from onStart to onStop, and it drops in from the top and leaves with a
 * random drop animation.
 */
package com.bellalor.volume.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.managers.SkinManager;

/**
 * Pop up shown before the user is sent to sign up with Rdio.
 */
public class RdioSignupActivity extends BaseActivity {
    public static final String TAG = RdioSignupActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rdio_signup);
        setFinishOnTouchOutside(false);

        if(getVolumeApplication().isPhone()) {
            // On phones the dialog spans the screen minus four default paddings, e.g. 1080 px
            // minus 4 × 16 px gives 1016 px, while its height wraps the content.
            getWindow().setLayout((int) (VolumeApplication.getScreenWidth() - (getResources().getDimension(R.dimen.default_padding) * 4)), WindowManager.LayoutParams.WRAP_CONTENT);
        }

        setColorFilter(getResources().getDrawable( R.drawable.rdio_titlebar ), SkinManager.getInstance().getTitleBarTextColour());

        overridePendingTransition(R.anim.slide_in_down, 0);
    }

    @Override
    public void onStart() {
        super.onStart();

        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker.getInstance(this).activityStop(this);
    }

    public void launchAccounts() {
        Intent intent = new Intent(this, AccountsActivity.class);
        startActivity(intent);
        // Finishing removes the prompt, so going back from the accounts screen does not return to
        // it.
        finish();
    }

    public void launchSignup() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", "http://click.linksynergy.com/fs-bin/click?id=YOUR_AFFILIATE_ID&offerid=221756.10000023&type=3&subid=0");
        startActivity(intent);
        // The prompt closes here too, after the browser is started.
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, Utilities.getRandomDropAnimation());
    }
}
