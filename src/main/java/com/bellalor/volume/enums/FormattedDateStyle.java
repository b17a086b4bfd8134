/*
 * Date formatting styles with codes 0 and 1, in declaration order.
 */
package com.bellalor.volume.enums;

public enum FormattedDateStyle {
    MONTH_DAY_YEAR(0),
    NEWS_DETAILS_DATE(1);

    private int _style;

    private FormattedDateStyle(int style){
        _style = style;
    }

    public int getStyle(){
        return _style;
    }
}
