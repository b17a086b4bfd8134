/*
 * Opens the exclusive section with a locked group and shows its checklist. A beacon sighting must
 * then check the phone in, post an unlock notification and drop the checklist. Each of the five
 * unlocked tiles must open its own kind of screen, and only the video tile loads a video. Last,
 * the adapter's grid blocks must together hold the section's content once each, sized and ordered
 * by each block's type.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.AlbumDetailsActivity;
import com.bellalor.volume.activities.BrowserActivity;
import com.bellalor.volume.activities.EventDetailsActivity;
import com.bellalor.volume.activities.NewsDetailsActivity;
import com.bellalor.volume.activities.PromoDetailsActivity;
import com.bellalor.volume.activities.YoutubePlayerActivity;
import com.bellalor.volume.adapters.StaggeredGridAdapter;
import com.bellalor.volume.interfaces.ContentGridBlockItem;
import com.bellalor.volume.managers.DataManager;
import com.bellalor.volume.objects.ContentGridBlock;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The exclusive section: a locked group's checklist, unlocked by its beacon, then each kind of tile opens; the grid's blocks. */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveContentTest {

    static final String EXCLUSIVE_UUID = "0ABA7C8C-03D2-4B5B-9219-3C989D170996";

    @Test
    public void aLockedGroupUnlocksOnItsBeaconAndItsTilesOpen() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        // Bluetooth is turned on at the giveaway screen: the checklist's row only shows it
        AccountsTest.run(phone, "tap Skip", "tap Bluetooth", "tap Close", "drawer", "tap Exclusive");
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Unlock the lounge", "Visit the merch booth", "Read the tour diary",
                "Turn on Bluetooth")));
        phone.tap("Read the tour diary");
        assertTrue(phone.top() instanceof BrowserActivity && phone.texts().contains("Notes from the road, one city at a time."));
        phone.back();

        // Check-ins are counted first, so the one this sighting sends is read by its index
        // whatever came before.
        int before = BackendServer.getCheckins().size();
        phone.run("beacon " + EXCLUSIVE_UUID + " 2 5 AA:BB:CC:DD:EE:03 70 -12");
        Map<String, String> checkin = BackendServer.getCheckins().get(before);
        // The sent form must carry 401 as the exclusive beacon id in its first check-in entry, the
        // [0] index.
        assertEquals("401", checkin.get("data[ExclusiveBeaconCheckin][0][exclusive_beacon_id]"));
        StatusBarNotification[] shown = ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getActiveNotifications();
        assertEquals("You unlocked the merch booth lounge!", shown[shown.length - 1].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        // An unlocked group must both notify and drop its checklist row from the screen.
        assertFalse(phone.texts().contains("Unlock the lounge"));

        String[] tiles = { "Lounge: acoustic session", "Secret Show", "Lounge B-sides", "10% off merch", "Lounge: studio diary" };
        List<Class<? extends Activity>> opens = Arrays.asList(YoutubePlayerActivity.class, EventDetailsActivity.class, AlbumDetailsActivity.class,
                PromoDetailsActivity.class, NewsDetailsActivity.class);
        // Tiles and screen classes pair by index: each tile must open its class, and back returns
        // to the grid before the next tap.
        for (int i = 0; i < tiles.length; i++) {
            phone.tap(tiles[i]);
            assertEquals(tiles[i], opens.get(i), phone.top().getClass());
            phone.back();
        }
        // Only the first tile plays a video, so exactly one video id is loaded across all five
        // taps.
        assertEquals(Arrays.asList("vid00000851"), YouTubePlayerSupportFragment.getLoadedVideos());

        // the grid's blocks hold each item once, each block as many as its type takes (the last what is left), each type one its
        // block above allows
        StaggeredGridAdapter grid = (StaggeredGridAdapter) ((ListView) phone.top().findViewById(R.id.content_groups_listview)).getAdapter();
        List<ContentGridBlockItem> held = new ArrayList<ContentGridBlockItem>();
        for (int i = 0; i < grid.getCount(); i++) {
            ContentGridBlock block = grid.getItem(i);
            List<ContentGridBlockItem> items = new ArrayList<ContentGridBlockItem>(Arrays.asList(block.getLeftTopItem(), block.getRightTopItem(),
                    block.getRightBottomItem(), block.getLeftBottomItem()));
            // A block's four corners may be empty, and null corners are dropped before counting.
            items.removeIf(item -> item == null);
            // Every block but the last must be full for its type, while the last may hold fewer: a
            // last block expecting 3 items with only 2 left passes.
            assertTrue(i == grid.getCount() - 1 ? items.size() <= block.getNumExpectedItems() : items.size() == block.getNumExpectedItems());
            // Each block's type must be among the adjacent types that the block before it allows;
            // the first block has no such rule.
            assertTrue(i == 0 || Arrays.stream(grid.getItem(i - 1).getPossibleAdjacentTypes()).anyMatch(type -> type == block.getType()));
            held.addAll(items);
        }
        List<ContentGridBlockItem> content = DataManager.getInstance().getContentGroupContentModel().getContent();
        // Equal size and containment together rule out an item held twice or left out, given
        // content of distinct items.
        assertTrue(held.size() == content.size() && held.containsAll(content));
    }
}
