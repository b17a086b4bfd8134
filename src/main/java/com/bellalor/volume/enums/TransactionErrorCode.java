/*
 * Transaction error reasons with integer codes 0 to 17 in declaration order. The card-detail
 * errors come first, followed by rate, request, auth and communication failures, and UNKNOWN_ERROR
 * is last at 17.
 */
package com.bellalor.volume.enums;

public enum TransactionErrorCode {
    INCORRECT_NUMBER(0),
    INVALID_NUMBER(1),
    INVALID_EXPIRY_MONTH(2),
    INVALID_EXPIRY_YEAR(3),
    INVALID_CVC(4),
    EXPIRED_CARD(5),
    INCORRECT_CVC(6),
    INCORRECT_ZIP(7),
    CARD_DECLINED(8),
    MISSING(9),
    PROCESSING_ERROR(10),
    RATE_LIMIT(11),
    UNEXPECTED_ERROR(12),
    INVALID_REQUEST(13),
    AUTH_ERROR(14),
    API_COM_ERROR(15),
    STRIPE_ERROR(16),
    UNKNOWN_ERROR(17);

    private int _type;

    private TransactionErrorCode(int type){
        _type = type;
    }

    /**
     * Returns the declared code, which for each of the eighteen constants equals its ordinal; for
     * example, CARD_DECLINED returns 8.
     */
    public int getType(){
        return _type;
    }
}
