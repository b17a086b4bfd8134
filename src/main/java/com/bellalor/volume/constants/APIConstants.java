/*
 * Fixed strings shared by the app's server communication: lowercase and PascalCase field keys,
 * bracketed request parameter names, error and push identifiers, and endpoint URL templates.
 * Nothing here holds state or logic, and every member is a public static final String read by
 * name. The URL templates, and the indexed parameter names that carry %d, are filled with
 * String.format, with arguments passed in the order their placeholders appear. Values are matched
 * or sent exactly as written, so when editing, the string value counts, not the constant's name.
 */
package com.bellalor.volume.constants;

/**
 * Holds only constants, with no instance state and no methods, so call sites reference members
 * statically, for example APIConstants.GET_BAND_URL.
 */
public class APIConstants {

    /**
     * These are snake_case keys for setup-screen values. Case and underscores must match exactly,
     * because a key that differs only in case is a different string.
     */
    public static final String MODEL_TAG_FORCE_ACCOUNT_CONNECT = "force_account_connect";
    public static final String MODEL_TAG_SETUP_ACCOUNTS_HEADER_TEXT = "setup_accounts_header_text";
    public static final String MODEL_TAG_SETUP_CONTENT_TEXT = "setup_content_text";
    public static final String MODEL_TAG_SETUP_HEADER_TEXT = "setup_header_text";

    /**
     * Model-level keys are PascalCase names such as AppInfo and Menu, unlike the lowercase field
     * keys further down, so the two groups cannot be used in place of each other.
     */
    public static final String MODEL_TAG_APPINFO = "AppInfo";
    public static final String MODEL_TAG_ANDROIDINFO ="AndroidInfo";
    public static final String MODEL_TAG_NOTIFICATION = "Notification";
    public static final String MODEL_TAG_MENU = "Menu";

    public static final String MODEL_TAG_MESSAGE = "Message";

    /**
     * Songs and Song differ by one letter and are distinct strings. Using the wrong one gives a
     * different key, not a near match.
     */
    public static final String MODEL_TAG_ALBUMS = "Albums";
    public static final String MODEL_TAG_SONGS = "Songs";
    public static final String MODEL_TAG_SONG = "Song";
    public static final String MODEL_TAG_MUSIC_ALBUM = "MusicAlbum";

    public static final String MODEL_TAG_EVENTS = "Events";
    public static final String MODEL_TAG_EVENT = "Event";

    public static final String MODEL_TAG_BAND = "Band";
    public static final String MODEL_TAG_PROMO = "Promo";
    public static final String MODEL_TAG_NEWS = "News";
    public static final String MODEL_TAG_VIDEOS = "Videos";
    public static final String MODEL_TAG_VIDEO = "Video";
    public static final String MODEL_TAG_COMMENT = "Comment";
    public static final String MODEL_TAG_VENUE = "Venue";

    public static final String MODEL_TAG_FAN = "Fan";
    public static final String MODEL_TAG_FAN_PURCHASE_OFFER = "FanPurchaseOffer";
    public static final String MODEL_TAG_PRIZES = "Prizes";
    public static final String MODEL_TAG_PRIZE = "Prize";
    public static final String MODEL_TAG_YOUTUBEACCOUNT = "YoutubeAccount";
    /**
     * Unlike its PascalCase neighbours, this model key is lowercase and must stay lowercase to
     * match.
     */
    public static final String MODEL_TAG_RESULTS = "results";

    public static final String MODEL_TAG_CAMPAIGN = "Campaign";
    public static final String MODEL_TAG_BEACONS = "Beacons";

    /**
     * Purchase-offer keys come in singular and plural forms whose values differ only by a trailing
     * s, for example PurchaseOffer and PurchaseOffers.
     */
    public static final String MODEL_TAG_PURCHASE_OFFER = "PurchaseOffer";
    public static final String MODEL_TAG_PURCHASE_OFFERS = "PurchaseOffers";
    public static final String MODEL_TAG_REGIONS = "Regions";
    public static final String MODEL_TAG_PURCHASE_OFFER_REGION = "PurchaseOfferRegion";
    public static final String MODEL_TAG_PURCHASE_OFFER_IMAGES = "PurchaseOfferImages";
    public static final String MODEL_TAG_PURCHASE_OFFER_BASE_INFOS = "PurchaseOfferBaseInfos";
    public static final String MODEL_TAG_PURCHASE_OFFER_IMAGE = "PurchaseOfferImage";
    public static final String MODEL_TAG_CREDIT_CARD_TYPES = "CreditCardTypes";
    public static final String MODEL_TAG_PURCHASE_OFFER_OPTION_GROUPS = "PurchaseOfferOptionGroups";
    public static final String MODEL_TAG_PURCHASE_OFFER_OPTION_GROUP = "PurchaseOfferOptionGroup";
    public static final String MODEL_TAG_PURCHASE_OFFER_OPTIONS = "PurchaseOfferOptions";
    public static final String MODEL_TAG_PURCHASE_OFFER_OPTION = "PurchaseOfferOption";
    public static final String MODEL_TAG_CHECKLIST_ITEMS = "ChecklistItems";
    public static final String MODEL_TAG_SHIPPING_REGION = "ShippingRegion";
    public static final String MODEL_TAG_SHIPPING_REGIONS = "ShippingRegions";
    public static final String MODEL_TAG_SHIPPING_COUNTRIES = "ShippingCountries";
    public static final String MODEL_TAG_SHIPPING_COUNTRY = "ShippingCountry";

