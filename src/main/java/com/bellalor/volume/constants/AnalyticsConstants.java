/*
 * Holds the strings and integers used as Google Analytics event fields: categories, actions and
 * labels, plus caller IDs that can suffix an action. Values are sent as they stand, so renaming a
 * constant is harmless, while changing its string starts a new, separate entry in reports. Here
 * only GoogleAnalyticsConnector reads them, taking CATEGORY_SESSION, ACTION_START and
 * ACTION_RESTART for its own session events and NO_EXTRA to decide whether to suffix an action.
 */
package com.bellalor.volume.constants;

/**
 * Only static final constants with literal values, which Java inlines into the classes that use
 * them, so a changed value reaches those classes only when they are recompiled.
 */
public class AnalyticsConstants {
    ///////////
    // Google Analytics (Custom Events) Constants
    public static final String CATEGORY_USER_INTERACTION            = "user_interaction";
    /**
     * CATEGORY_ strings fill the category argument of GoogleAnalyticsConnector.send, the coarsest
     * grouping of an event; actions and labels fill the action and label arguments.
     */
    public static final String CATEGORY_SCREEN                      = "screen";
    /**
     * Category of the session events that GoogleAnalyticsConnector sends on its own; events that
     * other callers send with it are mixed into the same session counts.
     */
    public static final String CATEGORY_SESSION                     = "session";
    public static final String CATEGORY_PURCHASE_OFFER              = "purchase_offer";
    public static final String CATEGORY_UPDATE_REQUIRED             = "update_required";
    public static final String CATEGORY_FAN_ONBOARDING             = "fan_onboarding";
    public static final String CATEGORY_PLAYER_EVENT             = "player";
    public static final String CATEGORY_EXCLUSIVE_CONTENT_GROUP             = "exclusive_content_group";
    public static final String CATEGORY_ACCOUNTS             = "accounts";
    // Actions for Categories
    public static final String ACTION_CONNECT_ACCOUNT               = "connect_account";
    public static final String ACTION_ACCOUNT_CONNECTED             = "account_connected";
    public static final String ACTION_ACCOUNT_DISCONNECTED          = "account_disconnected";
    public static final String ACTION_TWITTER                       = "twitter";
    public static final String ACTION_CLICK                         = "click";
    /**
     * Action of the session event sent when more than thirty minutes passed since the previous
     * send, so sends at 10:00 and 10:45 put a restart before the second.
     */
    public static final String ACTION_RESTART                       = "restart";
    public static final String ACTION_SUSPEND                       = "suspend";
    /**
     * Action of the session event sent before the first event after the connector is made, since
     * its last timestamp starts at -1.
     */
    public static final String ACTION_START                         = "start";
    public static final String ACTION_VIEW_DETAILS                  = "view_details";
    public static final String ACTION_VIEW_CUSTOM                   = "view_custom";
    public static final String ACTION_VIEW_EXTERNAL                 = "view_external";
    public static final String ACTION_COMMENT                       = "comment";
    public static final String ACTION_NEWS_CLICK             = "news_click";
    public static final String ACTION_EVENT_CLICK             = "event_click";
    public static final String ACTION_DETAILS_INFO_CLICK             = "details_info_click";
    public static final String ACTION_VIEW_DISPLAYED             = "view_displayed";
    public static final String ACTION_ERROR_DISPLAYED             = "error_displayed";

    // Labels for Actions & Categories
    public static final String LABEL_NEWS                           = "news";
    public static final String LABEL_EVENTS                         = "events";
    public static final String LABEL_EVENTS_NEAR_ME                = "events_near_me";
    public static final String LABEL_EVENTS_ALL_EVENTS          = "events_all_events";
    /**
     * Upper case like LABEL_TWITTER, LABEL_PHONE and LABEL_EMAIL, while most labels here are lower
     * case; the case is part of the value sent.
     */
    public static final String LABEL_FACEBOOK                       = "FACEBOOK";
    public static final String LABEL_TWITTER                        = "TWITTER";

    /**
     * Used as a callerID, any value other than NO_EXTRA is appended to the action, so 0 turns
     * "view" into "view_0".
     */
    public static final int CALLER_ID_BIO                           = 0;
    ///////////
    // Google Analytics (Custom Events) Ends
    ///////////

    public static final int CALLER_ID_ABOUT = -1;

    /**
     * GoogleAnalyticsConnector.send compares callerID with this value and leaves the action
     * unchanged on a match; any other number adds an underscore and the number.
     */
    public static final int NO_EXTRA = -1;

