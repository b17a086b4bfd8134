package com.bellalor.volume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;

import java.util.ArrayList;
import java.util.List;

/** The way to the music section through the first-run screens, and what the player shows. */
final class MusicScreens {
    private final Phone _phone;

    MusicScreens(Phone phone) {
        _phone = phone;
    }

    Phone openMusic() {
        _phone.launch();
        _phone.tap("Skip");
        _phone.tap("Close");
        _phone.drawer();
        _phone.tap("Music");
        return _phone;
    }

    /** The text of the view with this id on the screen on top, or null when it is not shown. */
    String shown(int id) {
        View view = _phone.top().findViewById(id);
        return view != null && view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    void assertAdvances() {
        String elapsed = shown(R.id.header_album_elapsed);
        assertTrue(elapsed, _phone.waitFor(() -> !elapsed.equals(shown(R.id.header_album_elapsed)), 5000));
    }

    void assertStands() {
        String elapsed = shown(R.id.header_album_elapsed);
        assertFalse(_phone.waitFor(() -> !elapsed.equals(shown(R.id.header_album_elapsed)), 2500));
    }

    static List<String> requestsFor(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String request : BackendServer.getRequests()) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    static int requests(String prefix) {
        return requestsFor(prefix).size();
    }
}
