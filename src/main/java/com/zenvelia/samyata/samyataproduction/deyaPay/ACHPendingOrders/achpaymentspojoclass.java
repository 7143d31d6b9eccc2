/*
 * Holds one row of an ACH payment status list as five strings: product name, two order ids, amount
 * and status. Each has a plain getter and setter, with no conversion or validation.
 */
package com.zenvelia.samyata.samyataproduction.deyaPay.ACHPendingOrders;

/** One row of the ACH payment-status lists (pending, failed, completed). */
public class achpaymentspojoclass {
    /**
     * Amount is kept as text, so callers format or parse it themselves.
     */
    private String Productname, Orderid, Orderid1, Amount, Status;

    public String getProductname() {
        return Productname;
    }

    public void setProductname(String productname) {
        Productname = productname;
    }

    public String getOrderid() {
        return Orderid;
    }

    public void setOrderid(String orderid) {
        Orderid = orderid;
    }

    public String getOrderid1() {
        return Orderid1;
    }

    public void setOrderid1(String orderid1) {
        Orderid1 = orderid1;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