    /**
     * Field keys from here down are lowercase and mostly snake_case, and each value is the exact
     * key text.
     */
    public static final String OBJECT_TAG_NAME = "name";
    public static final String OBJECT_TAG_TITLE = "title";
    public static final String OBJECT_TAG_VIEWS = "views";
    public static final String OBJECT_TAG_COMMENT = "comment";
    public static final String OBJECT_TAG_PROVINCE = "province";
    public static final String OBJECT_TAG_CODE = "code";
    /**
     * id and id_str are distinct keys, so reading one never returns the value stored under the
     * other.
     */
    public static final String OBJECT_TAG_ID = "id";
    public static final String OBJECT_TAG_ID_STR = "id_str";
    public static final String OBJECT_TAG_RDIO_ID = "rdio_id";
    public static final String OBJECT_TAG_VOLUME_URL = "volume_url";
    public static final String OBJECT_TAG_USERNAME = "username";

    public static final String OBJECT_TAG_TIME = "time";
    public static final String OBJECT_TAG_LOCAL_TIME = "time";
    public static final String OBJECT_TAG_VENUE = "venue";
    public static final String OBJECT_TAG_STREET ="street";
    public static final String OBJECT_TAG_CITY ="city";
    public static final String OBJECT_TAG_COUNTRY ="country";
    /**
     * Coordinate keys use the short forms lat and lon. The same short forms appear inside the
     * request names PARAM_FAN_LAT and PARAM_LATITUDE further down.
     */
    public static final String OBJECT_TAG_LAT = "lat";
    public static final String OBJECT_TAG_LON = "lon";
    public static final String OBJECT_TAG_URL = "url";
    /**
     * This value is camelCase while most neighbours are snake_case, so the capital letter has to
     * stay.
     */
    public static final String OBJECT_TAG_IS_FACEBOOK = "isFacebook";
    public static final String OBJECT_TAG_PLAYED = "played";
    public static final String OBJECT_TAG_UNLOCKED = "unlocked";
    public static final String OBJECT_TAG_LOCK_TEXT = "lock_text";

    public static final String OBJECT_TAG_ORDER = "order";
    public static final String OBJECT_TAG_TYPE = "type";

    public static final String OBJECT_TAG_MODIFIED = "modified";
    public static final String OBJECT_TAG_CREATED = "created";

    public static final String OBJECT_TAG_MESSAGE = "message";
    public static final String OBJECT_TAG_DETAILS = "details";

    public static final String OBJECT_TAG_NUM_COMMENTS = "num_comments";

    public static final String OBJECT_TAG_HTML_BODY = "html_body";
    public static final String OBJECT_TAG_BODY = "body";

    public static final String OBJECT_TAG_TIMESTAMP = "timestamp";

    public static final String OBJECT_TAG_TICKET_LINK = "ticket_link";
    public static final String OBJECT_TAG_TICKET_PRICE = "ticket_price";
    public static final String OBJECT_TAG_DESCRIPTION = "description";
    public static final String OBJECT_TAG_DISTANCE = "distance";
    public static final String OBJECT_TAG_NUMDAYS = "numdays";
    public static final String OBJECT_TAG_TBD = "tbd";

    public static final String OBJECT_TAG_RDIO_DURATION = "rdio_duration";

