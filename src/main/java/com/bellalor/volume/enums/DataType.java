/*
 * Thirty-two data categories with integer codes 0 to 31. Each code equals the constant's position
 * in the list, so the code and the ordinal agree.
 */
package com.bellalor.volume.enums;

/**
 * Types of data to be indexed by the data manager
 */
public enum DataType {

    SOCIAL(0),
    ALL_EVENTS(1),
    NEWS(2),
    SONGS(3),
    VIDEOS(4),
    APP_INFO(5),
    BAND(6),
    NEWS_COMMENTS(7),
    EVENTS_COMMENTS(8),
    OFFICIAL_TWEETS(9),
    CLOSE_EVENTS(10),
    NOTIFICATIONS(11),
    COMMENT(12),
    FAN_UPDATE(13),
    CAMPAIGNS(14),
    BEACON_CHECKIN(15),
    PRIZE(16),
    PRIZE_SET_REDEEMABLE(17),
    PRIZE_STATE(18),
    MESSAGE(19),
    BEACON_INFO_UPDATE(20),
    BEACON_MANAGE_COMPLETE(21),
    BEACON_PROXIMITY_UPDATE(22),
    PURCHASE_OFFERS(23),
    PURCHASE_OFFER_OPTIONS(24),
    PROCESS_TRANSACTION(25),
    VERIFY_OPTION_AVAILABILITY(26),
    FAN_CREATE(27),
    PRIZE_FOR_FAN(28),
    CONTENT_GROUPS(29),
    CONTENT_GROUP_CONTENT(30),
    EXCLUSIVE_BEACON_CHECKIN(31);

    /**
     * The 0 default is replaced in the constructor, so getType returns the code from each
     * constant's declaration; for example, CAMPAIGNS returns 14.
     */
    private int _type = 0;

    private DataType(int type){
      _type = type;
    }

    public int getType(){
        return _type;
    }
}
