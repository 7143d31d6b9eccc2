/*
 * Holds checkout and order state as plain fields on the app's Application subclass, so every
 * component in the process that gets this object reads and writes the same values until the
 * process ends; nothing here saves them anywhere. Values are passed as strings through paired
 * setters and getters, except a few monetary figures kept as boxed Float. At start-up, onCreate
 * registers in-app defaults with Firebase Remote Config, starts an asynchronous fetch, and
 * activates the result only if the fetch succeeds. No setter validates or converts its input, and
 * every field stays null until something sets it.
 */
package com.zenvelia.samyata.samyataproduction.reviews_model;

import android.app.Application;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class Global extends Application {
    /**
     * Set and read only through setDelivaryMethod and getDelivaryMethod; it is null until first
     * set.
     */
    String delivarymethod;
    /**
     * v is filled by setProductPrice, and getstripechargegoogle by setStripeChargeGoogle. Despite
     * its name the latter is a field, not a method. Both are null until set, so a caller that
     * unboxes a getter result to float before any set gets a NullPointerException.
     */
    Float v,getstripechargegoogle;
    /**
     * Float value written by setSalesTax1. It is independent of the String salesTax field, so
     * updating one leaves the other unchanged.
     */
    Float salestax;
    /**
     * sub1 backs the commission setter and getter, and gettotalprocessingfee backs
     * setTotalProcessingFee and getTotalProcessingFee.
     */
    Float sub1,gettotalprocessingfee;
    /**
     * Read and written only through setAmount and getAmount.
     */
    Float paq;
    /**
     * Written by setPriceToStore1. It is separate from the String fields priceToStore and
     * priceToStored, which have their own accessors.
     */
    Float pricetostore;
    /**
     * pscost and sub2 on the next line are filled by setPersonalShopperPrice and
     * setPersonalShopperCommission.
     */
    Float pscost;
    Float sub2;
    /**
     * Log tag, used only when the remote config fetch succeeds.
     */
    private static final String TAG = "Global";
    /**
     * All of these start as null. qty and pid are exposed only as getQrQty/setQrQty and
     * getQrpid/setQrpid. pricetops, pricetopsd, priceToStore and priceToStored are four
     * independent values.
     */
    private String id,flag,shipflag,tag,oid,method,code,productId,paymentId,pricetopsd,priceToStored,priceToStore,pricequanty,pid,qty,qrpname, qrprice, qrdesc,handlingfee, storeid,finalprice,stprice, stlat, stlong,pickup,pshopperprice,pstym,psrate,psprice,shlat,shlong,psaddr,country,state,city,street,zipcode,stid,notifyoid,pricetops,salesTax;

    public String getQrpname() {
        return qrpname;
    }

    public void setQrpname(String qrpname) {
        this.qrpname = qrpname;
    }
    public String getQrprice() {
        return qrprice;
    }

    public void setQrprice(String qrprice) {
        this.qrprice = qrprice;
    }

    public String getQrdesc() {
        return qrdesc;
    }

    public void setQrdesc(String qrdesc) {
        this.qrdesc = qrdesc;
    }
    public String getQrQty() {
        return qty;
    }

    public void setQrQty(String qty) {
        this.qty = qty;
    }


    public String getQrpid() {
        return pid;
    }
    public void setQrpid(String pid) {
        this.pid = pid;
    }

    public void setstlat(String stlat){
        this.stlat = stlat;
    }
    public void setstlong(String stlong){
        this.stlong = stlong;
    }
    public void setstprice(String stprice){
        this.stprice = stprice;
    }
    public void setfinalprice(String finalprice){
        this.finalprice = finalprice;
    }
    public String getstlat(){
        return stlat;
    }
    public String getstlong(){
        return stlong;
    }
    public String getfinalprice(){
        return finalprice;
    }
    public String getstprice(){
        return stprice;
    }

    public void setpickup(String x){
        this.pickup = x;
    }
    public String getpickup(){
        return pickup;
    }
    public void setpstym(String x){
        this.pstym = x;
    }
    public void setpsrate(String x){
        this.psrate = x;
    }
    public void setpsprice(String x){
        this.psprice = x;
    }
    public void setpsaddr(String x){
        this.psaddr = x;
    }
    public void setshlat(String x){
        this.shlat = x;
    }
    public void setshlong(String x){
        this.shlong = x;
    }

    public String getpstym(){
        return pstym;
    }
    public String getpsrate(){
        return psrate;
    }
    public String getpsprice(){
        return psprice;
    }
    public String getshlat(){
        return shlat;
    }
    public String getshlong(){
        return shlong;
    }

    public void setcountry(String x){
        this.country = x;
    }
    public void setcity(String x){
        this.city = x;
    }
    public void setstate(String x){
        this.state = x;
    }
    public void setzipcode(String x){
        this.zipcode = x;
    }
    public void setstreet(String x){
        this.street = x;
    }
    public String getcity(){
        return city;
    }
    public String getcountry(){
        return country;
    }
    public String getstate(){
        return state;
    }
    public String getstreet(){
        return street;
    }
    public String getzipcode(){
        return zipcode;
    }
    public void setstid(String x){
        this.stid = x;
    }
    public String getstid(){
        return stid;
    }
    public void setnotifyoid(String x){
        this.notifyoid = x;
    }
    public String getnotifyoid(){
        return notifyoid;
    }
    public void setflag (String x){this.flag = x;}
    public String getflag (){return flag;}

    public void setstoreid(String x){
        this.storeid = x;
    }
    public String getstoreid(){
        return storeid;
    }
    public void sethandlingfee(String x){this.handlingfee = x;}
    public String gethandlingfee(){
        return handlingfee;
    }
    public void setpricequanty(String x){this.pricequanty = x;}
    public String getpricequanty(){
        return pricequanty;
    }
    public void setPriceToStore(String x){this.priceToStore = x;}
    public String getPriceToStore(){
        return priceToStore;
    }
    public void setPaymentId(String x){this.paymentId = x;}
    public String getPaymentId(){ return paymentId;}
    public void setpshopperprice(String x){this.pshopperprice = x;}
    public String getpshopperprice(){
        return pshopperprice;
    }
    public void setpricetops(String x){this.pricetops = x;}
    public String getpricetops(){
        return pricetops;
    }
    public void setSalesTax(String x){this.salesTax = x;}
    public String getSalesTax(){
        return salesTax;
    }

    public void setProductId(String x){this.productId = x;}
    public String getProductId(){
        return productId;
    }
    public void setpricetopsd(String x){this.pricetopsd = x;}

    public void setPriceToStored(String x){this.priceToStored = x;}
    public String getPriceToStored(){ return priceToStored;}

    public String getpricetopsd(){
        return pricetopsd;
    }
    public void setcode(String x){this.code = x;}
    public String getcode(){
        return code;
    }
    public void setmethod(String x){this.method = x;}
    public String getmethod(){
        return method;
    }
    public void setoid(String x){this.oid = x;}
    public String getoid(){
        return oid;
    }
    public void setshipflag(String x){this.shipflag = x;}
    public String getshipflag(){
        return shipflag;
    }

    public void settag(String x){this.tag = x;}
    public String gettag(){
        return tag;
    }
    public void setid(String x){this.id = x;}
    public String getid(){
        return id;
    }

    /**
     * The float setters autobox their argument, so after a call the matching getter never returns
     * null; before any call it does.
     */
    public void setProductPrice(float x){this.v = x;}
    public void setSalesTax1(float x){this.salestax = x;}
    public void setSamyataCommission(float x){this.sub1 = x;}
    public void setAmount(float x){this.paq = x;}
    public void setPriceToStore1(float x){this.pricetostore = x;}
    public Float getProductPrice(){return v;}
    public Float getSalesTax1(){return salestax;}
    public Float getSamyataCommission(){return sub1;}
    public Float getAmount(){return paq;}
    public Float getPriceToStore1(){return pricetostore;}

    public void setDelivaryMethod(String x){this.delivarymethod = x;}
    public String getDelivaryMethod(){return delivarymethod;}

    public void setPersonalShopperPrice(float x){this.pscost = x;}
    public void setPersonalShopperCommission(float x){this.sub2 = x;}
    public Float getPersonalShopperPrice(){return pscost;}
    public Float getPersonalShopperCommission(){return sub2;}

    /**
     * Unlike the other numeric setters, this one takes a boxed Float, so passing null clears the
     * stored value.
     */
    public void setStripeChargeGoogle(Float x){this.getstripechargegoogle = x;}
    public Float getStripeChargeGoogle(){return getstripechargegoogle;}



    /**
     * Android calls this once per process before any activity or service is created, so the
     * defaults below are in place before other components can read them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        // Each default applies until a fetch is activated, and it stays in effect for any key the
        // server does not supply.
        defaults.put("force_update_required",true);
        defaults.put("samyata_ForceUpdate_CurrentVersion","5.0");
        defaults.put("samyata_playstore_url","https://play.google.com/store/apps/details?id=com.zenvelia.samyata.samyataproduction&hl=en");
        // setDefaults runs before fetch so that reads made while the fetch is in flight, or after
        // it fails, fall back to these values.
        remoteConfig.setDefaults(defaults);
        // The argument is the cache expiration in seconds: a fetch within 60 seconds of the last
        // successful one may be answered from the cache instead of the server. The call returns at
        // once, and the listener runs later.
        remoteConfig.fetch(60)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure nothing is logged or activated, so the defaults or the last
                        // activated values stay in effect.
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched.");
                            // Fetched values are not visible to getters until activated; without
                            // this call the fetch would not change what this run reads.
                            remoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Stores a possibly null boxed value, which getTotalProcessingFee returns unchanged.
     */
    public void setTotalProcessingFee(Float x){this.gettotalprocessingfee = x;}
    public Float getTotalProcessingFee(){return gettotalprocessingfee;}
}
