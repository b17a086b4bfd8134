package com.bellalor.volume;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/** The start the tests share (the app launched, the first-run screens passed) and the backend's requests. */
final class Sections {

    static Phone start() {
        return start(BackendServer.DEFAULT_DATA);
    }

    static Phone start(String data) {
        Phone phone = new Phone(data);
        phone.launch();
        phone.tap("Skip");
        // the first-run screens come in the order their data arrives
        while (!(phone.top() instanceof MainActivity)) {
            phone.tap("Close");
        }
        return phone;
    }

    /** The requests the backend got from the since-th on that contain each of these texts. */
    static List<String> requests(int since, String... parts) {
        List<String> all = BackendServer.getRequests(), found = new ArrayList<String>();
        // since must not exceed the number of requests, or subList throws; requests that arrive
        // after this copy was taken are not seen.
        for (String line : all.subList(since, all.size())) {
            boolean each = true;
            for (String part : parts) {
                // A line must contain every part; with no parts, every line matches.
                each &= line.contains(part);
            }
            if (each) {
                found.add(line);
            }
        }
        return found;
    }

    /** How many requests the backend got that contain each of these texts. */
    static int count(String... parts) {
        return requests(0, parts).size();
    }
}