    public static final String OBJECT_TAG_CHECKIN_MESSAGE = "checkin_message";
    public static final String OBJECT_TAG_WELCOME_MESSAGE = "welcome_message";
    public static final String OBJECT_TAG_BEACON_ID = "beacon_id";
    /**
     * The value is pending_broadcast_power even though the constant name says power level. The key
     * spelled in the value is the one that gets matched.
     */
    public static final String OBJECT_TAG_PENDING_POWER_LEVEL = "pending_broadcast_power";
    public static final String OBJECT_TAG_BEACON_NAME = "beacon_name";
    /**
     * minor and major are separate keys, and swapping the two constants would silently swap the
     * values read under them.
     */
    public static final String OBJECT_TAG_MINOR = "minor";
    public static final String OBJECT_TAG_MAJOR = "major";
    public static final String OBJECT_TAG_CAMPAIGN_BEACON_ID = "campaign_beacon_id";
    public static final String OBJECT_TAG_CAMPAIGN_ID = "campaign_id";
    public static final String OBJECT_TAG_REQUIRES_UPDATE = "requires_update";
    public static final String OBJECT_TAG_REQUIRES_MANAGEMENT = "requires_management";

    public static final String OBJECT_TAG_BIO = "bio";
    public static final String OBJECT_TAG_DELETED = "deleted";
    public static final String OBJECT_TAG_FACEBOOK_ID = "facebook_id";
    public static final String OBJECT_TAG_TWITTER_HASH = "twitter_hash";
    public static final String OBJECT_TAG_TWITTER_ACCOUNT = "twitter_account";
    public static final String OBJECT_TAG_PROFILE_IMAGE_URL = "profile_image_url";
    public static final String OBJECT_TAG_DELETED_DATE = "deleted_date";
    public static final String OBJECT_TAG_YOUTUBE_ACCOUNT_ID = "youtube_account_id";
    public static final String OBJECT_TAG_MUSIC_ALBUM_ID = "music_album_id";
    public static final String OBJECT_TAG_NEWS_INGESTION_DATE = "news_ingestion_date";
    public static final String OBJECT_TAG_EVENT_INGESTION_DATE = "event_ingestion_date";
    public static final String OBJECT_TAG_VIDEO_INGESTION_DATE = "video_ingestion_date";
    public static final String OBJECT_TAG_ITUNES_INGESTION_DATE = "itunes_ingestion_date";
    public static final String OBJECT_TAG_7DIGITAL_INGESTION_DATE = "seven_digital_ingestion_date";
    public static final String OBJECT_TAG_PREVIEW_URL = "preview_url";
    /**
     * This value is preview_image_url, while OBJECT_TAG_PREVIEW_IMAGE_URL further down holds
     * previewImageURL. Despite their names, the two constants point at different keys.
     */
    public static final String OBJECT_TAG_PREVIEW_IMAGE = "preview_image_url";
    public static final String OBJECT_TAG_PREVIEW_IMAGE_WIDTH = "preview_image_width";
    public static final String OBJECT_TAG_PREVIEW_IMAGE_HEIGHT = "preview_image_height";
    public static final String OBJECT_TAG_IMAGE_URL = "image_url";
    public static final String OBJECT_TAG_BANDS_IN_TOWN_ENABLED = "bands_in_town_enabled";
    public static final String OBJECT_TAG_BANDS_IN_TOWN_NAME = "bands_in_town_name";
    public static final String OBJECT_TAG_JSON_EVENT_ENABLED = "json_event_enabled";
    public static final String OBJECT_TAG_7DIGITAL_ENABLED = "7digital_enabled";
    public static final String OBJECT_TAG_ITUNES_ENABLED = "itunes_enabled";

