package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.PurchaseOfferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The offer step's rules: quantities capped by stock and the maximum, sold-out options, another country's options, a bad region. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OfferRulesTest {

    @Test
    public void quantitiesSoldOutOptionsAndTheShippingCountryFollowTheOffersData() {
        Phone phone = PurchaseScreens.offer();
        // 12 inch and Black: the maximum (2) is below the stock; Gold has 2 left of which 1 is reserved
        assertEquals(Arrays.asList("1", "2"), PurchaseScreens.choices(phone, R.id.purchase_offer_quantity_input));
        AccountsTest.run(phone, "tap Black", "tap Gold");
        assertEquals(Arrays.asList("1"), PurchaseScreens.choices(phone, R.id.purchase_offer_quantity_input));

        // the CD has no colours and none left: its colour row goes, and it cannot be bought
        AccountsTest.run(phone, "tap 12 inch", "tap CD");
        assertFalse(phone.texts().contains("Colour"));
        // A sold-out option leaves one choice, "Sold out", in place of quantities.
        assertEquals(Arrays.asList("Sold out"), PurchaseScreens.choices(phone, R.id.purchase_offer_quantity_input));
        // Buy now on a sold-out choice only shows a toast; the country screen never starts.
        phone.run("tap Buy now");
        assertEquals("CD - Sold out", ShadowToast.getTextOfLatestToast());
        assertFalse(phone.trace().contains("start ChooseCountryActivity"));
        AccountsTest.run(phone, "tap CD", "tap 12 inch");
        // Back on the 12 inch, the colour row returns with Black.
        assertTrue(phone.texts().containsAll(Arrays.asList("Colour", "Black")));

        // another country's options are loaded and priced in its currency; they do not ship to a US state
        AccountsTest.run(phone, "tap Buy now", "tap Canada");
        // One fetch of the offer's options for the new country.
        assertEquals(1, Sections.count("GET /api/PurchaseOfferOptions/view/41/"));
        assertTrue(phone.texts().contains("$69.98 (CAD)"));
        assertFalse(phone.texts().contains("Colour"));
        // A second Buy now keeps Canada's region title, "Province".
        AccountsTest.run(phone, "tap Buy now", "tap Canada");
        assertEquals("Province", PurchaseScreens.shown(phone, R.id.payment_details_region_title));
        // Switching the form's country to the United States and going on fails, and the step stays
        // on payment.
        AccountsTest.run(phone, "tap Canada", "tap United States", "tap Next");
        assertTrue(phone.texts().contains("12 inch cannot ship to the selected region."));
        assertEquals(PurchaseOfferActivity.STEP_PAYMENT, PurchaseScreens.step(phone));
    }
}
