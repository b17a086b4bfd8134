/*
 * Shows a sign-in web page for an Rdio account and passes its outcome to AccountsManager. init
 * loads the URL from the "url" intent extra into the layout's auth browser fragment. It also skins
 * the window, action bar and now-playing bar from SkinManager. The now-playing bar is shown on
 * resume only while PlayerManager is playing, and the browser's bottom margin follows the bar so
 * it never covers the page. Up and back report the RDIO account with result code -1 and a null
 * verifier, while finish(String) reports RESULT_OK with the verifier.
 */
package com.bellalor.volume.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.enums.AccountType;
import com.bellalor.volume.fragment.BaseFragment;
import com.bellalor.volume.fragment.NowPlayingFragment;
import com.bellalor.volume.fragment.RdioAuthBrowserFragment;
import com.bellalor.volume.interfaces.BrowserFragmentActivity;
import com.bellalor.volume.managers.AccountsManager;
import com.bellalor.volume.managers.PlayerManager;
import com.bellalor.volume.managers.SkinManager;

/*
 * Browser used for the Rdio authorization flow; hands the verifier back to the AccountsManager.
 */
public class RdioAuthBrowserActivity extends BaseActivity implements BrowserFragmentActivity {
    public static final String TAG = RdioAuthBrowserActivity.class.getSimpleName();

    private ActionBar _actionBar;
    private String _url;
    private BaseFragment _contentFragment;
    private PlayerManager _playerManager;
    private NowPlayingFragment _nowPlayingFragment;
    private SkinManager _skinManager;
    private AccountsManager _accountsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run after the layout is set, because it looks up the two fragments the layout
        // declares and reads their views.
        setContentView(R.layout.activity_rdio_auth);

        init();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected void init() {
        _accountsManager = AccountsManager.getInstance();
        _skinManager = SkinManager.getInstance();

        getWindow().setBackgroundDrawable(new ColorDrawable(_skinManager.getBackgroundColor()));

        // Null when the extra is absent; the same value is handed to the browser fragment and
        // returned by getCurrentUrl.
        _url = getIntent().getStringExtra("url");

        _playerManager = PlayerManager.getInstance();
        _contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_auth_browser);
        _nowPlayingFragment = (NowPlayingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_now_playing);
        _nowPlayingFragment.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
        _nowPlayingFragment.setTextColor(_skinManager.getPrimaryFontColor());

        // Starts hidden with no bottom margin on the content; onResume decides again from the
        // player state.
        hideNowPlaying();


        _actionBar = getActionBar();
        _actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        _actionBar.setDisplayHomeAsUpEnabled(true);
        _actionBar.setTitle("");
        _actionBar.setBackgroundDrawable(_skinManager.getTitleBarDrawable());
        setColorFilter(getResources().getDrawable( R.drawable.rdio_titlebar ), _skinManager.getTitleBarTextColour());
        _actionBar.setIcon(R.drawable.rdio_titlebar);

        // Same fragment as _contentFragment, cast to the browser type so the page can be loaded.
        RdioAuthBrowserFragment fragment = (RdioAuthBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_auth_browser);
        fragment.loadUrl(_url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(_playerManager.isPlaying()) {
            showNowPlaying();
        } else {
            hideNowPlaying();
        }
    }

    private void showNowPlaying() {
        // Connects the bar to the player before it becomes visible.
        _nowPlayingFragment.attachToPlayerManager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(_nowPlayingFragment);
        transaction.commit();
        // Lifts the browser view by the bar height, e.g. a 48 px bar gives a 48 px bottom margin,
        // so the two do not overlap; hideNowPlaying sets it back to 0.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _contentFragment.getView().getLayoutParams();
        lp.bottomMargin = (int) getResources().getDimension(R.dimen.now_playing_bar_height);
        _contentFragment.getView().setLayoutParams(lp);
    }

    private void hideNowPlaying() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(_nowPlayingFragment);
        transaction.commit();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) _contentFragment.getView().getLayoutParams();
        lp.bottomMargin = 0;
        _contentFragment.getView().setLayoutParams(lp);
    }

    /**
     * Returns the inverse of isHidden(), so the result is true when the bar is shown.
     */
    public boolean isShowingNowPlaying() {
        return !_nowPlayingFragment.isHidden();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean consumed = false;
        switch(item.getItemId()) {
            case android.R.id.home:
                // Reports to AccountsManager before finishing, so it hears that the flow ended
                // with no verifier.
                _accountsManager.onActivityResult( this, AccountType.RDIO, -1, null );
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        _accountsManager.onActivityResult( this, AccountType.RDIO, -1, null );
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Every exit path, including back through the default onBackPressed, ends here, so the
        // reverse slide always plays.
        super.finish();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //region BrowserFragmentActivity Implementation
    @Override
    public String getCurrentUrl() {
        // Returns the URL the activity was started with, not any page the browser has moved to
        // since.
        return _url;
    }
    //endregion

    public void finish( String verifier ) {
        // Hands the verifier over with RESULT_OK, then closes through the overridden finish so the
        // exit animation plays.
        _accountsManager.onActivityResult( this, AccountType.RDIO, RESULT_OK, verifier );
        finish();
    }
}