    public static final String OBJECT_TAG_CURRENCY = "currency";
    public static final String OBJECT_TAG_ACCOUNT_STATUS = "account_status";
    public static final String OBJECT_TAG_PRIZE_STATE_ID = "prize_state_id";
    public static final String OBJECT_TAG_PRIZE_STATE = "prize_state";
    public static final String OBJECT_TAG_MERCH_URL = "merch_url";
    public static final String OBJECT_TAG_REDEMPTION_INSTRUCTIONS_STEP1 = "redemption_instructions_step1";
    public static final String OBJECT_TAG_REDEMPTION_INSTRUCTIONS_STEP2 = "redemption_instructions_step2";
    public static final String OBJECT_TAG_REDEMPTION_CODE = "redemption_code";
    public static final String OBJECT_TAG_CONGRATULATIONS_MESSAGE = "congratulations_message";
    public static final String OBJECT_TAG_BB_URL = "bb_url";
    public static final String OBJECT_TAG_EXCLUSIVE_CONTENT_GROUP_ID = "exclusive_content_group_id";
    public static final String OBJECT_TAG_APP_DISPLAY_NAME = "app_display_name";
    public static final String OBJECT_TAG_DEFAULT_COUNTRY_CODE = "default_country_code";
    public static final String OBJECT_TAG_CURRENT_STORE_VERSION = "current_store_version";
    public static final String OBJECT_TAG_STORE_URL = "store_url";
    /**
     * These three counters use camelCase values, unlike num_comments above, so num_comments and
     * numAcceptedComments are unrelated strings.
     */
    public static final String OBJECT_TAG_NUM_PENDING_COMMENTS = "numPendingComments";
    public static final String OBJECT_TAG_NUM_ACCEPTED_COMMENTS = "numAcceptedComments";
    public static final String OBJECT_TAG_NUM_VIDEOS = "numVideos";
    public static final String OBJECT_TAG_FACEBOOK_BRAG = "facebook_brag";
    public static final String OBJECT_TAG_HAS_WITH = "has_with";
    public static final String OBJECT_TAG_TWITTER_BRAG = "twitter_brag";
    public static final String OBJECT_TAG_PARSING_PUSH = "parsingpush";
    public static final String OBJECT_TAG_RSS_HASH = "rss_hash";
    public static final String OBJECT_TAG_ALBUM_NAME = "album_name";
    public static final String OBJECT_TAG_TRACK_NUMBER = "track_number";
    public static final String OBJECT_TAG_ALBUM_COVER = "album_cover";
    public static final String OBJECT_TAG_ARTWORK = "artwork";
    public static final String OBJECT_TAG_ALBUM_RELEASE = "album_release";
    public static final String OBJECT_TAG_NUM_TRACKS = "num_tracks";
    public static final String OBJECT_TAG_CREATED_AT = "created_at";
    public static final String OBJECT_TAG_TWEET_TEXT = "tweet_text";
    public static final String OBJECT_TAG_ARTIST_URL = "artist_url";
    public static final String OBJECT_TAG_HAS_PREVIEW_IMAGE = "hasPreviewImage";
    public static final String OBJECT_TAG_PREVIEW_IMAGE_URL = "previewImageURL";
    public static final String OBJECT_TAG_ERROR_CODE = "error_code";

    /**
     * The colour keys spell colour with a u in their values, even though the constant names use
     * COLOR. Any edit must keep the value's spelling.
     */
    public static final String OBJECT_TAG_TITLEBAR_HEADER_COLOR = "titlebar_header_colour";
    public static final String OBJECT_TAG_AVAILABILITY_TEXT = "availability_text";
    public static final String OBJECT_TAG_BACKGROUND_COLOR = "background_colour";
    public static final String OBJECT_TAG_GRADIENT_TOP_COLOR = "gradient_top_colour";
    public static final String OBJECT_TAG_GRADIENT_BOTTOM_COLOR = "gradient_bottom_colour";
    public static final String OBJECT_TAG_HEADER_FONT_COLOR = "header_font_colour";
    public static final String OBJECT_TAG_PRIMARY_FONT_COLOR = "primary_font_colour";
    /**
     * Header and footer each have a creation-time key and an image key. The image constants end in
     * _URL, but their values leave out that suffix, for example menu_header_image.
     */
    public static final String OBJECT_TAG_HEADER_CREATION_TIME = "menu_header_creation_time";
    public static final String OBJECT_TAG_HEADER_IMAGE_URL = "menu_header_image";
    public static final String OBJECT_TAG_FOOTER_CREATION_TIME = "menu_footer_creation_time";
    public static final String OBJECT_TAG_FOOTER_IMAGE_URL = "menu_footer_image";
    public static final String OBJECT_TAG_TITLEBAR_SUBHEADER_COLOR = "titlebar_subheader_colour";
    public static final String OBJECT_TAG_ICON = "icon";
    public static final String OBJECT_TAG_ICON_IMAGE = "icon_image";
    public static final String OBJECT_TAG_LINK_COLOR = "link_colour";
    public static final String OBJECT_TAG_PACKAGE_NAME = "package_name";
    public static final String OBJECT_TAG_INTERACTION_MODE = "interaction_mode";
    public static final String OBJECT_TAG_INSTALL_URL = "install_url";
    public static final String OBJECT_TAG_IMAGE = "image";
    public static final String OBJECT_TAG_SUB_TITLE = "sub_title";
    public static final String OBJECT_TAG_ACCESS_SCREEN_TITLE = "access_screen_title";
    public static final String OBJECT_TAG_POSTCODE_TITLE = "postcode_title";
    public static final String OBJECT_TAG_REGION_TITLE = "region_title";
    public static final String OBJECT_TAG_SOLD_OUT_TEXT = "sold_out_text";
    public static final String OBJECT_TAG_TITLE_COLOR = "title_colour";
    public static final String OBJECT_TAG_SECONDARY_FONT_COLOR = "secondary_font_colour";
    public static final String OBJECT_TAG_ALT_CELL_COLOR = "alt_cell_colour";
    public static final String OBJECT_TAG_TAB_BAR_COLOR = "tab_bar_colour";
    public static final String OBJECT_TAG_BIO_IMAGE = "bio_image";

