/*
 * Carries the one key read from shipment and sales-tax replies, SalesTax, as a String; Gson drops
 * any other keys, and a missing key leaves it null.
 */
package com.zenvelia.samyata.samyataproduction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseData {
    @SerializedName("SalesTax")
    @Expose
    private String salestaxresponse;

    public String getSalestaxresponse() {
        return salestaxresponse;
    }

    public void setSalestaxresponse(String salestaxresponse) {
        this.salestaxresponse = salestaxresponse;
    }
}
