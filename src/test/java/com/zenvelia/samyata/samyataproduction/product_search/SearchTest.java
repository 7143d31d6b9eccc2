/*
 * Tests typed search on the home screen against products stored by SearchFixture.product, each
 * with one store per price. A query is submitted through SearchView.setQuery.
 * SearchFixture.runUntil then advances the main looper until the list adapter holds the expected
 * count, because results arrive later. Rows are built from the adapter and read by their name and
 * price texts. The second test repeats a fractional price under a German locale.
 */
package com.zenvelia.samyata.samyataproduction.product_search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedWordsListProductsWithPriceOrRangeAndAnUnknownWordSaysSo() {
        SearchFixture.startProviders();
        TestUtil.signIn("+15550200001");
        // Green Tea has two stores and Black Tea has one, so both price formats are shown. Coffee
        // Beans lacks "Tea" and must be left out.
        SearchFixture.product("p1", "Green Tea", 10, 9);
        SearchFixture.product("p2", "Black Tea", 4);
        SearchFixture.product("p3", "Coffee Beans", 7);

        ProfileNavigation home = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
        SearchView searchView = home.findViewById(R.id.searchView);
        ListView list = home.findViewById(R.id.listView);
        searchView.setQuery("Tea", true);
        // Only p1 and p2 contain "Tea", so a count of 2 means the search has finished.
        SearchFixture.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        Map<String, String> shown = new HashMap<>();
        // Rows are keyed by name, so the test does not depend on the order the two products come
        // in.
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.put(((TextView) row.findViewById(R.id.name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.pricerange)).getText().toString());
        }
        // The range runs from low to high, 9 to 10, even though the prices were stored as 10 then
        // 9.
        assertEquals("Price Ranges from  :  $9.00 - $10.00", shown.get("Green Tea"));
        assertEquals("Price   : $4.00", shown.get("Black Tea"));

        searchView.setQuery("zzz", true);
        SearchFixture.runUntil(() -> "Sorry! Can't find a match.".equals(ShadowToast.getTextOfLatestToast()));
        // no stale rows of the search before
        assertEquals(0, list.getCount());

        // a product added later is found by a word searched before
        SearchFixture.product("p4", "Iced Tea", 3);
        // A fresh screen with the lowercase "tea" finds Green, Black and Iced Tea, so the match
        // ignores case and sees the later product.
        ProfileNavigation later = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
        ListView laterList = later.findViewById(R.id.listView);
        ((SearchView) later.findViewById(R.id.searchView)).setQuery("tea", true);
        SearchFixture.runUntil(() -> laterList.getAdapter() != null && laterList.getAdapter().getCount() == 3);
    }

    @Test
    public void aFractionalPriceShowsInACommaLocale() {
        SearchFixture.inCommaLocale("+15550200001", () -> {
            // 9.5 must show as $9.50 with a point, even though the German locale writes decimals
            // with a comma.
            SearchFixture.product("p1", "Green Tea", 10, 9.5);
            ProfileNavigation home = Robolectric.buildActivity(ProfileNavigation.class).setup().get();
            ListView list = home.findViewById(R.id.listView);
            ((SearchView) home.findViewById(R.id.searchView)).setQuery("Tea", true);
            SearchFixture.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Price Ranges from  :  $9.50 - $10.00", ((TextView) row.findViewById(R.id.pricerange)).getText().toString());
        });
    }
}
