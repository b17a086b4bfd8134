package com.bellalor.volume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;

/** The way to the music section, and what the player shows. */
final class MusicScreens {
    private final Phone _phone;

    MusicScreens(Phone phone) {
        _phone = phone;
    }

    /** The music section from the drawer of a phone past the first-run screens. */
    Phone openMusic() {
        _phone.drawer();
        _phone.tap("Music");
        return _phone;
    }

    /** The text of the view with this id on the screen on top, or null when it is not shown. */
    String shown(int id) {
        // Null when the id is missing or the view is hidden; the cast assumes a TextView.
        View view = _phone.top().findViewById(id);
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Passes once the elapsed text changes within 5 s. The text must be shown at the start, as the
     * wait calls equals on it.
     */
    void assertAdvances() {
        String elapsed = shown(R.id.header_album_elapsed);
        assertTrue(elapsed, _phone.waitFor(() -> !elapsed.equals(shown(R.id.header_album_elapsed)), 5000));
    }

    /**
     * Passes only if the elapsed text stays the same through the whole 2.5 s wait.
     */
    void assertStands() {
        String elapsed = shown(R.id.header_album_elapsed);
        assertFalse(_phone.waitFor(() -> !elapsed.equals(shown(R.id.header_album_elapsed)), 2500));
    }
}
