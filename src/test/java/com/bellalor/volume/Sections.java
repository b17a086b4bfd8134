package com.bellalor.volume;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;

/** The start the section tests share: the app launched, the first-run screens passed. */
final class Sections {

    static Phone start() {
        return start(BackendServer.DEFAULT_DATA);
    }

    static Phone start(String data) {
        Phone phone = new Phone(data);
        phone.launch();
        phone.tap("Skip");
        if (phone.texts().contains("Close")) {
            phone.tap("Close");
        }
        return phone;
    }

    /** How many requests the backend got that contain each of these texts. */
    static int count(String... parts) {
        int n = 0;
        for (String line : BackendServer.getRequests()) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
