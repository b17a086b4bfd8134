/*
 * Prize states as strings that equal the constant names; they use the same five names as
 * GiveawayPrizeState, which uses integer codes instead.
 */
package com.bellalor.volume.enums;

public enum PrizeState {
    AVAILABLE("AVAILABLE"),
    AWARDED("AWARDED"),
    REDEEMABLE("REDEEMABLE"),
    REDEEMED("REDEEMED"),
    VIEWED("VIEWED");

    private String _state;

    private PrizeState(String state){
        _state = state;
    }

    public String getState(){
        return _state;
    }
}
