package com.bellalor.volume.enums;

/**
 * RequestType Enumerator to denote if a request is a:
 *
 *   - INITIAL: Initial request for data
 *   - REFRESH: Data refresh request (grabbing new or updated data)
 *   - MORE: Additional data requested beyond what InitialContent fires down
 */
public enum  RequestType {
    /**
     * The codes are 0 to 2 and equal the ordinals, so they follow the same order as the list
     * documented above.
     */
    INITIAL(0),
    REFRESH(1),
    MORE(2);

    private int _type;

    private RequestType(int type){
        _type = type;
    }

    public int getType(){
        return _type;
    }
}
