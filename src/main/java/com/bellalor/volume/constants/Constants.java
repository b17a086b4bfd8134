/*
 * Collects the app's fixed values in one place: package and URL strings for the social, music and
 * video services, the string keys used for Bundle extras and for stored settings, layout limits,
 * and cache lifetimes in milliseconds. Nothing here holds state or runs logic; every field is a
 * static final String or primitive set by a constant expression, so Java inlines each value into
 * the classes that read it, and a changed value reaches those callers only when they are
 * recompiled. Lookups match keys as plain strings, so constants that share a value, such as
 * BUNDLE_TAG_FAN_ID and PREFS_APP_SETTINGS_FAN_ID, or the two oauth_verifier names, reach the same
 * entry in the same map.
 */
package com.bellalor.volume.constants;

/**
 * Every member is a static field, so callers never need an instance; with no constructor declared,
 * Java supplies a public no-argument one.
 */
public class Constants
{
    /**
     * An Android application package name, so it has to match the installed app's package
     * character for character.
     */
    public final static String          FACEBOOK_PACKAGE_NAME                   = "com.facebook.katana";

    public final static int             OS_TYPE                                 = 2;

    /**
     * 1.5 MiB worked out is 1.5 × 1024 × 1024 = 1572864 bytes; the L suffix keeps it a long, so it
     * compares directly with long memory figures.
     */
    public final static long            MIN_AVAILABLE_MEMORY_BYTES              = 1572864L; // 1.5 MiB
    /**
     * Fifteen digits split by two spaces into three groups gives 15 + 2 = 17 characters, the
     * longest input this card type can reach.
     */
    public final static int             MAX_LENGTH_CARD_NUMBER_AMEX             = 17;   // 15 digits plus 2 spaces
    /**
     * Sixteen digits split by three spaces into four groups gives 16 + 3 = 19 characters, two more
     * than the fifteen-digit card above.
     */
    public final static int             MAX_LENGTH_CARD_NUMBER_VISA_MASTERCARD  = 19;   // 16 digit plus 3 spaces

    /**
     * The limit is in density-independent pixels, so it must be compared with a screen size
     * converted to dp, not raw pixels; for example, 1200 px at density 2.0 is exactly 600 dp.
     */
    public final static int             MAX_PHONE_SCREEN_DP                     = 600;  // treat all devices below 600 dp as phones

    /**
     * 8 × 1024 = 8192 bytes per read or write chunk.
     */
    public final static int             IO_BUFFER_SIZE                          = 8 * 1024;
    public final static String          PROFILE_ICON_FILENAME                   = "profile.png";

    /**
     * A count of characters, checked against the text length before a post is sent.
     */
    public final static int             MAX_TWEET_LENGTH                        = 140;

    /**
     * A custom-scheme URL rather than a web address. The OAuth 1.0a redirect comes back to it, and
     * TWITTER_OAUTH_VERIFIER names the query parameter that carries the verifier needed to get the
     * access token.
     */
    public final static String          TWITTER_CALLBACK_URL                    = "callback://volume";
    public final static String          TWITTER_OAUTH_VERIFIER                  = "oauth_verifier";

    public final static  String         RDIO_SIGNUP_REDIRECT                    = "http://click.linksynergy.com/fs-bin/click?id=YOUR_AFFILIATE_ID&offerid=221756.10000023&type=3&subid=0";
    /**
     * The three URLs follow the OAuth 1.0a order: get a request token, send the user to authorize
     * it, then trade it together with the oauth_verifier from the RDIO_CALLBACK_URL redirect for
     * an access token.
     */
    public final static  String         RDIO_AUTHORIZE_REDIRECT_URL             = "https://www.rdio.com/oauth/authorize/?mode=redirect";
    public final static String          RDIO_OAUTH_VERIFIER                     = "oauth_verifier";
    public final static String          RDIO_REQUEST_TOKEN_URL                  = "https://api.rdio.com/oauth/request_token";
    public final static String          RDIO_ACCESS_TOKEN_URL                   = "https://api.rdio.com/oauth/access_token";
    public final static String          RDIO_CALLBACK_URL                       = "callback://rdio";

    /**
     * An Intent action string; a receiver or filter matches it only when it is equal in full, case
     * included.
     */
    public final static String          PUSH_OPENED_ACTION                      = "volu.me.push.notification.OPENED";

    /**
     * A String.format template with one %s that takes the video id; calling format with no
     * argument throws MissingFormatArgumentException.
     */
    public static final String          YOUTUBE_VIDEO_URL                       = "http://www.youtube.com/watch?v=%s";

