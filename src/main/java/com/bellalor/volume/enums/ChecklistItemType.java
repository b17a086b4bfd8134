/*
 * Checklist item kinds, each paired with a string equal to its constant name.
 */
package com.bellalor.volume.enums;

public enum ChecklistItemType {
    BEACON_CHECKIN("BEACON_CHECKIN"),
    CUSTOM("CUSTOM");

    private String _type;

    private ChecklistItemType(String type){
        _type = type;
    }

    public String getType(){
        return _type;
    }
}
