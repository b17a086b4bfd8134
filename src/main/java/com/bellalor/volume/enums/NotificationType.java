/*
 * Notification kinds with integer codes 0 to 7, where MUSIC_ALBUM follows the campaign kinds at 7.
 */
package com.bellalor.volume.enums;

public enum NotificationType {

    NEWS(0),
    VIDEO(1),
    EVENT(2),
    SONG(3),
    CAMPAIGN_START(4),
    CAMPAIGN_STOP(5),
    CAMPAIGN_WIN(6),
    MUSIC_ALBUM(7);

    /**
     * Replaced by the constructor argument, so the default 0 is never what getType returns.
     */
    private int _type = 0;

    private NotificationType(int type){
        _type = type;
    }

    public int getType(){
        return _type;
    }
}