    public static final String OBJECT_TAG_EXPIRES = "expires";
    public static final String OBJECT_TAG_ABBREVIATION = "abbreviation";
    public static final String OBJECT_TAG_PURCHASE_URL = "purchase_url";
    public static final String OBJECT_TAG_TESTING = "testing";
    public static final String OBJECT_TAG_PARENT_OPTION_ID = "parent_option_id";
    public static final String OBJECT_TAG_SUCCESS = "success";
    public static final String OBJECT_TAG_PURCHASE_OFFER_ID = "purchase_offer_id";
    public static final String OBJECT_TAG_TEXT = "text";
    public static final String OBJECT_TAG_LOCATION = "location";
    public static final String OBJECT_TAG_TAX_PERCENTAGE = "tax_percentage";
    /**
     * The value is the single lowercase word hashola with no underscore, even though the constant
     * name splits it into two words.
     */
    public static final String OBJECT_TAG_HAS_HOLA = "hashola";
    public static final String OBJECT_TAG_YOUTUBE_CODE = "youtube_code";
    public static final String OBJECT_TAG_SONG_ID = "song_id";
    public static final String OBJECT_TAG_SUMMARY = "summary";
    public static final String OBJECT_TAG_LOCALE = "locale";
    public static final String OBJECT_TAG_CONTROLLER = "controller";
    /**
     * Only the key names are stored here, and the values read under them come from the payload at
     * run time.
     */
    public static final String OBJECT_TAG_AIRSHIP_APP_KEY = "airship_app_key";
    public static final String OBJECT_TAG_AIRSHIP_APP_SECRET = "airship_app_secret";
    public static final String OBJECT_TAG_AIRSHIP_MASTER_SECRET = "airship_master_secret";
    public static final String OBJECT_TAG_COPYRIGHT = "copyright";
    public static final String OBJECT_TAG_BAND_ID = "band_id";
    public static final String OBJECT_TAG_FILENAME = "filename";

    /**
     * from_user_id_str repeats the id versus id_str split of the general keys above, as its own
     * separate key.
     */
    public static final String OBJECT_TAG_FROM_USER_NAME = "from_user_name";
    public static final String OBJECT_TAG_FROM_USER_ID_STR = "from_user_id_str";
    public static final String OBJECT_TAG_FROM_USER = "from_user";

    public static final String OBJECT_TAG_COMPANY = "company";


    /**
     * Request parameter names from here down use bracket notation, data[...], with further
     * brackets for nested groups such as data[Comment][comment]. The whole string, brackets
     * included, is the field name that gets sent.
     */
    public static final String PARAM_FAN_FACEBOOK = "data[facebook_handle]";
    public static final String PARAM_BAND_ID = "data[band_id]";
    public static final String PARAM_FAN_TWITTER = "data[twitter_handle]";
    public static final String PARAM_FACEBOOK_REAL_NAME = "data[facebook_real_name]";
    public static final String PARAM_FACEBOOK_ACCESS_TOKEN = "data[facebook_access_token]";
    public static final String PARAM_TWITTER_REAL_NAME = "data[twitter_real_name]";
    public static final String PARAM_TWITTER_USER_ID = "data[twitter_user_id]";
    public static final String PARAM_TWITTER_ACCESS_TOKEN = "data[twitter_access_token]";
    public static final String PARAM_FAN_RDIO = "data[rdio_handle]";
    public static final String PARAM_FAN_EMAIL_ADDRESS = "data[email_address]";
    public static final String PARAM_FAN_PHONE_NUMBER = "data[phone_number]";
    public static final String PARAM_FAN_OS_TYPE = "data[os_type]";
    public static final String PARAM_FAN_OS_VERSION = "data[os_version]";
    public static final String PARAM_FAN_GIVEN_REAL_NAME = "data[given_real_name]";
    public static final String PARAM_FAN_DEVICE_TYPE = "data[device_type]";
    public static final String PARAM_FAN_LAT = "data[lat]";
    public static final String PARAM_FAN_LON = "data[lon]";
    public static final String PARAM_FAN_PUSH_UUID = "data[push_uuid]";
    public static final String PARAM_DEVICE_UUID = "data[device_uuid]";
    /**
     * The comment target depends on which name is sent: event comments use data[Comment][event_id]
     * and news comments use data[Comment][news_id].
     */
    public static final String PARAM_EVENTS_TYPE_ID = "data[Comment][event_id]";
    public static final String PARAM_NEWS_TYPE_ID = "data[Comment][news_id]";
    public static final String PARAM_ID = "data[id]";
    /**
     * Transaction fields nest under PurchaseOfferTransaction, a group separate from the
     * credit-card and shipping groups that follow.
     */
    public static final String PARAM_QUANTITY = "data[PurchaseOfferTransaction][quantity]";
    public static final String PARAM_PURCHASE_OFFER_ID = "data[PurchaseOfferTransaction][purchase_offer_id]";
    /**
     * This is an indexed template: String.format(PARAM_PURCHASE_OFFER_TRANSACTION_OPTION, 0) gives
     * data[PurchaseOfferTransactionSelectedOption][0][purchase_offer_option_id]. Each selected
     * option needs its own index, and %d needs an integer argument, otherwise String.format throws
     * IllegalFormatConversionException.
     */
    public static final String PARAM_PURCHASE_OFFER_TRANSACTION_OPTION = "data[PurchaseOfferTransactionSelectedOption][%d][purchase_offer_option_id]";
    /**
     * The same indexing rule applies: with index 2 the name becomes
     * data[PurchaseOfferOption][2][id]. Reusing an index produces two parameters with the same
     * name.
     */
    public static final String PARAM_PURCHASE_OFFER_OPTION = "data[PurchaseOfferOption][%d][id]";
    /**
     * Card fields share the data[CreditCard] prefix. Expiry month and expiry year are separate
     * names, not one combined field.
     */
    public static final String PARAM_CREDIT_CARD_TYPE_ID = "data[CreditCard][credit_card_type_id]";
    public static final String PARAM_CARD_NUMBER = "data[CreditCard][card_number]";
    public static final String PARAM_SECURITY_CODE = "data[CreditCard][security_code]";
    public static final String PARAM_EXPIRY_MONTH = "data[CreditCard][expiry_month]";
    public static final String PARAM_EXPIRY_YEAR = "data[CreditCard][expiry_year]";

