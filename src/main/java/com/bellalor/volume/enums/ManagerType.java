/*
 * Manager kinds with codes 0 to 5 in declaration order.
 */
package com.bellalor.volume.enums;

public enum ManagerType {
    ACCOUNTS_MANAGER(0),
    APP_SETTINGS_MANAGER(1),
    DATA_MANAGER(2),
    PLAYER_MANAGER(3),
    SKIN_MANAGER(4),
    ASSET_MANAGER(5);

    /**
     * The initial 0 is overwritten for every constant by the constructor.
     */
    private int  _type = 0;

    private ManagerType(int type){
       _type = type;
    }

    public int getType(){
        return _type;
    }

}
