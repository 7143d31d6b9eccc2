/*
 * Builds a two-page swiping view whose pages come from tab(position) and whose labels come from
 * tabs, then selects the starting page from the launching intent. Back and the action bar's up
 * arrow both start ProfileNavigation and finish this activity instead of popping the stack. title,
 * tabs and tab(int) are protected, so a subclass can reuse the same screen with other fragments
 * and labels.
 */
package com.zenvelia.samyata.samyataproduction.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.product_search.ProfileNavigation;

/**
 * "My Orders": the open orders and closed orders tabs. The int extra FID picks the tab shown
 * first (0 open, 1 closed). The action bar carries the visible tab's search menu. Check_Your_Returns
 * shows the returns the same way.
 */
public class Check_Your_Orders extends AppCompatActivity implements openorders.OnFragmentInteractionListener,
        closedorders.OnFragmentInteractionListener {
    protected String title = "My Orders";
    protected String[] tabs = {"Open Orders", "Closed Orders"};

    /**
     * Returns a new fragment on every call. Position 0 gives the open list and any other position
     * gives the closed list, so only 0 and 1 are expected.
     */
    protected Fragment tab(int position) {
        return position == 0 ? new openorders() : new closedorders();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordertabs);
        setTitle(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when it has no fragment kept for that position,
        // so tab() does not need to cache fragments.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tab(position);
            }

            @Override
            public int getCount() {
                // The page count is fixed at two. It must match the length of tabs, because
                // getPageTitle indexes tabs by position.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // A missing FID gives 0, the open tab. ViewPager clamps an out-of-range value into the
        // page range.
        viewPager.setCurrentItem(getIntent().getIntExtra("FID", 0));
    }

    /**
     * Required by both fragments' listener interfaces; nothing is done with the callback.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts ProfileNavigation and finishes, then still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, ProfileNavigation.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default Back behaviour, so the user always lands on ProfileNavigation
        // rather than the previous screen in the task.
        startActivity(new Intent(this, ProfileNavigation.class));
        finish();
    }
}