    /**
     * Shipping address fields share the data[ShippingAddress] prefix, and the region goes under
     * region_id.
     */
    public static final String PARAM_SHIPPING_EMAIL = "data[ShippingAddress][email]";
    public static final String PARAM_SHIPPING_POSTCODE = "data[ShippingAddress][postcode]";
    public static final String PARAM_SHIPPING_REGION_ID = "data[ShippingAddress][region_id]";
    public static final String PARAM_SHIPPING_CITY = "data[ShippingAddress][city]";
    public static final String PARAM_SHIPPING_ADDRESS = "data[ShippingAddress][address]";
    public static final String PARAM_SHIPPING_FIRST_NAME = "data[ShippingAddress][first_name]";
    public static final String PARAM_SHIPPING_LAST_NAME = "data[ShippingAddress][last_name]";
    public static final String PARAM_SHIPPING_PHONE_NUMBER = "data[ShippingAddress][phone_number]";

    /**
     * Comment fields nest under data[Comment], so PARAM_NAME here is a comment field, not a
     * general name parameter.
     */
    public static final String PARAM_COMMENT = "data[Comment][comment]";
    public static final String PARAM_NAME = "data[Comment][name]";
    public static final String PARAM_LATITUDE = "data[Comment][lat]";
    public static final String PARAM_LONGITUDE = "data[Comment][lon]";
    /**
     * Comment has two image names, upload and image, and they are different field names.
     */
    public static final String PARAM_IMAGE_BYTES = "data[Comment][upload]";
    public static final String PARAM_IMAGE = "data[Comment][image]";
    /**
     * Battery and broadcast power levels nest under data[Beacon] with no index, so one request
     * carries one set of these values.
     */
    public static final String PARAM_BEACON_BATTERY_LEVEL = "data[Beacon][last_battery_level]";
    public static final String PARAM_BROADCAST_POWER_LEVEL = "data[Beacon][last_broadcast_power]";
    /**
     * Check-in names are indexed like the option names: index 1 gives
     * data[BeaconCheckin][1][beacon_id]. The matching campaign_id name takes the same index so
     * that both values sit in one entry.
     */
    public static final String PARAM_CHECKIN_BEACON_ID = "data[BeaconCheckin][%d][beacon_id]";
    public static final String PARAM_CHECKIN_CAMPAIGN_ID = "data[BeaconCheckin][%d][campaign_id]";
    /**
     * Exclusive check-ins use their own group and their own key, exclusive_beacon_id, so their
     * indexes run separately from the BeaconCheckin entries.
     */
    public static final String PARAM_CHECKIN_EXCLUSIVE_BEACON_ID = "data[ExclusiveBeaconCheckin][%d][exclusive_beacon_id]";
    public static final String PARAM_NAME_ON_CARD = "data[CreditCard][name_on_card]";
    
