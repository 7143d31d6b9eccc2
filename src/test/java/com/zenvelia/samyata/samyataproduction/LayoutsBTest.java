package com.zenvelia.samyata.samyataproduction;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home, wallet, row and empty-state layouts and their menus inflate (the drawer menu through nav_view). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsBTest {
    private static final int[] LAYOUTS = {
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
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (int id : LAYOUTS) {
            assertNotNull(inflater.inflate(id, new FrameLayout(ctx), false));
        }
        new SupportMenuInflater(ctx).inflate(R.menu.profile_navigation, new MenuBuilder(ctx));
        // openorders/closedorders cast the search item's action view to the support SearchView
        MenuBuilder menu = new MenuBuilder(ctx);
        new SupportMenuInflater(ctx).inflate(R.menu.menu_a, menu);
        assertTrue(MenuItemCompat.getActionView(menu.findItem(R.id.item_search)) instanceof SearchView);
    }
}
