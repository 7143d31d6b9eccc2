/*
 * Runs as one Robolectric test that inflates every listed layout under the app theme, inflates two
 * menus through the support menu inflater, and brings up a real activity for the map layout. Any
 * inflation error throws and fails the test, so most checks need no assertion of their own.
 */
package com.zenvelia.samyata.samyataproduction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens' layouts and menus inflate. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * activity_maps is left out on purpose: its map fragment needs an activity and is inflated at
     * the end of the test.
     */
    private static final int[] LAYOUTS = {
            R.layout.achpaymentstatus, R.layout.activity_address_selector, R.layout.activity_addresslist,
            R.layout.activity_apprating, R.layout.activity_biometric, R.layout.activity_cancelorders,
            R.layout.activity_cancelreasons, R.layout.activity_closedordersdetails, R.layout.activity_datetime,
            R.layout.activity_displayreviews, R.layout.activity_finalqr, R.layout.activity_gallery_item,
            R.layout.activity_image, R.layout.activity_notifications, R.layout.activity_openorderdetails,
            R.layout.activity_ordersifnops, R.layout.activity_pending_ach, R.layout.activity_pendingqr_dropoff,
            R.layout.activity_personalshopperpage, R.layout.activity_personalshopperpagereturns,
            R.layout.activity_prioritizeactivity, R.layout.activity_privacypolicy, R.layout.activity_qr_dropoff,
            R.layout.activity_returnreasons, R.layout.activity_returns, R.layout.activity_returns_detail,
            R.layout.activity_returnscloseddetail, R.layout.activity_returnspaysummary, R.layout.activity_review,
            R.layout.activity_signup, R.layout.activity_success_page, R.layout.activity_verifyotp,
            R.layout.activity_view_profile, R.layout.activity_voice_recognition, R.layout.activity_whishlist,
            R.layout.bottomsheet, R.layout.cancelsummary, R.layout.changepassword, R.layout.completedachlist,
            R.layout.completetransactiondetails, R.layout.customlistpaymenthistory, R.layout.fragment_orderselection,
            R.layout.fragment_returns_closed, R.layout.fragment_returns_open,
            R.layout.activity_profile_navigation, R.layout.mainactivity, R.layout.menuitem_layout,
            R.layout.nav_header_profile_navigation, R.layout.ordermodified, R.layout.ratingbar,
            R.layout.requestmoneytofriends, R.layout.requestsuccessfull, R.layout.row_search_favouriteps,
            R.layout.row_search_iteam, R.layout.row_search_iteam_addresslist, R.layout.row_search_iteam_cancelorders,
            R.layout.row_search_iteam_closedorders, R.layout.row_search_iteam_notifications,
            R.layout.row_search_iteam_orders, R.layout.row_search_iteam_psaddressbook,
            R.layout.row_search_iteam_returns_open, R.layout.row_search_iteam_returnsclosed,
            R.layout.row_search_iteam_wishlist, R.layout.row_search_item_reviews, R.layout.sendmoneytofriends,
            R.layout.sendmoneytransactionpage, R.layout.sendtobank, R.layout.set_pin, R.layout.toast,
            R.layout.toastmessageview,
    };

    @Test
    public void layoutsAndMenusInflate() {
        // Wrapping the application in AppTheme lets the ?attr references in the layouts resolve;
        // the bare application context carries no such theme.
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int id : LAYOUTS) {
            // A throwaway parent lets the root's layout params resolve, and false keeps the
            // inflated view from being attached to it.
            assertNotNull(inflater.inflate(id, new FrameLayout(ctx), false));
        }
        // Nothing is asserted here; the menu only has to inflate without throwing.
        new SupportMenuInflater(ctx).inflate(R.menu.profile_navigation, new MenuBuilder(ctx));
        // openorders/closedorders cast the search item's action view to the support SearchView
        MenuBuilder menu = new MenuBuilder(ctx);
        new SupportMenuInflater(ctx).inflate(R.menu.menu_a, menu);
        // The action view is the one built from the item's actionViewClass, and it has to be the
        // support SearchView for those screens' casts to work.
        assertTrue(MenuItemCompat.getActionView(menu.findItem(R.id.item_search)) instanceof SearchView);

        // activity_maps holds the map <fragment>, which only an activity can inflate
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup() so the AppCompat activity is created under an
        // AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        controller.get().setContentView(R.layout.activity_maps);
        // findFragmentById gives null when the map fragment was not created, so this line fails
        // either on a null fragment or on a fragment that has no view.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentById(R.id.map).getView());
    }
}
