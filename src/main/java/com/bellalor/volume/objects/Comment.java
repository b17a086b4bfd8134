package com.bellalor.volume.objects;

import org.json.JSONObject;

/**
 * User comment parsed from JSON; the object must not be null.
 */
public class Comment {
    private String _id;
    private String _imageUrl;
    private String _comment;
    private Long _timestamp;
    private String _name;
    private String _locale;

    public String getId() {
        return _id;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public String getComment() {
        return _comment;
    }

    public Long getTimestamp() {
        return _timestamp;
    }

    public String getName() {
        return _name;
    }

    public String getLocale() {
        return _locale;
    }

    public Comment(JSONObject jsonObject) {
        _id = jsonObject.optString("id");
        _imageUrl = jsonObject.optString("image_url");
        _comment = jsonObject.optString("comment");
        String timestamp = jsonObject.optString("timestamp");
        // optString never returns null, so a missing timestamp arrives as "" and falls back
        // to zero.
        if (timestamp != null && !timestamp.isEmpty()) {
            _timestamp = Long.parseLong(timestamp);
        } else {
            _timestamp = 0l;
        }

        _name = jsonObject.optString("name");

        // Locale
        _locale = jsonObject.optString("locale");

        /* Replace special characters with actual characters */
        if (_comment != null) {
            _comment = _comment.replace("&quot;", "\"");
            _comment = _comment.replace("&apos;", "'");
            // Decoding "&amp;" after the quote entities keeps "&amp;quot;" as "&quot;" instead of
            // turning it into a quote mark.
            _comment = _comment.replace("&amp;", "&");
            _comment = _comment.replace("&lt;", "<");
            _comment = _comment.replace("&gt;", ">");
        }
    }
}
