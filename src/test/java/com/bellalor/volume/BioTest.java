package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The bio from the drawer: the band's name, picture and text, whose links open in the browser; without the picture, the rest. */
@RunWith(RobolectricTestRunner.class)
public class BioTest {

    @Test
    public void bioShowsTheBandAndOpensItsLinks() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("Bio");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("The Band",
                "The Band started in a garage in 2009 and has played small rooms and big fields ever since. Tour dates and news: https://app.service.example/pages/tour.html & more.")));
        assertEquals(1, Sections.count("GET /api/Bands/view/7.json"));
        assertEquals(1, Sections.count("GET /img/bio.png"));
        phone.tap("https://app.service.example/pages/tour.html");
        assertTrue(phone.top() instanceof BrowserActivity);
        assertTrue(phone.texts().contains("Notes from the road, one city at a time."));

        // the network is gone when the bio opens again: the band (kept two minutes) shows without its picture
        phone.back();
        BackendServer.stop();
        phone.drawer();
        phone.tap("Videos");
        phone.drawer();
        phone.tap("Bio");
        assertTrue(phone.texts().toString(), phone.texts().contains("The Band"));
        assertEquals(1, Sections.count("GET /img/bio.png"));
    }
}
