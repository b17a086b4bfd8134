/*
 * Dynamic asset kinds; MenuHeaderImage and MenuFooterImage tag their listener callbacks with
 * MENU_HEADER (0) and MENU_FOOTER (1).
 */
package com.bellalor.volume.enums;

public enum DynamicAssetType {

    MENU_HEADER(0),
    MENU_FOOTER(1);

    private int _type;

    private DynamicAssetType(int type){
        _type = type;
    }

    public int getType(){
        return _type;
    }
}
