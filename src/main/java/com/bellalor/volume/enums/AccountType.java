/*
 * Account kinds with integer codes 0 to 4 that follow declaration order.
 */
package com.bellalor.volume.enums;

public enum AccountType {
    FACEBOOK(0),
    TWITTER(1),
    RDIO(2),
    EMAIL(3),
    PHONE(4);

    private int _type;

    private AccountType(int type){
        _type = type;
    }

    public int getType(){
        return _type;
    }
}
