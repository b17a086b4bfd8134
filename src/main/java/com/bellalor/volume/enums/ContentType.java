/*
 * Content kinds with integer codes 0 to 3 in declaration order.
 */
package com.bellalor.volume.enums;

public enum ContentType {
    NEWS(0),
    VIDEO(1),
    ALBUM(2),
    EVENT(3);

    private int _type;

    private ContentType(int type){
      _type = type;
    }

    public int getType(){
        return _type;
    }
}