    /**
     * Save-error identifiers are plain lowercase strings, and comparing them against a value is
     * exact, so case and underscores matter.
     */
    public static final String ADDRESS_SAVE_ERROR = "address_save_error";
    public static final String TRANSACTION_SAVE_ERROR = "transaction_save_error";
    public static final String CARD_SAVE_ERROR = "card_save_error";
    public static final String OPTIONS_SAVE_ERROR = "options_save_error";

    /**
     * These general error identifiers sit together, with unknown_error next to specific codes such
     * as rate_limit and bad_region.
     */
    public static final String AUTH_ERROR = "auth_error";
    public static final String API_COM_ERROR = "api_com_error";
    public static final String PROCESSING_ERROR = "processing_error";
    public static final String RATE_LIMIT = "rate_limit";
    public static final String BAD_REGION = "bad_region";
    public static final String STRIPE_ERROR = "stripe_error";
    public static final String UNKNOWN_ERROR = "unknown_error";

    /**
     * Among the card-error identifiers, invalid_cvc and incorrect_cvc are distinct strings, and so
     * are invalid_number and incorrect_number. Neither pair may be merged.
     */
    public static final String CARD_DECLINED = "card_declined";
    public static final String EXPIRED_CARD = "expired_card";
    public static final String INVALID_CVC = "invalid_cvc";
    public static final String INVALID_EXPIRY_MONTH = "invalid_expiry_month";
    public static final String INVALID_EXPIRY_YEAR = "invalid_expiry_year";
    public static final String INVALID_NUMBER = "invalid_number";
    public static final String INVALID_REQUEST = "invalid_request";
    public static final String INCORRECT_ZIP = "incorrect_zip";
    public static final String MISSING = "missing";
    public static final String INCORRECT_CVC = "incorrect_cvc";
    public static final String INCORRECT_NUMBER = "incorrect_number";

    public static final String BUTTON_TEXT = "bt";

    /**
     * Several push payload keys are a single letter, so a one-character typo gives a different
     * key. alert and notification_group_id are the longer ones.
     */
    public static final String PUSH_ALERT = "alert";
    public static final String PUSH_SOUND = "s";
    public static final String PUSH_TYPE = "t";
    public static final String PUSH_GROUP_ID_NAME = "notification_group_id";
    public static final String PUSH_OPEN_IN_BACKGROUND = "b";
    public static final String PUSH_TYPE_OBJECT_ID = "tid";

    /**
     * This key is a fully qualified dotted name, unlike the short push keys above, and it must
     * match in full.
     */
    public static final String URBAN_AIRSHIP_PUSH_ALERT = "com.urbanairship.push.ALERT";

    /*API URLs*/
    public static final String API_URL = "https://app.service.example/api";
    /**
     * There are two base URLs. Three endpoints below build on MAPI_URL (fan create, fan update and
     * the fan prize lookup), and all the others build on API_URL. Because these are constant
     * expressions, changing a base changes every endpoint built on it.
     */
    public static final String MAPI_URL = "https://app.service.example/mapi";

