/*
 * Content group kinds; BEACON_UNLOCKED is the only constant, and its string matches its name.
 */
package com.bellalor.volume.enums;

public enum ContentGroupType {
    BEACON_UNLOCKED("BEACON_UNLOCKED");

    private String _type;

    private ContentGroupType(String type){
        _type = type;
    }

    public String getType(){
        return _type;
    }
}
