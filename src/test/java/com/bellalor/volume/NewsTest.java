/*
 * Opens News and checks a row's comment count and age, a refresh and paging to the end. It then
 * opens an article and checks its inline link, its share text, and its comments list with a
 * refresh.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellalor.host.Phone;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.CommentsActivity;
import com.bellalor.volume.activities.NewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** News from the drawer: the list pages and refreshes, an article opens with its link, share and comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void newsPagesRefreshesAndOpensAnArticle() {
        Phone phone = Sections.start();
        phone.drawer();
        phone.tap("News");
        List<String> list = phone.texts();
        // In the row texts the comment count comes just before the title and the age just after
        // it.
        assertTrue(list.toString(), list.get(list.indexOf("First tour news") - 1).equals("3") && list.get(list.indexOf("First tour news") + 1).matches("\\d+ weeks ago"));
        assertEquals(1, Sections.count("GET /img/news501.png"));
        phone.pull();
        // Both the opening load and the pull fetch page 1, giving a count of 2.
        assertEquals(2, Sections.count("News/index2", "/page:1.json"));

        phone.scroll();
        phone.scroll();
        assertTrue(phone.texts().contains("No more news"));
        assertTrue(phone.texts().contains("Thank you, Seattle"));
        // A third scroll after the end text must not fetch a fourth page, hence the 0 below.
        phone.scroll();
        assertEquals(Arrays.asList(2, 1, 1, 0), Arrays.asList(Sections.count("News/index2", "/page:1.json"), Sections.count("News/index2", "/page:2.json"),
                Sections.count("News/index2", "/page:3.json"), Sections.count("News/index2", "/page:4.json")));

        phone.tap("New album announced");
        assertTrue(phone.top() instanceof NewsDetailsActivity);
        assertTrue(phone.texts().contains("New album announced. More on the tour page."));
        phone.tap("the tour page");
        assertTrue(phone.top() instanceof BrowserActivity);
        assertTrue(phone.texts().contains("Notes from the road, one city at a time."));
        phone.back();

        phone.tap("Share");
        // The last outside intent wraps the share intent, the way a chooser does, so the text is
        // read from its EXTRA_INTENT.
        Intent shared = last(phone.outsideIntents()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The Band: New album announced\n\nNew album announced.", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the article's comment count opens its comments screen.
        phone.tap("1");
        assertTrue(phone.top() instanceof CommentsActivity);
        assertTrue(phone.texts().containsAll(Arrays.asList("Kim", "Finally a new album")));
        phone.pull();
        assertEquals(2, Sections.count("GET /api/Comments/index/News/502.json"));
    }

    /**
     * Returns the list's last element and throws on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
