/*
 * Holds the app's skin colours as strings, loaded from a private SharedPreferences file with
 * colour resources as defaults, and parses them into colour ints when a getter is called.
 * setValuesFromAppInfo writes the app info colours into that file and reloads the fields, so later
 * getters see the new values. Title bar and menu drawables are built from drawable resources
 * looked up by name at run time, falling back to a plain colour or null when those resources are
 * absent. The typeface and menu background are cached in the single instance after the first
 * successful load.
 */
package com.bellalor.volume.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.models.AppInfoModel;
import com.bellalor.volume.objects.AppInfo;

/**
 * Manages all aspects of app skin.
 * 
 * <p>
 * Skin colours are stored in shared preferences (populated from app info),
 * with resource defaults. The UI may then access skin-specific colors,
 * drawables and fonts.
 * </p>
 */
public class SkinManager {

    /**
     * TAG used for logs.
     */
    public static final String TAG = "SkinManager";

    /**
     * Name of the preferences file that both loadColoursFromSharedPreferences and
     * setValuesFromAppInfo use.
     */
    public static final String PREFS_NAME = "Vol.meSkinPrefs";

    public void setColorFilter(Drawable drawable, int colour) {
        if (drawable != null) {
            // SRC_ATOP draws the colour only over the drawable's non-transparent pixels, which
            // tints it while keeping its shape; a null drawable is ignored.
            drawable.setColorFilter(colour, _filterMode);
        }
    }

    /**
     * Uses the gradient top colour, not _titleBarColour. White is returned only when the stored
     * string is null. Color.parseColor takes "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for other text, as do the other parsing getters.
     */
    public int getTitleBarColour() {
        if (_gradientTopColour == null) {
            return Color.WHITE;
        } else {
            return Color.parseColor(_gradientTopColour);
        }
    }

    /**
     * Returns the menu text color.
     * 
     * @return
     */
    public int getMenuTextColor() {
        // Comes from the "menu_text_colour" key, which defaults to the primary font colour
        // resource.
        return Color.parseColor(_menuFontColor);
    }

    public Drawable getTitleBarDrawable() {

        // This will create our titlebar using 2 separate images
        // the reason we are doing this is that a titlebar may stretch when
        // presented on a screen wider than the drawable
        VolumeApplication application = VolumeApplication.APPLICATION;
        // getIdentifier resolves the name at run time and returns 0 when no such drawable exists,
        // so the app can ship without these images.
        int patternId = application.getResources().getIdentifier("titlebar_repeat", "drawable",
                application.getPackageName());
        int barId = application.getResources().getIdentifier("titlebar_left", "drawable", application.getPackageName());

        // Both images must exist; if either one is missing, a plain colour is used instead.
        if (patternId != 0 && barId != 0) {

            BitmapDrawable pattern = new BitmapDrawable(BitmapFactory.decodeResource(application.getResources(),
                    patternId));
            // The pattern repeats only along the X axis, which fills any width without stretching
            // the image.
            pattern.setTileModeX(Shader.TileMode.REPEAT);
            pattern.setGravity(Gravity.CENTER | Gravity.FILL);

            BitmapDrawable bar = new BitmapDrawable(BitmapFactory.decodeResource(application.getResources(), barId));
            bar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // Repeating pattern underneath, left image on top
            Drawable[] layers = new Drawable[] { pattern, bar };

            // Layers are drawn in array order, so the repeating pattern sits underneath the left
            // image.
            LayerDrawable titleBarDrawable = new LayerDrawable(layers);

            if (titleBarDrawable != null) {
                return titleBarDrawable;
            }
        }

        // If the titlebar images are not available
        // just replace with a ColorDrawable
        return new ColorDrawable(getTitleBarColour());
    }

    public Drawable getMenuBackgroundDrawable() {

        VolumeApplication application = VolumeApplication.APPLICATION;
        // The drawable is cached after the first successful build. When the resource is missing,
        // null is returned and the lookup runs again on each call.
        if (_menuBackgroundDrawable == null) {
            int backId = application.getResources()
                    .getIdentifier("menu_background", "drawable", application.getPackageName());

            if (backId != 0) {
                BitmapDrawable back = new BitmapDrawable(BitmapFactory.decodeResource(application.getResources(),
                        backId));
                back.setGravity(Gravity.CENTER | Gravity.FILL);
                _menuBackgroundDrawable = back;
            } else {
                return null;
            }
        }

        return _menuBackgroundDrawable;
    }

    public int getTitleBarTextColour() {
        return Color.parseColor(_titleBarTextColour);
    }

    public int getButtonTextColour() {

        // Reads the "title_colour" key; setValuesFromAppInfo writes the same app info title colour
        // to this key and to the title bar text key.
        return Color.parseColor(_titleColour);
    }

    public int getBackgroundColor() {

        return Color.parseColor(_backgroundColour);
    }

    public String getBackgroundColorARGB() {
        // Returns the stored string without parsing it, so no exception is thrown here for
        // unparseable text; the other ARGB getters behave the same way.
        return _backgroundColour;
    }

