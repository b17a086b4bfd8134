/*
 * Each push kind carries its code as a string of one digit, "1" to "6" in declaration order, not
 * as an int.
 */
package com.bellalor.volume.enums;

/**
 * Types of push notifications.
 */
public enum PushType {
    CONTENT("1"),
    PRIZE("2"),
    FAN_MESSAGE("3"),
    CAMPAIGN_START("4"),
    CAMPAIGN_STOP("5"),
    PURCHASE_OFFER("6");

    private String _type;

    private PushType(String type){
        _type = type;
    }

    /**
     * Returns the digit string; for example, PURCHASE_OFFER gives "6", so comparisons must be made
     * against strings.
     */
    public String getType(){
        return _type;
    }
}
