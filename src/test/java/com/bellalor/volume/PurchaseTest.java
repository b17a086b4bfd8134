package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.ChooseCountryActivity;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.bellalor.volume.widgets.PagerIndicatorGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

/** The store's offer from the drawer through options, country, payment and confirmation to a declined checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchaseTest {

    @Test
    public void eachStepLeadsToTheCheckoutWhoseDeclineFocusesTheCardNumber() {
        Phone phone = PurchaseScreens.offer();
        assertTrue(phone.top() instanceof PurchaseOfferActivity);
        assertTrue(phone.texts().toString(), phone.texts().containsAll(Arrays.asList("Signed vinyl", "Limited run of 100", "$59.98 (USD)",
                "+ $10.00 shipping", "Format", "12 inch", "Colour", "Black", "Quantity", "1")));
        // The pager has two indicators, and the second image is requested exactly once.
        assertEquals(2, ((PagerIndicatorGroup) phone.top().findViewById(R.id.purchase_offer_indicator_layout)).getNumIndicators());
        assertEquals(1, Sections.count("GET /img/offer41_2.png"));

        // Buy now opens the country chooser before any payment field is shown.
        phone.tap("Buy now");
        assertTrue(phone.top() instanceof ChooseCountryActivity);
        assertTrue(phone.texts().containsAll(Arrays.asList("United States", "Canada")));
        phone.tap("United States");
        assertTrue(phone.texts().containsAll(Arrays.asList("Card type", "Visa", "Card number")));
        // The country chosen on the previous screen is already selected in the payment form.
        assertEquals("United States", ((Spinner) phone.top().findViewById(R.id.payment_details_country_spinner)).getSelectedItem());

        PurchaseScreens.fill(phone, PurchaseScreens.FORM);
        phone.tap("Next");
        // Next checks availability with the server once before it shows the confirmation.
        assertEquals(1, Sections.count("POST /api/PurchaseOfferOptions/verifyAvailability/11.json"));
        assertTrue(phone.texts().containsAll(Arrays.asList("Format: 12 inch\nColour: Black", "Quantity: 1", "San Francisco, CA", "Visa ending in 4242")));
        int[] totals = { R.id.confirm_purchase_cost, R.id.confirm_purchase_shipping, R.id.confirm_purchase_tax, R.id.confirm_purchase_total_title, R.id.confirm_purchase_total };
        // Worked: 59.98 + 10.00 + 5.77 = 75.75, where 5.77 is 8.25% of 69.98 (cost plus shipping),
        // rounded.
        String[] shown = { "$59.98", "$10.00", "$5.77", "Total (USD)", "$75.75" };
        for (int i = 0; i < totals.length; i++) {
            assertEquals(shown[i], PurchaseScreens.shown(phone, totals[i]));
        }

        phone.tap("Place order");
        assertTrue(phone.texts().contains("Your card was declined."));
        // A decline returns to the payment form with the card number focused.
        assertEquals(R.id.payment_details_card_number_input, PurchaseScreens.focused(phone));
        Map<String, String> posted = BackendServer.getTransactions().get(0);
        assertEquals("card_declined", posted.get("result"));
        // These are pairs of a field key and its expected value. Each key is wrapped as data[...]
        // when it is read back, and the card number is posted with spaces between groups of four.
        String[] fields = { "ShippingAddress][region_id", "11", "ShippingAddress][postcode", "94103", "CreditCard][credit_card_type_id", "1",
                "CreditCard][card_number", "4242 4242 4242 4242", "CreditCard][expiry_year", "39", "PurchaseOfferTransaction][purchase_offer_id", "41",
                "PurchaseOfferTransaction][quantity", "1", "PurchaseOfferTransactionSelectedOption][0][purchase_offer_option_id", "61",
                "PurchaseOfferTransactionSelectedOption][1][purchase_offer_option_id", "62" };
        for (int i = 0; i < fields.length; i += 2) {
            // The key is used as the failure message, so it names the field that differs.
            assertEquals(fields[i], fields[i + 1], posted.get("data[" + fields[i] + "]"));
        }
    }
}