    /**
     * Both values are 128-bit UUIDs in the standard hyphenated 8-4-4-4-12 hex layout, which
     * java.util.UUID.fromString needs; a beacon region built from one matches only beacons that
     * send that exact UUID.
     */
    public static final String          ESTIMOTE_PROXIMITY_UUID                 = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";
    public static final String          EXCLUSIVE_CONTENT_PROXIMITY_UUID        = "0ABA7C8C-03D2-4B5B-9219-3C989D170996";

    // Controller Tags
    public static final String          CONTROLLER_NEWS                         = "news";
    /**
     * All fourteen controller tags, CONTROLLER_NEWS included, have distinct values. Some are short
     * lowercase words and others are class-style names, so a lookup must use the exact value, not
     * a name built from the constant's name.
     */
    public static final String          CONTROLLER_SOCIAL                       = "social";
    public static final String          CONTROLLER_MUSIC                        = "music";
    public static final String          CONTROLLER_VIDEOS                       = "videos";
    public static final String          CONTROLLER_BIO                          = "bio";
    public static final String          CONTROLLER_EVENTS                       = "events";
    public static final String          CONTROLLER_MERCH                        = "merch";
    public static final String          CONTROLLER_ACCOUNTS                     = "accounts";
    public static final String          CONTROLLER_PURCHASE_OFFERS              = "PurchaseOfferViewController";
    public static final String          CONTROLLER_NOTIFICATIONS                = "notifications";
    public static final String          CONTROLLER_USER_MESSAGE                 = "UserMessagesViewController";
    public static final String          CONTROLLER_PRIZES                       = "PrizeViewController";
    public static final String          CONTROLLER_GIVEAWAY_INFO                = "InVenueGiveawayViewController";
    public static final String          CONTROLLER_EXCLUSIVE_CONTENT            = "ExclusiveContentViewController";


    // Bundle tags
    public final static String          BUNDLE_TAG_URL                          = "url";
    /**
     * Bundle keys: a value put under a key must be read back with the same constant and the
     * matching getter type. When the key is absent, getString returns null and getInt returns 0,
     * so a missing extra looks like an empty or zero value.
     */
    public final static String          BUNDLE_TAG_PAGE                         = "page";
    public final static String          BUNDLE_TAG_SCREEN_WIDTH                 = "screen_width";
    public final static String          BUNDLE_TAG_DEVICE_ID                    = "device_id";

    public final static String          BUNDLE_TAG_CONTENT                      = "content";
    public final static String          BUNDLE_TAG_QUERY_PARAMS                 = "query_params";

    /**
     * The status keys (error, error_code, message, success and errors_array) sit side by side in
     * one Bundle, so each needs its own distinct key string.
     */
    public final static String          BUNDLE_TAG_ERROR                        = "error";
    public final static String          BUNDLE_TAG_ERROR_CODE                   = "error_code";
    public final static String          BUNDLE_TAG_MESSAGE                      = "message";
    public final static String          BUNDLE_TAG_OPTIONS                      = "options";
    public final static String          BUNDLE_TAG_SUCCESS                      = "success";
    public static final String          BUNDLE_TAG_ERR_MSG_ARRAY                = "errors_array";
    public final static String          BUNDLE_TAG_NAMES_ARRAY                  = "names_array";
    public final static String          BUNDLE_TAG_CAMPAIGN_ID                  = "campaign_id";

    public final static String          BUNDLE_TAG_FAN_ID                       = "fan_id";
    public final static String          BUNDLE_TAG_MESSENGER                    = "messenger";
    public final static String          BUNDLE_TAG_ICON_ID                      = "icon_id";
    public final static String          BUNDLE_TAG_IN_ANIMATION_ID              = "in_animation_id";
    public final static String          BUNDLE_TAG_OUT_ANIMATION_ID             = "out_animation_id";

    public final static String          BUNDLE_TAG_TYPE                         = "type";
    public final static String          BUNDLE_TAG_HIDE_CONTROLS                = "hide_controls";
    public final static String          BUNDLE_TAG_CLOSE_ON_CONNECT             = "close_on_connect_type";

    public final static String          BUNDLE_TAG_BATTERY_PERCENTAGE           = "battery_percentage";
    public final static String          BUNDLE_TAG_LONGITUDE                    = "longitude";
    public final static String          BUNDLE_TAG_LATITUDE                     = "latitude";
    public final static String          BUNDLE_TAG_COUNTRY_CODE                 = "country_code";
    public final static String          BUNDLE_TAG_LOCALE                       = "locale";
    public final static String          BUNDLE_TAG_POWER_LEVEL                  = "power_level";

    public final static String          BUNDLE_TAG_CALLER_ID                    = "caller_id";
    public final static String          BUNDLE_TAG_CALLER_TYPE                  = "caller_type";
    public final static String          BUNDLE_TAG_NO_SHARE                     = "no_share";
    public final static String          BUNDLE_TAG_FORCE                        = "force";

