/*
 * Tries to pay a 26.41 pick-up order from a wallet holding 10. The test checks that the app
 * refuses with a toast, starts no further screen, stays open, and leaves the balance untouched.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay;

import static com.zenvelia.samyata.samyataproduction.TestUtil.waitFor;
import static com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.zenvelia.samyata.host.StandInRule;
import com.zenvelia.samyata.samyataproduction.R;
import com.zenvelia.samyata.samyataproduction.TestUtil;
import com.zenvelia.samyata.samyataproduction.deliverymethods.CheckoutFixture;
import com.zenvelia.samyata.samyataproduction.deliverymethods.DelivaryMethods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsufficientBalanceTest {
    @Rule public StandInRule standIn = new StandInRule();

    @Test
    public void walletWithTooLittleMoneyRefusesThePayment() throws Exception {
        CheckoutFixture f = new CheckoutFixture("+15550109006");
        // 10 is less than the 26.41 total, so the wallet cannot cover it.
        f.wallet(10f);
        DelivaryMethods methods = f.chooseStore();
        methods.findViewById(R.id.pickup).performClick();
        PaymentMethods pay = f.summary((SuccessPage) next(methods), "1.69");
        // Wallet payments carry no fee, hence 0.00.
        f.pay(pay, R.id.paywallet, "0.00");

        waitFor(() -> "Insufficient balance in your deyaPay wallet".equals(ShadowToast.getTextOfLatestToast()));
        TestUtil.idle();
        // The refusal must not move on to another screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        // Nothing is charged, so the balance stays at the 10.00 set above.
        assertEquals("10.00", f.balance());
    }
}
