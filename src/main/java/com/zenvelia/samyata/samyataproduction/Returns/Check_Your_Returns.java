package com.zenvelia.samyata.samyataproduction.Returns;

import android.support.v4.app.Fragment;

import com.zenvelia.samyata.samyataproduction.orders.Check_Your_Orders;

/**
 * "My Returns": the open returns and closed returns tabs, shown as Check_Your_Orders shows orders.
 */
public class Check_Your_Returns extends Check_Your_Orders implements ReturnsOpen.OnFragmentInteractionListener,
        ReturnsClosed.OnFragmentInteractionListener {

    public Check_Your_Returns() {
        title = "My Returns";
        tabs = new String[]{"Open Returns", "Closed Returns"};
    }

    @Override
    protected Fragment tab(int position) {
        return position == 0 ? new ReturnsOpen() : new ReturnsClosed();
    }
}