    public final static String          BUNDLE_TAG_QUANTITY                     = "quantity";
    public final static String          BUNDLE_TAG_ITEM                         = "item";
    public final static String          BUNDLE_TAG_QUANTITY_RESERVED            = "quantity_reserved";
    public final static String          BUNDLE_TAG_QUANTITY_REMAINING           = "quantity_remaining";
    public final static String          BUNDLE_TAG_MAX_QUANTITY_ALLOWED         = "max_quantity_allowed";
    public final static String          BUNDLE_TAG_SHIPPING_ADDRESS             = "shipping_address";
    public static final String          BUNDLE_TAG_PRIZE                        = "prize";

    public final static String          BUNDLE_TAG_ALBUM                        = "album";

    public final static String          BUNDLE_TAG_TEXT                         = "text";

    public final static String          BUNDLE_TAG_SINCE_ID                     = "since_id";
    public final static String          BUNDLE_TAG_MAX_ID                       = "max_id";

    public final static String          BUNDLE_TAG_EXTRA                        = "extra";

    public final static String          BUNDLE_TAG_USER_INITIATED               = "user_initiated";

    public final static String          BUNDLE_TAG_ELAPSED                      = "elapsed";

    public final static String          BUNDLE_TAG_DURATION                     = "duration";

    public final static String          BUNDLE_TAG_TITLE                        = "title";

    public final static String          BUNDLE_TAG_NAME                         = "name";

    public final static String          BUNDLE_TAG_CODE                         = "code";

    public final static String          BUNDLE_TAG_RDIO_KEY                     = "rdio_key";

    public final static String          BUNDLE_TAG_ID                           = "id";

    public final static String          BUNDLE_TAG_CURRENCY                     = "currency";

    /**
     * An amount in the smallest currency unit, such as 1999 for 19.99, which keeps prices as
     * integers; BUNDLE_TAG_PRICE is a separate key, so the two forms never overwrite each other.
     */
    public final static String          BUNDLE_TAG_PRICE_IN_CENTS               = "price_in_cents";

    public final static String          BUNDLE_TAG_PRICE                        = "price";

    public final static String          BUNDLE_TAG_CREDIT_CARD                  = "credit_card";

    /**
     * Uses the same smallest-unit convention as BUNDLE_TAG_PRICE_IN_CENTS, so the two amounts add
     * without any conversion.
     */
    public final static String          BUNDLE_TAG_SHIPPING_IN_CENTS            = "shipping_in_cents";

    public final static String          BUNDLE_TAG_ALERT                        = "alert";


    // Customised Config Keys
    public final static String          PREFS_APP_SETTINGS_BAND_NAME                = "band_name";
    /**
     * Setting keys for the persisted store. Changing any of these values orphans whatever was
     * saved under the old string, and the app then reads the stored setting as absent.
     */
    public final static String          PREFS_APP_SETTINGS_BAND_ID                  = "band_id";
    public final static String          PREFS_APP_SETTINGS_FAN_ID                   = "fan_id";
    public final static String          PREFS_APP_SETTINGS_URBAN_AIRSHIP_APP_KEY    = "urban_airship_app_key";
    public final static String          PREFS_APP_SETTINGS_URBAN_AIRSHIP_APP_SECRET = "urban_airship_app_secret";
    public final static String          PREFS_APP_SETTINGS_UA_AP_ID                 = "ua_ap_id";
    public final static String          PREFS_APP_SETTINGS_PUSH_NOTIFICATION_SENDER = "push_notification_sender";
    public final static String          PREFS_APP_SETTINGS_JSON_MENU                = "menu_json";
    public final static String          PREFS_APP_SETTINGS_WELCOME_DISPLAYED_IDS    = "welcome_displayed_ids";
    public final static String          PREFS_APP_SETTINGS_TWITTER_ACCOUNT          = "twitter_account";
    public final static String          PREFS_APP_SETTINGS_TWITTER_HASH             = "twitter_hash";
    public final static String          PREFS_APP_SETTINGS_FACEBOOK_APP_ID          = "facebook_app_id";
    public final static String          PREFS_APP_SETTINGS_TWITTER_CONSUMER_KEY     = "twitter_consumer_key";
    public final static String          PREFS_APP_SETTINGS_TWITTER_CONSUMER_SECRET  = "twitter_consumer_secret";
    /**
     * The stored key strings are rdio_app_key and rdio_secret_key, not the words in the constant
     * names, so data already saved can be found only through these two values.
     */
    public final static String          PREFS_APP_SETTINGS_RDIO_ACCESS_TOKEN        = "rdio_app_key";
    public final static String          PREFS_APP_SETTINGS_RDIO_ACCESS_TOKEN_SECRET = "rdio_secret_key";
    public final static String          PREFS_APP_SETTINGS_COPYRIGHT_STRING         = "copyright_string";

