/*
 * Beacon interaction modes, each with a string returned by getMode; PROXIMITY and ROAMING carry
 * their own names.
 */
package com.bellalor.volume.enums;

public enum BeaconInteractionMode {
    NORMAL("NORMAIL"),
    PROXIMITY("PROXIMITY"),
    ROAMING("ROAMING");

    private String _type;

    private BeaconInteractionMode(String type){
        _type = type;
    }

    public String getMode(){
        return _type;
    }
}
