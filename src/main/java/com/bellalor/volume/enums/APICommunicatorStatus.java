/*
 * Outcome codes for API calls: UNKNOWN maps to -1, SUCCESS to 0, and the error kinds to 1 through
 * 5.
 */
package com.bellalor.volume.enums;

public enum APICommunicatorStatus {
    UNKNOWN(-1),
    SUCCESS(0),
    UNSUPPORTED_ENCODING_ERROR(1),
    CLIENT_PROTOCOL_ERROR(2),
    IO_ERROR(3),
    UNKNOWN_ERROR(4),
    JSON_PARSE_ERROR(5);

    private int _statusCode;

    private APICommunicatorStatus(int statusCode){
        _statusCode = statusCode;
    }

    /**
     * The code is separate from the ordinal; for example, UNKNOWN has ordinal 0 but returns -1.
     */
    public int getStatusCode(){
        return _statusCode;
    }
}
