/*
 * Checks that the band's colours reach the action bar, the drawer list and its text, and the Shows
 * section's rows. It also checks that the drawer header shows the image saved as
 * menu_header_image.png in the app's files directory. The test passes the first-run screens by
 * hand with one Skip and one Close so it can see the asset download screen finish. It then
 * restarts and checks that the second start skips that screen.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** The band's skin from app info, and the drawer art downloaded when the server's is newer. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    static Bitmap bitmap(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
    }

    /**
     * Reads the bitmap in the top activity's drawer header ImageView; the cast throws
     * ClassCastException when the drawable there is not a BitmapDrawable.
     */
    static Bitmap drawerHeader(Phone phone) {
        return ((BitmapDrawable) ((ImageView) phone.top().findViewById(R.id.menu_header_image)).getDrawable()).getBitmap();
    }

    /** The text view showing this text under the view. */
    static TextView showing(View view, String text) {
        // Depth-first search: a TextView matches when its text contains the given text. The loop
        // stops at the first child subtree that gives a match, so the earliest match in child
        // order wins, and the result is null when nothing matches.
        TextView found = view instanceof TextView && ((TextView) view).getText().toString().contains(text) ? (TextView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = showing(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void appInfoColoursSkinTheScreenAndTheDrawerShowsTheDownloadedArt() {
        Phone phone = new Phone();
        phone.launch();
        phone.tap("Skip");
        phone.tap("Close");
        // One Skip and one Close must lead through AssetUpdateActivity to its finish, and the
        // restart at the end depends on the art stored during that step.
        assertTrue(phone.trace().contains("finish AssetUpdateActivity"));
        phone.drawer();
        View screen = phone.top().getWindow().getDecorView();
        // The action bar container is a framework view, so its id is looked up by name in the
        // android package, and its colour is read from its mBackground field by reflection.
        View bar = screen.findViewById(android.content.res.Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        assertEquals(Color.parseColor("#2A4D69"), ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
        assertEquals(Color.parseColor("#101820"), ((ColorDrawable) screen.findViewById(R.id.left_drawer_list).getBackground()).getColor());
        assertEquals(Color.parseColor("#FFFFFF"), showing(screen.findViewById(R.id.left_drawer_list), "Giveaway").getCurrentTextColor());

        // Comparing widths ties the header image to the file the download saved, not to a drawable
        // shipped with the app.
        Bitmap downloaded = BitmapFactory.decodeFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "menu_header_image.png").getPath());
        assertEquals(downloaded.getWidth(), drawerHeader(phone).getWidth());
        // The text colour is checked again in another section, on the Harbor Hall row, not only in
        // the drawer.
        phone.tap("Shows");
        assertEquals(Color.parseColor("#F2F2F2"), showing(phone.top().getWindow().getDecorView(), "Harbor Hall").getCurrentTextColor());

        // the stored art is as new as the server's: the next start downloads nothing
        phone.restart();
        // The second run is only the part of the trace from the last SplashActivity start on,
        // because earlier entries hold the first run's AssetUpdateActivity.
        List<String> again = phone.trace().subList(phone.trace().lastIndexOf("start SplashActivity"), phone.trace().size());
        assertTrue(again.contains("start MainActivity"));
        assertFalse(again.contains("start AssetUpdateActivity"));
    }
}
