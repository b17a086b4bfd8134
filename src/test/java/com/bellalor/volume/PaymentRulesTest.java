/*
 * Takes one purchase to the confirmation step with quantity 2, then checks its totals, the two
 * edit buttons, how typed card numbers are grouped, and the field focused after each card error.
 * The steps run in order on one Phone, and each starts from the step the last one left.
 */
package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;
import com.bellalor.volume.activities.PurchaseOfferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The payment and confirmation steps' rules: totals for a quantity, the edit buttons, card number grouping, each card error's field. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PaymentRulesTest {

    @Test
    public void totalsEditsCardGroupingAndEachCardErrorsField() {
        Phone phone = PurchaseScreens.offer();
        AccountsTest.run(phone, "tap 1", "tap 2", "tap Buy now", "tap United States");
        PurchaseScreens.fill(phone, PurchaseScreens.FORM);
        phone.tap("Next");
        // two of (29.99 + 29.99 for the 12 inch) with 2 x 5.00 shipping, and 8.25% tax on both
        assertTrue(phone.texts().contains("Quantity: 2"));
        // Worked: 2 × 59.98 = 119.96. The total 151.51 less the tax 11.55 leaves 139.96, so
        // shipping is 20.00, and 8.25% of 139.96 rounds to 11.55.
        assertEquals("$151.51", PurchaseScreens.shown(phone, R.id.confirm_purchase_total));
        assertEquals("$11.55", PurchaseScreens.shown(phone, R.id.confirm_purchase_tax));

        phone.tap("#confirm_purchase_card_edit_button");
        assertEquals(PurchaseOfferActivity.STEP_PAYMENT, PurchaseScreens.step(phone));
        phone.tap("Next");
        phone.tap("#confirm_purchase_option_edit_button");
        assertEquals(PurchaseOfferActivity.STEP_OPTIONS, PurchaseScreens.step(phone));
        // Goes back from the options step to the payment form by way of the country screen.
        AccountsTest.run(phone, "tap Buy now", "tap United States");

        int number = R.id.payment_details_card_number_input;
        // Each pair is typed and then shown. A 16-digit 3782 number shows as 15 digits in 4-6-5
        // groups, and a 17-digit 4111 number as 16 digits in fours, so digits past the grouped
        // length are not kept.
        String[][] grouped = { { "3782822463100059", "3782 822463 10005" }, { "41111111111111119", "4111 1111 1111 1111" },
                { "6011000990139424", "6011 0009 9013 9424" } };
        for (String[] card : grouped) {
            PurchaseScreens.fill(phone, number, card[0]);
            assertEquals(card[1], PurchaseScreens.shown(phone, number));
        }

        // each card error the card service reports, with the field it names
        int month = R.id.payment_details_expiry_month_input, year = R.id.payment_details_expiry_year_input, cvc = R.id.payment_details_security_code_input;
        // Each row holds the field, a bad value, a good value, the message, and the field to be
        // focused. An expired year moves the focus to the card number, not to the year.
        Object[][] errors = { { number, "4242424242424241", "4242424242424242", "Your card number is incorrect.", number },
                { month, "13", "12", "Your card's expiration month is invalid.", month }, { year, "3", "39", "Your card's expiration year is invalid.", year },
                { year, "20", "39", "Your card has expired.", number }, { cvc, "1", "123", "Your card's security code is invalid.", cvc } };
        Object[] undo = { number, "4242424242424242" };
        for (Object[] error : errors) {
            PurchaseScreens.fill(phone, undo[0], undo[1], error[0], error[1], R.id.payment_details_postcode_input, "94103");
            AccountsTest.run(phone, "tap Next", "tap Place order");
            assertTrue(phone.texts().contains(error[3]));
            assertEquals(error[3].toString(), error[4], PurchaseScreens.focused(phone));
            // The next pass first sets this row's field back to its good value, so only one field
            // is bad at a time. The first pass retypes the good card number.
            undo = new Object[] { error[0], error[2] };
        }
    }
}
