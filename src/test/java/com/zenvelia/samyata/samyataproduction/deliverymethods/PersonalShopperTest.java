/*
 * Runs a full personal-shopper checkout on CheckoutFixture. A topped-up wallet, one saved address
 * and two favourite shoppers are seeded. The test then chooses the store, picks a delivery time
 * and address, taps the first favourite and pays from the wallet. The summary screen is opened
 * under a decimal-comma locale, and the amounts, the shopper id stored on the order and the
 * remaining wallet balance are checked. favourite() writes the three documents each favourite
 * shopper needs.
 */
package com.zenvelia.samyata.samyataproduction.deliverymethods;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.next;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.row;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;
import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.deyaPay.PaymentMethods;
import com.zenvelia.samyata.samyataproduction.deyaPay.SuccessPage;
import com.zenvelia.samyata.samyataproduction.reviews_model.finalqr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PersonalShopperTest {
    /**
     * Applied by JUnit around each test method.
     */
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void orderNamesTheTappedFavouriteShopper() throws Exception {
        CheckoutFixture f = new CheckoutFixture("+15550109004");
        f.wallet(200f);
        f.address();
        favourite(f, "fav1", "shopperAnn", "Ann", 3L);
        favourite(f, "fav2", "shopperBob", "Bob", 2L);

        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.personalshopper).performClick();
        personalshopperpage page = (personalshopperpage) next(methods);
        ((EditText) page.findViewById(R.id.time)).setText("Jan 5, 2031 10:00:00 AM");
        page.findViewById(R.id.ps_selection).performClick();
        ps_addressbook book = (ps_addressbook) next(page);
        ListView rows = book.findViewById(R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The single saved address is tapped, which must reopen personalshopperpage.
        row(rows, 0).findViewById(R.id.layout).performClick();

        personalshopperpage back = (personalshopperpage) next(book);
        assertEquals("Jan 5, 2031 10:00:00 AM", text(back, R.id.time));
        // The chosen address comes back joined by commas as city, country, state, zip code and
        // street.
        assertEquals("Austin,United States,Texas,73301,1 Main St", text(back, R.id.address));
        GridView grid = back.findViewById(R.id.list);
        // Both favourites load into the grid; Ann is first and is selected through
        // performItemClick.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        View ann = grid.getAdapter().getView(0, null, grid);
        assertEquals("shopperAnn", ((TextView) ann.findViewById(R.id.id)).getText().toString());
        grid.performItemClick(ann, 0, 0);
        back.findViewById(R.id.button).performClick();

        SuccessPage summary = (SuccessPage) next(back, Locale.GERMANY); // a decimal-comma phone
        // 12.36 times 2 gives 24.72, expected with a point even though the screen was built under
        // Locale.GERMANY.
        assertEquals("$24.72", text(summary, R.id.pq1));
        assertEquals("All Star", text(summary, R.id.psrate));
        PaymentMethods pay = f.summary(summary, "1.69");
        // 24.72 + 1.69 + the favourite's $30
        assertEquals("$56.41", text(summary, R.id.amountpaid1));
        // Paying from the wallet is expected to carry a 0.00 processing fee.
        f.pay(pay, R.id.paywallet, "0.00");
        finalqr done = (finalqr) next(pay);
        waitFor(() -> !text(done, R.id.orderid1).isEmpty());
        // The order document named by the displayed order id must record the tapped favourite.
        assertEquals("shopperAnn", f.written("Orders/" + text(done, R.id.orderid1)).getString("PersonalShopperId"));
        // The 200 top-up minus the 56.41 total leaves 143.59 in the wallet.
        assertEquals("143.59", f.balance());
    }

    /**
     * Writes the favourite entry under the user's FavouritePS, the shopper's profile image and the
     * shopper's rating, then waits for all three writes.
     */
    private static void favourite(CheckoutFixture f, String doc, String shopper, String name, long rating) {
        Map<String, Object> fav = new HashMap<>();
        fav.put("PersonalShopperId", shopper);
        fav.put("FavouritePersonalShopper", name);
        Map<String, Object> profile = new HashMap<>();
        profile.put("Image", "file:///" + shopper + ".png");
        Map<String, Object> rate = new HashMap<>();
        rate.put("PersonalShopperRating", rating);
        waitFor(Tasks.whenAll(f.db.collection("UserProfile").document(f.uid).collection("FavouritePS").document(doc).set(fav),
                f.db.collection("UserProfile").document(shopper).set(profile),
                f.db.collection("PersonalShoppers").document(shopper).set(rate))::isComplete);
    }
}
