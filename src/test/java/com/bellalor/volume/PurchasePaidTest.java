package com.bellalor.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellalor.googoodolls2.R;
import com.bellalor.host.BackendServer;
import com.bellalor.host.Phone;
import com.bellalor.host.TwitterStandIn;
import com.bellalor.volume.activities.ComposeActivity;
import com.bellalor.volume.activities.PurchaseOfferActivity;
import com.facebook.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** An offer push opens the offer; a paid checkout shows the success screen and its brags; the last one in stock is then sold out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PurchasePaidTest {

    @Test
    public void aPaidCheckoutShowsTheSuccessAndBragsThenTheLastGoldIsSoldOut() {
        Phone phone = new Phone();
        phone.launch();
        AccountsTest.run(phone, "tap Skip", "tap Close", "push New_vinyl {\"t\":\"6\",\"tid\":\"41\"}", "open-notification Buy now");
        assertTrue(phone.top() instanceof PurchaseOfferActivity);
        buyGold(phone);
        // This is set before Place order. PurchaseTest does not set it, and its checkout is
        // declined.
        BackendServer.setCheckoutPays(true);
        phone.tap("Place order");
        assertEquals("paid", BackendServer.getTransactions().get(0).get("result"));
        assertTrue(phone.texts().containsAll(Arrays.asList("Thank you for your order!", "Order #5001 ships within 5 business days.")));

        // The first share tap leads to authorization. Once the app is authorized, the second tap
        // opens the composer.
        AccountsTest.run(phone, "tap Share on Twitter", "tap Authorize app", "tap Share on Twitter");
        assertTrue(phone.top() instanceof ComposeActivity);
        phone.tap("Post");
        assertEquals("I just bought a signed vinyl from @theband!", TwitterStandIn.getStatuses().get(0).optString("text").trim());
        // Facebook also takes two share taps, and its text names the band rather than the Twitter
        // handle.
        AccountsTest.run(phone, "facebook 100200300 Fay Fan", "tap Share on Facebook", "tap Share on Facebook", "tap Post");
        assertEquals("I just bought a signed vinyl from The Band!", Request.getPostedStatuses().get(0).trim());

        AccountsTest.run(phone, "back", "drawer", "tap Store");
        buyGold(phone);
        // The first order bought the Gold, so the second try stops on the payment step with the
        // sold-out message.
        assertTrue(phone.texts().contains("Gold is sold out."));
        assertEquals(PurchaseOfferActivity.STEP_PAYMENT, PurchaseScreens.step(phone));
    }

    /** Gold chosen, the country and the payment form filled, on to the confirmation. */
    private static void buyGold(Phone phone) {
        // Ends on the confirmation step unless the availability check refuses the order, as it
        // does on the second purchase.
        AccountsTest.run(phone, "tap Black", "tap Gold", "tap Buy now", "tap United States");
        PurchaseScreens.fill(phone, PurchaseScreens.FORM);
        phone.tap("Next");
    }
}