    /**
     * These actions sit outside the grouped section but go into the same action field, so their
     * strings share one namespace with the actions above.
     */
    public static final String ACTION_PROMO_CLICK = "promo_click";

    public static final String ACTION_VIEW = "view";
    public static final String ACTION_VIEW_IMAGE = "view_image";
    public static final String ACTION_VIEW_SCREEN = "view_screen";
    public static final String ACTION_ALBUM_CLICK = "album_click";
    public static final String ACTION_VIDEO_CLICK = "video_click";
    public static final String ACTION_NEXT_CLICK = "next_click";
    public static final String ACTION_SKIP_CLICK = "skip_click";
    public static final String ACTION_COUNTRY_CHANGED = "country_changed";
    public static final String ACTION_BRAGGED = "bragged";
    /**
     * Same string as EVENT_ACTION_CAMPAIGN_PUSH_RECEIVED, so events sent with either constant
     * carry the same action; ACTION_PUSH_OPENED matches EVENT_ACTION_CAMPAIGN_PUSH_OPENED in the
     * same way.
     */
    public static final String ACTION_PUSH_RECEIVED = "push_received";
    public static final String ACTION_PUSH_OPENED = "push_opened";

    // Event Categories
    public static final String EVENT_CATEGORY_CAMPAIGN_EVENT              = "campaign";
    /**
     * The EVENT_ prefix only groups names; these strings go into the same category field as the
     * CATEGORY_ constants.
     */
    public static final String EVENT_CATEGORY_NOTIFICATION                = "notification";

    // Event Actions
    public static final String EVENT_ACTION_CAMPAIGN_PUSH_OPENED   = "push_opened";
    public static final String EVENT_ACTION_CAMPAIGN_PUSH_RECEIVED = "push_received";
    public static final String EVENT_ACTION_VIEWED_CONGRATULATIONS = "viewed_congratulations";
    public static final String EVENT_ACTION_VIEWED_REDEMPTION_STEP2 = "viewed_redemption_step_2";
    /**
     * Each launch check comes as an enabled and a disabled action, so reports can count both
     * outcomes of the same check side by side.
     */
    public static final String EVENT_ACTION_BT_TURNED_ON = "bt_turned_on";
    public static final String EVENT_ACTION_BT_LAUNCH_ENABLED = "bt_launch_check_enabled";
    public static final String EVENT_ACTION_BT_LAUNCH_DISABLED = "bt_launch_check_disabled";
    public static final String EVENT_ACTION_LS_LAUNCH_ENABLED = "ls_launch_check_enabled";
    public static final String EVENT_ACTION_LS_LAUNCH_DISABLED = "ls_launch_check_disabled";
    public static final String EVENT_ACTION_VIEWED_PRIZE_CLAIM_IT = "viewed_prize_claim_it";
    public static final String EVENT_ACTION_PRIZE_PUSH_OPENED = "prize_push_opened";
    /**
     * One action per player control, each ending in "_clicked", except
     * EVENT_ACTION_CONTINUOUS_PLAY, whose string ends in "_next".
     */
    public static final String EVENT_ACTION_PLAY_CLICKED = "play_clicked";
    public static final String EVENT_ACTION_STOP_CLICKED = "stop_clicked";
    public static final String EVENT_ACTION_PAUSE_CLICKED = "pause_clicked";
    public static final String EVENT_ACTION_NEXT_CLICKED = "next_clicked";
    public static final String EVENT_ACTION_PREVIOUS_CLICKED = "previous_clicked";
    public static final String EVENT_ACTION_CONTINUOUS_PLAY = "continuous_play_next";
    public static final String EVENT_ACTION_EVENT_PUSH_OPENED = "event_push_opened";
    public static final String EVENT_ACTION_NEWS_PUSH_OPENED = "news_push_opened";
    public static final String EVENT_ACTION_FAN_MESSAGE_PUSH_OPENED = "fan_message_push_opened";
    public static final String EVENT_ACTION_CONNECT_EMAIL = "connect_email";
    public static final String EVENT_ACTION_CONNECT_PHONE = "connect_phone";
    public static final String EVENT_ACTION_CONNECT_FACEBOOK = "connect_facebook";
    public static final String EVENT_ACTION_CONNECT_TWITTER = "connect_twitter";
    public static final String EVENT_ACTION_VIEWED_PARTICIPATION_STEPS = "viewed_participation_steps";
    public static final String EVENT_ACTION_VIEWED_WHO_ARE_YOU = "viewed_who_are_you";
    public static final String EVENT_ACTION_BRAGGED_ON_FACEBOOK = "bragged_on_facebook";
    public static final String EVENT_ACTION_BRAGGED_ON_TWITTER = "bragged_on_twitter";
    public static final String EVENT_ACTION_SONG_PUSH_OPENED = "song_push_opened";
    public static final String EVENT_ACTION_VIDEO_PUSH_OPENED = "video_push_opened";
    public static final String EVENT_ACTION_OFFER_PUSH_OPENED = "offer_push_opened";
    public static final String EVENT_ACTION_OFFER_PUSH_OPENED_BUTTON = "offer_push_opened_button";