    public int getPrimaryFontColor() {

        return Color.parseColor(_primaryFontColour);
    }

    public String getPrimaryFontColorARGB() {
        return _primaryFontColour;
    }

    public int getLinkTextColor() {

        return Color.parseColor(_linkColour);
    }

    public String getLinkTextColorARGB() {
        return _linkColour;
    }

    public int getErrorBackgroundColor() {
        // This and the other error and notification colours come only from resources, so
        // setValuesFromAppInfo never changes them.
        return VolumeApplication.APPLICATION.getResources().getColor(R.color.error_fragment_background);
    }

    public int getErrorMessageColor() {
        return VolumeApplication.APPLICATION.getResources().getColor(R.color.error_fragment_text);
    }

    public int getNotificationBackgroundColor() {
        return VolumeApplication.APPLICATION.getResources().getColor(R.color.notification_fragement_background);
    }

    public int getNotificationMessageColor() {
        return VolumeApplication.APPLICATION.getResources().getColor(R.color.notification_fragment_text);
    }

    public int getNotificationBorderColor() {
        return VolumeApplication.APPLICATION.getResources().getColor(R.color.notification_border_color);
    }

    /**
     * Custom typeface loaded from assets, cached after the first load.
     */
    private Typeface _customTypeface;

    /**
     * Once the font loads, later calls return the cached typeface. After a failure null is stored,
     * so each later call tries the asset again.
     */
    public Typeface getCustomTypeFace() {

        if (_customTypeface != null) {
            return _customTypeface;
        }

        try {
            _customTypeface = Typeface.createFromAsset(VolumeApplication.APPLICATION.getAssets(),
                    "fonts/custom.ttf");
        } catch (Exception e) {
            _customTypeface = null;
        }
        return _customTypeface;
    }

    private static SkinManager _instance;

    private Drawable _menuBackgroundDrawable;

    /**
     * The colours are loaded before initialize runs, so every getter has values as soon as
     * getInstance returns.
     */
    private SkinManager() {
        loadColoursFromSharedPreferences();
        initialize();
    }

    /**
     * Each field reads its own key and falls back to the string form of the matching colour
     * resource when that key has never been saved.
     */
    private void loadColoursFromSharedPreferences() {

        Resources appResources = VolumeApplication.APPLICATION.getResources();

        SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(SkinManager.PREFS_NAME,
                Context.MODE_PRIVATE);
        _titleBarColour = settings.getString("title_bar_colour", appResources.getString(R.color.title_bar_colour));
        _titleBarTextColour = settings.getString("title_bar_text_colour",
                appResources.getString(R.color.title_bar_text_colour));
        _titleColour = settings.getString("title_colour", appResources.getString(R.color.title_colour));
        _backgroundColour = settings.getString("background_colour", appResources.getString(R.color.background_colour));
        _primaryFontColour = settings.getString("primary_font_colour",
                appResources.getString(R.color.primary_font_colour));
        _linkColour = settings.getString("link_colour", appResources.getString(R.color.link_colour));
        _gradientTopColour = settings.getString("gradient_top_colour",
                appResources.getString(R.color.gradient_top_colour));
        _menuFontColor = settings.getString("menu_text_colour", appResources.getString(R.color.primary_font_colour));
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static SkinManager getInstance() {
        if (_instance == null) {
            _instance = new SkinManager();
        }

        return _instance;
    }

    public void initialize() {
        VolumeApplication application = VolumeApplication.APPLICATION;
    }

    /**
     * Filter mode used by setColorFilter for every tint.
     */
    private PorterDuff.Mode _filterMode = PorterDuff.Mode.SRC_ATOP;
    private String _titleBarColour;
    private String _titleBarTextColour;
    private String _titleColour;
    private String _primaryFontColour;
    private String _linkColour;
    private String _menuFontColor;
    private String _gradientTopColour;
    private String _backgroundColour;

    /**
     * Eight keys are written from app info: the gradient top colour goes to both the title bar and
     * gradient keys, and the title colour goes to both the title and title bar text keys. Passing
     * null to putString removes a key, so a null from app info makes the next load fall back to
     * the resource default.
     */
    public void setValuesFromAppInfo(AppInfoModel appInfoModel) {
        SharedPreferences settings = VolumeApplication.APPLICATION.getSharedPreferences(SkinManager.PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        AppInfo appInfo = appInfoModel.getAppInfo();
        editor.putString("title_bar_colour", appInfo.getGradientTopColour());
        editor.putString("title_bar_text_colour", appInfo.getTitleColour());
        editor.putString("title_colour", appInfo.getTitleColour());
        editor.putString("background_colour", appInfo.getBackgroundColour());
        editor.putString("primary_font_colour", appInfo.getPrimaryFontColour());
        editor.putString("link_colour", appInfo.getLinkColour());
        editor.putString("gradient_top_colour", appInfo.getGradientTopColour());
        editor.putString("menu_text_colour", appInfo.getHeaderFontColour());

        // The reload must come after commit, because the edits are not visible through the
        // preferences until they are committed.
        editor.commit();

        loadColoursFromSharedPreferences();
    }

}
