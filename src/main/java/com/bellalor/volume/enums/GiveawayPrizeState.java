/*
 * Giveaway prize states coded 1 to 5, so each code is one more than its ordinal; AVAILABLE, for
 * example, has ordinal 0 and code 1.
 */
package com.bellalor.volume.enums;

public enum GiveawayPrizeState {
    AVAILABLE(1),
    AWARDED(2),
    REDEEMABLE(3),
    REDEEMED(4),
    VIEWED(5);

    private int _state;

    private GiveawayPrizeState(int state){
        _state = state;
    }

    public int getState(){
        return _state;
    }
}