    /**
     * Templates are filled with String.format in placeholder order. This one has a single %s, so
     * String.format(GET_APP_INFO_URL, "abc") gives API_URL + "/AppInfos/view5/abc/1/android.json".
     * The platform segment is fixed in the path.
     */
    public static final String GET_APP_INFO_URL = API_URL + "/AppInfos/view5/%s/1/android.json";
    /**
     * There are three placeholders: a string, then two integers. With ("abc", 10, 2) the path is
     * /News/index2/abc/html/10/page:2.json. Passing the integers as strings would throw
     * IllegalFormatConversionException.
     */
    public static final String GET_NEWS_URL = API_URL + "/News/index2/%s/html/%d/page:%d.json";
    public static final String GET_ALL_EVENTS_URL = API_URL + "/Events/all/%s/page:%d.json";
    /**
     * The two %f placeholders take floating-point values and, by String.format's default, print
     * six decimals. So ("abc", 43.7, -79.4) gives /Events/close/abc/43.700000/-79.400000.json. An
     * integer argument here would throw.
     */
    public static final String GET_CLOSE_EVENTS_URL = API_URL + "/Events/close/%s/%f/%f.json";
    public static final String GET_BAND_URL = API_URL + "/Bands/view/%s.json";
    public static final String GET_EVENT_COMMENTS_URL = API_URL + "/Comments/index/Event/%s.json";
    public static final String POST_COMMENT_URL = API_URL + "/Comments/add.json";
    public static final String GET_VIDEOS_URL = API_URL + "/Videos/index/%s/page:%d.json";
    public static final String GET_NEWS_COMMENTS_URL = API_URL + "/Comments/index/News/%s.json";
    public static final String GET_CAMPAIGNS_URL = API_URL + "/Campaigns/index/%s.json";
    /**
     * The argument order is int, int, String, String: String.format(GET_OFFERS_URL, 5, 7, "a",
     * "b") gives /PurchaseOffers/view/5/7/a/b.json. The options template on the next line takes
     * the same order.
     */
    public static final String GET_OFFERS_URL = API_URL + "/PurchaseOffers/view/%d/%d/%s/%s.json";
    public static final String GET_OFFER_OPTIONS_URL = API_URL + "/PurchaseOfferOptions/view/%d/%d/%s/%s.json";
    public static final String GET_PRIZE_URL = API_URL + "/Prizes/view/%s/%s.json";
    /**
     * This differs from GET_PRIZE_URL only by a trailing /true segment before .json, and it takes
     * the same two %s arguments.
     */
    public static final String GET_PRIZE_STATE_URL = API_URL + "/Prizes/view/%s/%s/true.json";
    public static final String GET_CONTENT_GROUPS_URL = API_URL + "/ExclusiveContentGroups/list/%d/%d/%s.json";
    public static final String GET_MESSAGE_URL = API_URL + "/Messages/view/%s/%d/android.json";
    public static final String GET_SONGS_URL = API_URL + "/MusicAlbums/index/%s/android/%s.json";
    /**
     * There are five placeholders in the order int, int, String, int, String, with android fixed
     * between the last two. So (1, 2, "x", 3, "y") gives
     * /ExclusiveContent/get/1/2/x/3/android/y.json.
     */
    public static final String GET_CONTENT_GROUP_CONTENT_URL = API_URL + "/ExclusiveContent/get/%d/%d/%s/%d/android/%s.json";
    /**
     * This takes two strings and an integer, with android and CA fixed in the path, so ("a", "b",
     * 4) gives /NotificationGroups/index3/a/b/android/CA/4.json.
     */
    public static final String GET_NOTIFICATIONS_URL = API_URL + "/NotificationGroups/index3/%s/%s/android/CA/%d.json";
    public static final String GET_SOCIAL_URL = API_URL + "/SocialKeywords/index/%s/%d/%d.json";
    /**
     * This one builds on MAPI_URL, not API_URL, so it points at the other base path even though
     * its Prizes segment matches the prize URLs above.
     */
    public static final String GET_PRIZE_FOR_FAN_URL = MAPI_URL + "/Prizes/getForFan/%s/%s.json";
    public static final String GET_OFFICIAL_TWEETS_URL = API_URL + "/Twitters/official/%s/%d/%d.json";
    public static final String GET_CREATE_FAN_URL = MAPI_URL + "/Fans/add.json";
    public static final String POST_FAN_UPDATE_URL = MAPI_URL + "/Fans/update.json";
    /**
     * This takes an int and then two strings, so (5, "a", "b") gives
     * /PurchaseOfferTransactions/checkout/5/a/b.json.
     */
    public static final String POST_PROCESS_TRANSACTION_URL = API_URL + "/PurchaseOfferTransactions/checkout/%d/%s/%s.json";
    /**
     * This constant has no _URL suffix, like the beacon templates below, but it is still a full
     * URL template with two %s placeholders.
     */
    public static final String POST_SET_REDEEMABLE = API_URL + "/Prizes/set/redeemable/%s/%s.json";
    /**
     * Both beacon update templates take two integers, so the arguments must be int or long values.
     * For example, (3, 9) gives /Beacons/updateInformation/3/9.json.
     */
    public static final String POST_BEACON_INFORMATION_UPDATE = API_URL + "/Beacons/updateInformation/%d/%d.json";
    public static final String POST_BEACON_MANAGEMENT_COMPLETE = API_URL + "/Beacons/managementCompleted/%d/%d.json";
    /**
     * This has a single integer placeholder, so 3 gives /BeaconCheckins/add/3.json. The exclusive
     * variant on the next line takes the same kind of argument.
     */
    public static final String POST_BEACON_CHECKIN = API_URL + "/BeaconCheckins/add/%d.json";
    public static final String POST_EXCLUSIVE_BEACON_CHECKIN = API_URL + "/ExclusiveBeaconCheckins/add/%d.json";
    /**
     * %s accepts any object and prints its toString form, so the integer 12 gives
     * /PurchaseOfferOptions/verifyAvailability/12.json, and a string id works the same way.
     */
    public static final String CHECK_OPTION_AVAILABILITY_URL = API_URL + "/PurchaseOfferOptions/verifyAvailability/%s.json";

}
