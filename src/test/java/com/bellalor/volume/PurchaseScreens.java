package com.bellalor.volume;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.Phone;

import java.util.ArrayList;
import java.util.List;

/** The way to the store's offer, and the purchase steps' fields. */
final class PurchaseScreens {
    /** The payment form's fields and a good card with a shipping address in California. */
    static final Object[] FORM = { R.id.payment_details_name_on_card_input, "Jane Fan", R.id.payment_details_card_number_input, "4242424242424242",
            R.id.payment_details_security_code_input, "123", R.id.payment_details_expiry_month_input, "12", R.id.payment_details_expiry_year_input, "39",
            R.id.payment_details_first_name_input, "Jane", R.id.payment_details_last_name_input, "Fan", R.id.payment_details_email_input, "jane@example.com",
            R.id.payment_details_phone_input, "4155550123", R.id.payment_details_address_input, "1 Main St", R.id.payment_details_city_input, "San Francisco",
            R.id.payment_details_postcode_input, "94103" };

    private PurchaseScreens() {
    }

    /** The phone launched, the first-run screens closed and the store's offer opened from the drawer. */
    static Phone offer() {
        Phone phone = Sections.start();
        AccountsTest.run(phone, "drawer", "tap Store");
        return phone;
    }

    /** Types into the payment form's fields (id, text, ...) key by key, each emptied first. */
    static void fill(Phone phone, Object... fields) {
        // Fields come in pairs, so an odd count throws. Each id must be an Integer naming an
        // EditText.
        for (int i = 0; i < fields.length; i += 2) {
            EditText field = (EditText) phone.top().findViewById((Integer) fields[i]);
            // Focus moves to each field in turn, so the last one filled ends up focused.
            field.requestFocus();
            field.setText("");
            for (char key : ((String) fields[i + 1]).toCharArray()) {
                // One key at a time, as typed, so the field's formatting applies per key, as the
                // card number grouping needs.
                field.append(String.valueOf(key));
            }
        }
        // Lets the screen act on the input before the caller checks it.
        phone.settle();
    }

    /** The text of the view with this id on the screen on top (on the step shown, scrolled into view or not). */
    static String shown(Phone phone, int id) {
        // Unlike MusicScreens.shown, there is no visibility check, and a missing id throws.
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** The purchase step on screen. */
    static int step(Phone phone) {
        // The pager's page index, matched against PurchaseOfferActivity's STEP_ values.
        return ((ViewPager) phone.top().findViewById(R.id.purchase_activity_pager)).getCurrentItem();
    }

    /** The id of the focused view on the screen on top. */
    static int focused(Phone phone) {
        View focus = phone.top().getWindow().getDecorView().findFocus();
        // NO_ID when nothing has focus.
        return focus == null ? View.NO_ID : focus.getId();
    }

    /** The choices of the spinner with this id. */
    static List<String> choices(Phone phone, int id) {
        Spinner spinner = (Spinner) phone.top().findViewById(id);
        List<String> choices = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Each item in its string form.
            choices.add(String.valueOf(spinner.getAdapter().getItem(i)));
        }
        return choices;
    }
}
