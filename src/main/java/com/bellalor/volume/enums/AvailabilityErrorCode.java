/*
 * Availability failure reasons: BAD_REGION has code 0 and UNKNOWN_ERROR has code 1.
 */
package com.bellalor.volume.enums;

public enum AvailabilityErrorCode {
    BAD_REGION(0),
    UNKNOWN_ERROR(1);

    private int _type;

    private AvailabilityErrorCode(int type){
        _type = type;
    }

    public int getType(){
        return _type;
    }
}