    // Event Labels
    public static final String EVENT_LABEL_CONTENT_COPYRIGHT = "content_copyright";
    public static final String EVENT_LABEL_BUY_MUSIC = "buy_song_button";
    public static final String EVENT_LABEL_BUY_EVENT_TICKETS = "buy_event_tickets_button";
    public static final String EVENT_LABEL_SHARE_EVENTS_BUTTON = "share_events_button";
    public static final String EVENT_LABEL_SHARE_NEWS_BUTTON = "share_news_button";
    /**
     * EVENT_LABEL_EVENTS and EVENT_LABEL_NEWS hold the same strings as LABEL_EVENTS and
     * LABEL_NEWS, so both sets produce identical labels.
     */
    public static final String EVENT_LABEL_EVENTS = "events";
    public static final String EVENT_LABEL_NEWS = "news";
    public static final String EVENT_LABEL_ADDED_TO_CALENDAR = "add_to_calendar_button";
    public static final String EVENT_LABEL_TWEETED = "tweeted";
    public static final String EVENT_LABEL_REPLIED = "replied";
    public static final String EVENT_LABEL_RETWEETED = "retweeted";
    public static final String EVENT_LABEL_TAKE_SELFIE_BUTTON = "take_selfie_button";
    public static final String EVENT_LABEL_VIDEO_LIST_ITEM = "video_list_item";

    /**
     * LABEL_ACCOUNTS shares its string with CATEGORY_ACCOUNTS, which keeps them apart only because
     * label and category are separate fields of an event.
     */
    public static final String LABEL_WELCOME = "welcome";
    public static final String LABEL_VIDEOS = "videos";
    public static final String LABEL_MUSIC = "music";
    public static final String LABEL_NEWS_COMMENTS = "news_comments";
    public static final String LABEL_FAN_MESSAGE = "fan_message";
    public static final String LABEL_ACCOUNTS = "accounts";
    public static final String LABEL_TWITTER_AVATAR = "twitter_avatar";
    public static final String LABEL_MERCH = "merch";
    public static final String LABEL_EVENTS_COMMENTS = "events_comments";
    public static final String LABEL_BIO = "bio";

    public static final String LABEL_ON_TWITTER_PUBLIC = "on_twitter_public";
    public static final String LABEL_ON_TWITTER_OFFICIAL = "on_twitter_official";

    /**
     * Upper case, matching LABEL_FACEBOOK and LABEL_TWITTER rather than the lower-case labels
     * around them.
     */
    public static final String LABEL_PHONE = "PHONE";
    public static final String LABEL_EMAIL = "EMAIL";

    //Purchase Offer
    public static final String LABEL_PURCHASE_OFFER_MAIN = "main";
    public static final String LABEL_PURCHASE_OFFER_PAYMENT_DETAILS = "payment_details";
    /**
     * "completed" differs from LABEL_COMPLETE's "complete", so events using these two constants
     * are reported under separate labels.
     */
    public static final String LABEL_PURCHASE_OFFER_COMPLETED = "completed";
    public static final String LABEL_PURCHASE_OFFER_CONFIRMATION = "confirmation";
    /**
     * The button labels from here down all end in "_button", keeping them apart from the step
     * labels above, which have no suffix.
     */
    public static final String LABEL_DETAILS_BACK_BUTTON = "payment_details_back_button";
    public static final String LABEL_CONFIRMATION_BACK_BUTTON = "confirmation_back_button";
    public static final String LABEL_BILLED_TO_EDIT_BUTTON = "billed_to_edit_button";
    public static final String LABEL_ADDRESS_EDIT_BUTTON = "address_edit_button";
    public static final String LABEL_OPTIONS_EDIT_BUTTON = "options_edit_button";
    public static final String LABEL_QUANTITY_EDIT_BUTTON = "quantity_edit_button";
    public static final String LABEL_COMPLETE = "complete";

}
