/*
 * Account statuses, each carrying a string equal to its own constant name.
 */
package com.bellalor.volume.enums;

public enum AccountStatus {
    ACTIVE("ACTIVE"),
    INACTIVE("INACTIVE"),
    UNKNOWN("UNKNOWN");

    private String _status;

    private AccountStatus(String status){
        _status = status;
    }

    public String getStatus(){
        return _status;
    }
}
