/*
 * Sends custom events to Google Analytics through the application's EasyTracker and adds session
 * events based on the gap between calls. The first send after construction is preceded by a
 * session start event, and a send coming more than thirty minutes after the previous one is
 * preceded by a session restart event. Every event carries custom dimension 1 set to the current
 * time in whole seconds.
 */
package com.bellalor.volume.analytics;

import static com.bellalor.volume.constants.AnalyticsConstants.ACTION_RESTART;
import static com.bellalor.volume.constants.AnalyticsConstants.ACTION_START;
import static com.bellalor.volume.constants.AnalyticsConstants.CATEGORY_SESSION;
import static com.bellalor.volume.constants.AnalyticsConstants.NO_EXTRA;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.interfaces.AnalyticsConnector;

public class GoogleAnalyticsConnector implements AnalyticsConnector {

    private final static int MILLIS_PER_HALF_HOUR = 30 * 60 * 1000;

    public static final String TAG = "GoogleAnalyticsConnector";

    /**
     * Time of the previous send in milliseconds, or -1 before the first; only send updates it, so
     * the session events do not move it.
     */
    private long _lastTimestamp;

    private Tracker _tracker;

    public GoogleAnalyticsConnector() {
        super();

        _lastTimestamp = -1;

        _tracker = EasyTracker.getInstance(VolumeApplication.APPLICATION);
    }

    @Override
    public void send(String category, String action, String label, int value, int callerID) {
        // Any callerID other than NO_EXTRA (-1) is appended: action "click" with callerID 3 is
        // sent as "click_3".
        if (callerID != NO_EXTRA) {
            action = "" + action + "_" + callerID;
        }

        long timestamp = System.currentTimeMillis();

        if (_lastTimestamp == -1) {
            sendSessionStartEvent(value);
        } else if (_lastTimestamp < timestamp - MILLIS_PER_HALF_HOUR) {
            sendSessionRestartEvent(value);
        }

        _lastTimestamp = timestamp;

        // Unix time in whole seconds, so 1500000000123 ms becomes "1500000000"; it is set on the
        // tracker before sending so the event carries it.
        String cd1Value = "" + (timestamp / 1000);

        _tracker.set(Fields.customDimension(1), cd1Value);

        _tracker.send(MapBuilder.createEvent(category, action, label, (long)value).build());
    }

    /**
     * Session events reuse the value of the event that triggered them, use the fixed label "NA",
     * and go out before that event.
     */
    private void sendSessionStartEvent(int value) {
        String cd1Value = "" + (System.currentTimeMillis() / 1000);

        _tracker.set(Fields.customDimension(1), cd1Value);

        _tracker.send(MapBuilder.createEvent(CATEGORY_SESSION, ACTION_START, "NA", (long)value).build());
    }

    private void sendSessionRestartEvent(int value) {
        String cd1Value = "" + (System.currentTimeMillis() / 1000);

        _tracker.set(Fields.customDimension(1), cd1Value);

        _tracker.send(MapBuilder.createEvent(CATEGORY_SESSION, ACTION_RESTART, "NA", (long)value).build());
    }

}
