/*
 * Reuses the inherited contact picker, changing only its title, action wording and next screen;
 * the constructor sets these before any lifecycle method runs.
 */
package com.zenvelia.samyata.samyataproduction.deyapay_wallet.RequestMoney;

import com.zenvelia.samyata.samyataproduction.deyapay_wallet.SendMoney.SendMoneyContactDisplay;

/**
 * The contact picker of SendMoneyContactDisplay, leading to RequestMoneytoFriends.
 */
public class RequestMoneyContactDisplay extends SendMoneyContactDisplay {
    public RequestMoneyContactDisplay() {
        title = "Request Money from";
        action = "request money";
        next = RequestMoneytoFriends.class;
    }
}
