/*
 * Serves as a plain data record with a public no-argument constructor and one field per value.
 * Most fields are reached through a setter and getter that store and return the value unchanged.
 * Values cover products, orders, returns, stores, addresses, users and reviews, mostly as strings.
 * Prices and ratings are kept as boxed Float and read as null until set. Several values come in
 * look-alike forms that are distinct fields, such as storeid, storeId, stid and rStoreId, so code
 * must use the same accessor pair as whatever wrote the value. A few pairs of differently cased
 * accessors share one field.
 */
package com.zenvelia.samyata.samyataproduction.reviews_model;

public class Model {

    public void setPhoto_id() {

    }

    public void setTags() {
    }
    /**
     * oid is separate from orderid and rorderid, and code is separate from stcode, countrycode and
     * statecode; each has its own accessors.
     */
    private String oid,code;
    /**
     * Written by setrating11, which takes a primitive float, so getrating11 returns null only
     * before the first call.
     */
    Float rating11;
    /**
     * All start as null. state here is written by setstate and is unrelated to state1 and rstate.
     * orderid, rorderid and oid are likewise three independent values.
     */
    private String desc,distance,staddress,state,stzipcode,qt,type,dt,d,t,nimage,productId,pid,pname,pprice,stid,price,quantity,uname,dp_path,date, price1,rStoreId,rStoreName,rstcity,rstcountry,rstaddress,rstate,rstzipcode,time,emailId,rorderid,user_id,orderid,fname,lname,uid,description, dd,streetcity,statecountry,afname,barcode,storeName, storeid, addid,imageQR,orderPlacedDateTime,returnPlacedDateTime,returndate;
    /**
     * rating holds a String and is independent of the Float fields ratings and rating11. review is
     * written by setreview even though that setter's parameter is named reviews.
     */
    private String stcode,countrycode, phonenumber,statecode, stcity,stcountry,returnid,rating, review,deliveryMethods;
    /**
     * state1 is written through setState1 and storeId through setStoreId. Neither is linked to
     * state or storeid on the lines above.
     */
    private String image_path, zipcode, street1,city,country,state1,qty,storeId;
    /**
     * name is shared by setName/setname and getName/getname, so either pair reads what the other
     * wrote. order is separate from orderid and oid.
     */
    private String lat,lng, rProductName,rProductImage,rDeliveryMethods, name, order;
    /**
     * Boxed Float values, null until their setters run; a caller that unboxes one early gets a
     * NullPointerException.
     */
    Float ratings,finalPrice,rProductPrice,priceclosed;
    /**
     * Creates an empty instance in which every field begins as null; values are then filled in
     * through the setters.
     */
    public Model() {}
    public String getBarcode(){
        return barcode;
    }
    public void setBarcode(String barcode){
        this.barcode = barcode;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    public void setPrice1(String price1){this.price1 = price1;}
    public String getPrice1(){return price1;}
    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }
    /**
     * setTime and settime write the same time field, and getTime and gettime both return it, so
     * the two spellings are interchangeable.
     */
    public void setTime(String time){
        this.time = time;
    }

    public String getTime(){
        return time;
    }
    public void setOrderid(String orderid){
        this.orderid = orderid;
    }

    public String getOrderid(){
        return orderid;
    }
    public void setProductId(String productId){
        this.productId = productId;
    }

    public String getProductId(){
        return productId;
    }
    public void setDistance(String distance){
        this.distance = distance;
    }
    public String getDistance(){
        return distance;
    }
    public void setDeliveryMethods(String deliveryMethods){
        this.deliveryMethods = deliveryMethods;
    }
    public void setUid(String uid){this.uid = uid;}
    public void setUname(String uname){this.uname = uname;}
    public void setDp_path(String dp_path){this.dp_path = dp_path;}
    public String getDp_path(){return dp_path;}
    public String getUid(){
        return uid;
    }
    public String getUname(){
        return uname;
    }
    public String getDeliveryMethods(){
        return deliveryMethods;
    }
    /**
     * Writes storeid. setStoreId below writes a different field, storeId, so a value set here is
     * not returned by getStoreId.
     */
    public void setstoreid(String storeid){this.storeid = storeid;}
    public String getstoreid(){
        return storeid;
    }
    public String getEmailId() {
        return emailId;
    }
    /**
     * This setter is spelled in lower case while the getter is getEmailId; both refer to the same
     * emailId field.
     */
    public void setemailid (String emailId) {
        this.emailId = emailId;
    }
    public String getrating() {
        return rating;
    }
    public void setrating(String rating) {
        this.rating = rating;
    }
    public void setreview(String reviews){
        this.review = reviews;
    }
    public String getreview() {
        return review;
    }
    public void setStoreId(String storeId){
        this.storeId = storeId;
    }
    public String getStoreId() {
        return storeId;
    }
    public void setstid(String stid){this.stid = stid;}
    public String getstid() {
        return stid;
    }