    /**
     * Keys for the skin colours that are saved alongside the app settings above.
     */
    public final static String          PREFS_SKIN_SETTINGS_BACKGROUND_COLOUR       = "background_colour";
    public final static String          PREFS_SKIN_SETTINGS_PRIMARY_FONT_COLOUR     = "primary_font_colour";
    public final static String          PREFS_SKIN_SETTINGS_TITLE_COLOUR            = "title_colour";
    public final static String          PREFS_SKIN_SETTINGS_TITLE_BAR_COLOUR        = "title_bar_colour";
    public final static String          PREFS_SKIN_SETTINGS_TITLE_BAR_TEXT_COLOUR   = "title_bar_text_colour";
    public final static String          PREFS_SKIN_SETTINGS_MENU_TEXT_COLOUR        = "menu_text_colour";
    public final static String          PREFS_SKIN_SETTINGS_LINK_COLOUR             = "link_colour";
    public final static String          PREFS_SKIN_SETTINGS_GRADIENT_TOP_COLOUR     = "gradient_top_colour";

    public final static String          PREFS_EMAIL_ACCOUNT             = "email_account";
    public final static String          PREFS_EMAIL_NAME                = "email_name";
    public final static String          PREFS_PHONE_NUMBER              = "phone_number";
    public final static String          PREFS_PHONE_NAME                = "phone_name";
    /**
     * The token and its secret are stored under separate keys and are used together to sign
     * requests, so they must be saved and cleared as a pair.
     */
    public final static String          PREFS_TWITTER_OAUTH_TOKEN       = "twitter_oauth_token";
    public final static String          PREFS_TWITTER_OAUTH_TOKEN_SECRET= "twitter_oauth_token_secret";
    public final static String          PREFS_FACEBOOK_USER_ID          = "facebook_user_id";

    /**
     * Keys for flags, one per account type, stored apart from that account's own saved details.
     */
    public final static String          PREFS_ACCOUNTS_FACEBOOK_OPENED  = "facebook_account_opened";
    public final static String          PREFS_ACCOUNTS_TWITTER_OPENED   = "twitter_account_opened";
    public final static String          PREFS_ACCOUNTS_EMAIL_OPENED     = "email_account_opened";
    public final static String          PREFS_ACCOUNTS_PHONE_OPENED     = "phone_account_opened";

    // Cache Lengths in ms
    public static final int             CACHE_LENGTH_DONT_CACHE = 0;
    /**
     * 2 × 60 × 1000 = 120000 ms, or two minutes. CACHE_LENGTH_DONT_CACHE is 0, which gives a
     * lifetime of zero.
     */
    public static final int             CACHE_LENGTH_APP_INFO = 2 * 60 * 1000;
    /**
     * 4 × 60 × 60 × 1000 = 14400000 ms. The product is worked out in int, whose limit of
     * 2147483647 ms is about 24.8 days, so a longer lifetime would overflow unless it is written
     * with a long literal.
     */
    public static final int             CACHE_LENGTH_CONTENT_GROUPS = 4 * 60 * 60 * 1000; // 4 hours
    public static final int             CACHE_LENGTH_NOTIFICATIONS = 4 * 60 * 60 * 1000; // 4 hours
    public static final int             CACHE_LENGTH_NEWS = 2 * 60 * 1000;
    public static final int             CACHE_LENGTH_OFFICIAL_TWEETS = 2 * 60 * 1000;
    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    public static final int             CACHE_LENGTH_SOCIAL = 5 * 60 * 1000;
    public static final int             CACHE_LENGTH_SONGS = 2 * 60 * 1000;
    public static final int             CACHE_LENGTH_ALL_EVENTS = 2 * 60 * 1000;
    public static final int             CACHE_LENGTH_CLOSE_EVENTS = 2 * 60 * 1000;
    public static final int             CACHE_LENGTH_VIDEOS = 2 * 60 * 1000;
    public static final int             CACHE_LENGTH_BAND_INFO = 2 * 60 * 1000;

    /**
     * Taken as width over height, a 1024 px wide pager gives 1024 / 2.048 = 500 px of height.
     */
    public final static float           IMAGE_PAGER_ASPECT_RATIO = 2.048f;
    /**
     * As width over height, a 400 px wide thumbnail gives 400 / 1.8181, about 220 px of height.
     */
    public final static float           VIDEOS_IMAGE_ASPECT_RATIO = 1.8181f;

    /**
     * 2 × 60 × 60 × 1000 = 7200000 ms, well inside the int range, like the cache lengths above.
     */
    public static final int             EVENT_DURATION = 2 * 60 * 60 * 1000; // 2 hours

}