    /**
     * Returns the String field image3 typed as Object, so callers must cast the result to use it
     * as a String. It is null until setimage3 runs.
     */
    public Object getImage3() {
        return image3;
    }

    public void setimage3(String image3){this.image3 = image3;}
    /**
     * Declared after its accessors, which makes no difference in Java; minmax below is placed the
     * same way.
     */
    private String image3;

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }
    public void setstcity(String stcity){this.stcity = stcity;}
    public void setstcountry(String stcountry){this.stcountry = stcountry;}
    public String getstcity(){return stcity;}
    public String getstcountry(){return stcountry;}
    public void setstaddress(String staddress){this.staddress = staddress;}
    public void setstate(String state){this.state = state;}
    public void setstzipcode(String stzipcode){this.stzipcode = stzipcode;}
    public String getstaddress(){return staddress;}
    public String getstate(){return state;}
    public String getstzipcode(){return stzipcode;}
    public void setDesc(String desc){this.desc = desc;}
    public String getDesc(){return desc;}
    public void setDd(String dd){this.dd = dd;}
    public String getDd() {
        return dd;
    }
    public void setAfname(String afname){this.afname = afname;}
    public String getAfname(){
        return afname;
    }
    public void setphonenumber(String phonenumber){this.phonenumber = phonenumber;}
    public void setstreetcity(String streetcity){this.streetcity = streetcity;}
    public void setstatecountry(String statecountry){this.statecountry = statecountry;}
    public void setzipcode(String zipcode){this.zipcode = zipcode;}

    public String getstreetcity(){
        return streetcity;
    }
    public String getstatecountry(){return statecountry;}
    public String getzipcode(){return zipcode;}
    public String getphonenumber(){
        return phonenumber;
    }
    public void setAddid(String x){this.addid = x;}
    public String getAddid(){return addid;}
    public void setcountry(String x){this.country = x;}
    public void setcity(String x){this.city = x;}
    public void setstreet1(String x){this.street1 = x;}
    /**
     * The parameter is named state, but the value goes to state1, leaving the state field written
     * by setstate untouched.
     */
    public void setState1(String state){this.state1 = state;}
    public String getState1(){return state1;}
    public String getstreet1(){return street1;}
    public String getcity(){return city;}
    public String getcountry(){return country;}
    public void setrorderid(String rorderid){this.rorderid = rorderid;}
    public String getrorderid(){
        return rorderid;
    }
    public void setreturnid(String returnid){this.returnid = returnid;}
    public String getreturnid(){
        return returnid;
    }
    public void setrProductName(String rProductName){this.rProductName = rProductName;}
    public String getrProductName(){
        return rProductName;
    }
    /**
     * Accepts null, which getrProductPrice then returns as is.
     */
    public void setrProductPrice(Float rProductPrice){this.rProductPrice = rProductPrice;}
    public Float getrProductPrice(){
        return rProductPrice;
    }

    public void setReturnPlacedDateTime(String returnPlacedDateTime){this.returnPlacedDateTime = returnPlacedDateTime;}
    public String getReturnPlacedDateTime(){
        return returnPlacedDateTime;
    }

    public void setrProductImage(String rProductImage){this.rProductImage = rProductImage;}
    public String getrProductImage(){
        return rProductImage;
    }
    public void setImageQR(String imageQR){this.imageQR = imageQR;}
    public String getImageQR(){return imageQR;}


    public void setrStoreId(String rStoreId){this.rStoreId = rStoreId;}
    public void setrStoreName(String rStoreName){this.rStoreName = rStoreName;}
    public void setrstcity(String rstcity){this.rstcity = rstcity;}
    public void setrstcountry(String rstcountry){this.rstcountry = rstcountry;}
    public void setrstaddress(String rstaddress){this.rstaddress = rstaddress;}
    public void setrstate(String rstate){this.rstate = rstate;}
    public void setrstzipcode(String rstzipcode){this.rstzipcode = rstzipcode;}
    public String getrStoreName(){return rStoreName;}
    public String getrstcity(){return rstcity;}
    public String getrstcountry(){return rstcountry;}
    public String getrstaddress(){return rstaddress;}
    public String getrstate(){return rstate;}
    public String getrstzipcode(){return rstzipcode;}
    public String getrStoreId(){
        return rStoreId;
    }
    public void setrDeliveryMethods(String rDeliveryMethods){this.rDeliveryMethods = rDeliveryMethods;}
    public String getrDeliveryMethods(){
        return rDeliveryMethods;
    }
    public void setOrderPlacedDateTime(String orderPlacedDateTime){
        this.orderPlacedDateTime = orderPlacedDateTime;
    }
    public String getOrderPlacedDateTime(){
        return orderPlacedDateTime;
    }

    public void setminmax(String minmax){this.minmax = minmax;}
    public String getminmax(){return minmax;}
    public void setpid(String pid){
        this.pid = pid;
    }

    private String minmax;

    public void setoid(String oid){
        this.oid = oid;
    }

    public String getoid(){
        return oid;
    }

    public void setpname(String pname){
        this.pname = pname;
    }
    public void setpprice(String pprice){
        this.pprice = pprice;
    }
    public String getpname() {
        return pname;
    }
    public String getpprice() {
        return pprice;
    }
    public void settime(String time){this.time = time;}
    public String gettime(){return time;}

    /**
     * finalPrice, like priceclosed and rProductPrice, is stored boxed, so it may be set to null.
     */
    public void setFinalPrice(Float finalPrice){
        this.finalPrice = finalPrice;
    }

    public Float getFinalPrice(){
        return finalPrice;
    }

    public void setqt(String qt){this.qt = qt;}
    public String getqt(){return qt;}
    public void setreturndate(String returndate){this.returndate = returndate;}
    public String getreturndate(){return returndate;}
    public void setnimage(String nimage){this.nimage = nimage;}
    public String getnimage(){return nimage;}
    public void setd(String d){this.d = d;}
    public void sett(String t){this.t = t;}
    public void settype(String type){this.type = type;}
    public String getd(){return d;}
    public String gett(){return t;}
    public String gettype(){return type;}
    public void setdt(String dt){
        this.dt = dt;
    }

    public String getdt(){
        return dt;
    }
    /**
     * Writes the same name field as setName, so this lowercase pair and the capitalised pair
     * always see one value.
     */
    public void setname(String name) {
        this.name = name;
    }

    public String getname() {
        return name;
    }
    public void setorder(String order) {
        this.order = order;
    }

    public String getorder() {
        return order;
    }
    public void setqty(String qty) {
        this.qty = qty;
    }

    public String getqty() {
        return qty;
    }
    public void setlat(String lat){this.lat = lat;}
    public void setlng(String lng){this.lng = lng;}
    public String getlat(){return lat;}
    public String getlng(){return lng;}

    /**
     * ratings is the Float rating. The String form lives in rating and a third form in rating11,
     * and setting one never updates the others.
     */
    public void setRatings(Float ratings){this.ratings = ratings;}
    public Float getRatings(){return ratings;}
    public void setcode(String code){ this.code = code;}
    public void setstcode(String stcode){ this.stcode = stcode;}
    public String getstcode(){return stcode;}
    public String getcode(){ return code;}

    public void setfname(String fname){
        this.fname = fname;
    }
    public void setlname(String lname){
        this.lname = lname;
    }
    public String getfname(){
        return fname;
    }
    public String getlname(){
        return lname;
    }

    public void setPriceclosed(Float priceclosed){this.priceclosed = priceclosed;}
    public Float getPriceclosed(){return priceclosed;}
    /**
     * The primitive parameter is autoboxed into rating11, so this setter never stores null.
     */
    public void setrating11(float rating11){this.rating11 = rating11;}
    public Float getrating11(){return rating11;}
    /**
     * The setter is capitalised but the getter is getcountrycode; both use the countrycode field.
     */
    public void setCountrycode(String countrycode){this.countrycode = countrycode;}
    public void setstatecode(String statecode){this.statecode = statecode;}
    public String getstatecode(){return statecode;}
    public String getcountrycode(){return countrycode;}
}
