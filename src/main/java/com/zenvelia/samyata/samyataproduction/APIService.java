/*
 * Declares the form-encoded POST endpoints that Retrofit turns into HTTP calls. Each method
 * returns an unstarted Call whose request body carries its arguments as key=value pairs under the
 * @Field keys. The reply JSON is converted into PostData, or into ResponseData for the shipment
 * and sales-tax endpoints. No state lives here: an instance comes from a Retrofit builder, which
 * supplies the base URL these relative paths resolve against and the converter that reads the
 * reply. Nothing reaches the network until the caller runs execute() or enqueue() on the returned
 * Call, and a Call runs only once, so a retry needs clone(). Boxed arguments that are null are
 * left out of the form body rather than sent empty.
 */
package com.zenvelia.samyata.samyataproduction;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    /**
     * Identifies the user by the AuthID key, whereas the ...WithPhoneNumber endpoints identify the
     * user by PhoneNumber; the Token string is passed through exactly as given.
     */
    @POST("posts/")
    @FormUrlEncoded
    Call<PostData> savePost(@Field("Token") String token, @Field("Amount") Float amount, @Field("AuthID") String id);

    /**
     * Only the receiver's number is sent. Receiver keys the reply carries, such as ReceiverAuthid
     * or ReceiverName, are read into PostData, and any key the reply leaves out stays null there.
     */
    @POST("SendMoneyUSerExistsWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> SendMoneyUSerExistsWithPhoneNumber(@Field("ReceiverPhoneNumber") String receiverphonenumber);

    /**
     * The receiver is described by three separate arguments (auth id, name and number), which are
     * sent as given; nothing here checks that they belong to the same account.
     */
    @POST("SendMoneyUsingdeyaCoinWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> SendMoneyUsingdeyaCoinWithPhoneNumber(@Field("PhoneNumber") String phonenumber, @Field("Amount") Float amount, @Field("ReceiverAuthID") String receiverauthid,
                                                         @Field("ReceiverName") String receivername, @Field("ReceiverPhoneNumber") String receiverphonenumber);

    /**
     * The first two arguments go out as PlaidPublicToken and Account_ID. Every argument after
     * Amount is a String, so swapping two of them still compiles; call sites must keep this exact
     * order.
     */
    @POST("SendMoneyACHWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> SendMoneyACHWithPhoneNumber(@Field("PlaidPublicToken") String plaidpublic, @Field("Account_ID") String account_id, @Field("Amount") Float amount,
                                               @Field("PhoneNumber") String phonenumber, @Field("ReceiverAuthID") String receiverauthid,
                                               @Field("ReceiverName") String receivername, @Field("ReceiverPhoneNumber") String receiverphonenumber);

    /**
     * Takes the same leading arguments as SendMoneyACHWithPhoneNumber, plus four trailing Floats.
     * Their order (TotalAmount, StripeProceesingFee, ACHProcessingFee, ZenveliaSurCharge) is held
     * only by position, and the values are sent as the caller computed them. Key strings are sent
     * exactly as written, so changing their spelling changes what the server receives.
     */
    @POST("SendMoneyACHWithBlock/")
    @FormUrlEncoded
    Call<PostData> SendMoneyACHWithBlock(@Field("PlaidPublicToken") String plaidpublic, @Field("Account_ID") String account_id, @Field("Amount") Float amount,
                                         @Field("PhoneNumber") String phonenumber, @Field("ReceiverAuthID") String receiverauthid,
                                         @Field("ReceiverName") String receivername, @Field("ReceiverPhoneNumber") String receiverphonenumber,
                                         @Field("TotalAmount") Float totalAmount, @Field("StripeProceesingFee") Float StripeProceesingFee,
                                         @Field("ACHProcessingFee") Float ACHProcessingFee,
                                         @Field("ZenveliaSurCharge") Float zenveliaSurCharge);


    /**
     * In this card variant, a single Token takes the place of the PlaidPublicToken and Account_ID
     * pair used by the ACH sends.
     */
    @POST("SendMoneyStripewithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> SendMoneyStripewithPhoneNumber(@Field("Token") String token, @Field("Amount") Float amount, @Field("PhoneNumber") String phonenumber,
                                                  @Field("ReceiverAuthID") String receiverauthid, @Field("ReceiverName") String receivername,
                                                  @Field("ReceiverPhoneNumber") String receiverphonenumber);
    /**
     * The parameter named id is sent under the PhoneNumber key.
     */
    @POST("AddMoneyWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> AddMoneyWithPhoneNumber(@Field("Token") String token, @Field("Amount") Float amount, @Field("PhoneNumber") String id);

    /**
     * Sends only the PhoneNumber key. The whole reply is read through PostData, so any array keys
     * it carries land in that class's raw ArrayList fields.
     */
    @POST("TransactionDetailsWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> TransactionDetailsWithPhoneNumber(@Field("PhoneNumber") String id);

    @POST("RequestMoneyUSerExists/")
    @FormUrlEncoded
    Call<PostData> RequestMoneyUSerExists(@Field("ReceiverPhoneNumber") String receiverphonenumber, @Field("ReceiverName") String receiver_name,
                                          @Field("Amount") Float amount, @Field("SenderAuthID") String id);

    /**
     * Sends eleven form fields. The receiver is keyed by ReceiverAuthPhoneNumber, and the sender
     * goes out as SenderAuthID, SenderName and SenderPhoneNumber. The last parameter, named
     * bodatysurCharge, is sent under ZenveliaSurCharge.
     */
    @POST("RequestMoneyACHProcessingFee/")
    @FormUrlEncoded
    Call<PostData> RequestMoneyACHProcessingFee(@Field("PlaidPublicToken") String plaidpublic, @Field("Account_ID") String account_id,
                                                @Field("Amount") Float amount, @Field("ReceiverAuthPhoneNumber") String receiverauthphonenumber,
                                                @Field("SenderAuthID") String id,
                                                @Field("SenderName") String sender_name, @Field("SenderPhoneNumber") String phone_number, @Field("TotalAmount") Float TotalAmount,
                                                @Field("StripeProceesingFee") Float stripeprocessingfee, @Field("ACHProcessingFee") Float ACHProcessingFee,
                                                @Field("ZenveliaSurCharge") Float bodatysurCharge);

    /**
     * Takes the same four arguments, in the same order, as RequestMoneyUSerExists and differs from
     * it only in the path it posts to.
     */
    @POST("RequestMoneyUSerExistsAllNotification/")
    @FormUrlEncoded
    Call<PostData> RequestMoneyUSerExistsAllNotification(@Field("ReceiverPhoneNumber") String receiverphonenumber, @Field("ReceiverName") String receiver_name,
                                                         @Field("Amount") Float amount, @Field("SenderAuthID") String id);

    /**
     * The method name differs from the path: it posts to requestMoneyUsingdeyaCoin/, without the
     * WithPhoneNumber suffix.
     */
    @POST("requestMoneyUsingdeyaCoin/")
    @FormUrlEncoded
    Call<PostData> requestMoneyUsingdeyaCoinWithPhoneNumber(@Field("ReceiverAuthPhoneNumber") String receiverauthphonenumber, @Field("Amount") Float amount,
                                                            @Field("SenderAuthID") String id,
                                                            @Field("SenderName") String sendername, @Field("SenderPhoneNumber") String senderphonenumber);

    /**
     * Status is a free-form String, so whatever value the caller passes is sent unchanged.
     */
    @POST("RequestMoneySentNotificationDisplay/")
    @FormUrlEncoded
    Call<PostData> RequestMoneySentNotificationDisplay(@Field("SenderAutoID") String sender_autoid, @Field("Status") String status, @Field("SenderAuthID") String sender_authid);
    /**
     * Bank-account payment keyed by phone number; achPayMoneyForSamyata below sends these same
     * four leading keys plus a cost breakdown.
     */
    @POST("achPayMoneyWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> achPayMoneyWithPhoneNumber(@Field("PlaidPublicToken") String public_token, @Field("Account_ID") String account_id,
                                              @Field("Amount") Float amount,
                                              @Field("PhoneNumber") String CellNumber);
    /**
     * Splits one purchase into its cost parts (product price, sales tax, the two commissions,
     * store and shopper costs, and the fees) and sends each as its own Float next to Amount.
     * Nothing here checks that the parts add up to Amount.
     */
    @POST("achPayMoneyForSamyata/")
    @FormUrlEncoded
    Call<PostData> achPayMoneyForSamyata(@Field("PlaidPublicToken") String public_token, @Field("Account_ID") String account_id,
                                              @Field("Amount") Float amount,
                                              @Field("PhoneNumber") String CellNumber,@Field("ProductPrice")Float productprice,
                                         @Field("SalesTax")Float salestax,
                                         @Field("SamyataCommission")Float samyatacommission,
                                         @Field("StoreCost")Float storecost,
                                         @Field("StripeProceesingFee")Float stripeprocessingfee,
                                         @Field("PersonalShopperCost")Float personalshoppercost,
                                         @Field("PersonalShopperCommission")Float personalshoppercommission,
                                         @Field("ZenveliaSurCharge") Float bodatysurCharge);
    /**
     * The path has no trailing slash, unlike the purchase calls above. The fee goes out under
     * deyaPayProcessingFee rather than StripeProceesingFee, and ZenveliaSurCharge is not part of
     * this form.
     */
    @POST("CancellationWithPhoneNumberForSamyata")
    @FormUrlEncoded
    Call<PostData> CancellationWithPhoneNumberForSamyata(@Field("PhoneNumber") String cellnumber, @Field("Amount") Float amount,@Field("ProductPrice") Float productprice,
                                                         @Field("SalesTax")Float salestax,
                                                         @Field("SamyataCommission")Float samyatacommission,
                                                         @Field("StoreCost")Float storecost,
                                                         @Field("deyaPayProcessingFee")Float processingfee,
                                                         @Field("PersonalShopperCost")Float personalshoppercost,
                                                         @Field("PersonalShopperCommission")Float personalshoppercommission);
    /**
     * Sends only the phone number and the amount; no token or bank-account fields go with them.
     */
    @POST("PayWithdeyaPay")
    @FormUrlEncoded
    Call<PostData> PayWithdeyaPay(@Field("PhoneNumber") String id,@Field("Amount") Float amount);
    @POST("plaidCredentialsAddMoneyWithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> plaidCredentialsAddMoneyWithPhoneNumber(@Field("PlaidPublicToken") String public_Token, @Field("Account_ID") String account_ID,
                                                              @Field("Amount") Float amount, @Field("PhoneNumber") String phonenumber);
    /**
     * AuthID-keyed counterpart of plaidCredentialsAddMoneyWithPhoneNumber: it sends the same four
     * values, with the user identified by AuthID instead of PhoneNumber.
     */
    @POST("ACHPosts/")
    @FormUrlEncoded
    Call<PostData> achPost(@Field("PlaidPublicToken") String public_token, @Field("Account_ID") String account_id,
                           @Field("Amount") Float amount,
                           @Field("AuthID") String id);

    /**
     * Parameter order differs from the other calls: PhoneNumber comes before Amount here, and
     * TotalAmount comes last, after the three fee fields.
     */
    @POST("AddMoneyACHProcessingFee/")
    @FormUrlEncoded
    Call<PostData> AddMoneyACHProcessingFee(@Field("PlaidPublicToken") String public_token, @Field("Account_ID") String account_id,
                                            @Field("PhoneNumber") String phonenumber,
                                            @Field("Amount") Float amount,@Field("StripeProceesingFee") Float stripeProceesingFee, @Field("ACHProcessingFee") Float ACHProcessingFee,
                                            @Field("ZenveliaSurCharge") Float bodatysurcharge, @Field("TotalAmount") Float totalamount);

    /**
     * Carries both AuthID and SenderAuthID, so the request names two parties besides the sender's
     * name and number.
     */
    @POST("requestACH/")
    @FormUrlEncoded
    Call<PostData> requestMoneyACH(@Field("PlaidPublicToken") String public_token, @Field("Account_ID") String account_id,
                                   @Field("Amount") Float amount, @Field("AuthID") String id,
                                   @Field("SenderAuthID") String senderid,
                                   @Field("SenderName") String sendername, @Field("SenderPhoneNumber") String senderphonenumber);

    /**
     * Posts to Balance with AuthID; balanceAPIWithPhoneNumber below is the form keyed by
     * PhoneNumber.
     */
    @POST("Balance")
    @FormUrlEncoded
    Call<PostData> bal(@Field("AuthID") String id);

    @POST("balanceAPIWithPhoneNumber")
    @FormUrlEncoded
    Call<PostData> balanceAPIWithPhoneNumber(@Field("PhoneNumber") String id);

    /**
     * Card-token request that sends Token with AuthID and the three sender keys; requestMoneyACH
     * above sends the same sender keys with the bank pair in place of Token.
     */
    @POST("request/")
    @FormUrlEncoded
    Call<PostData> requestMoney(@Field("Token") String token, @Field("Amount") Float amount, @Field("AuthID") String id, @Field("SenderAuthID") String senderid,
                                @Field("SenderName") String sendername, @Field("SenderPhoneNumber") String senderphonenumber);

    /**
     * AuthID-keyed payment of an amount; PayWithdeyaPay sends an amount keyed by PhoneNumber
     * instead.
     */
    @POST("Pay")
    @FormUrlEncoded
    Call<PostData> pay(@Field("AuthID") String id, @Field("Amount") Float amount);

    /**
     * Card form of achPayMoneyForSamyata: a Token replaces PlaidPublicToken and Account_ID, and
     * the remaining ten values go out under the same keys in the same order.
     */
    @POST("stripePayMoneyForSamyata/")
    @FormUrlEncoded
    Call<PostData> stripePayMoneyForSamyata(@Field("Token") String token, @Field("Amount") Float amount,
                                            @Field("PhoneNumber") String CellNumber,@Field("ProductPrice")Float productprice,
                                            @Field("SalesTax")Float salestax,
                                            @Field("SamyataCommission")Float samyatacommission,
                                            @Field("StoreCost")Float storecost,
                                            @Field("StripeProceesingFee")Float stripeprocessingfee,
                                            @Field("PersonalShopperCost")Float personalshoppercost,
                                            @Field("PersonalShopperCommission")Float perosnalshoppercommission,
            @Field("ZenveliaSurCharge")Float bodatysurcharge);

    /**
     * Card counterpart of achPayMoneyWithPhoneNumber, with Token in place of the PlaidPublicToken
     * and Account_ID pair.
     */
    @POST("stripePayMoneywithPhoneNumber/")
    @FormUrlEncoded
    Call<PostData> stripePayMoneywithPhoneNumber(@Field("Token") String token, @Field("Amount") Float amount,
                                                 @Field("PhoneNumber") String CellNumber);

    /**
     * Sends sixteen String fields unchanged. The reply is read as ResponseData, whose only mapped
     * key is SalesTax, so the converter drops any other keys in this reply.
     */
    @POST("ShipmetApi")
    @FormUrlEncoded
    Call<ResponseData> Shipment(@Field("shiptoname") String shiptoname, @Field("shiptonumber") String shiptonumber,
                                @Field("shiptoname1") String shiptoname1, @Field("fromstreet") String fromstreet,
                                @Field("fromcity") String fromcity, @Field("fromstate") String fromstate,
                                @Field("zipcodefrom") String zipcodefrom, @Field("countryfrom") String countryfrom,
                                @Field("storename") String storename, @Field("storenum") String storenum,
                                @Field("storename1") String storename1, @Field("tostreet") String tostreet,
                                @Field("tocity") String tocity, @Field("tostate") String to_state,
                                @Field("zipcodeto") String zipcodeto, @Field("countryTo") String country_to);

    /**
     * price is a primitive float and shipping a primitive long, so unlike the boxed arguments
     * elsewhere they can never be null and are always sent; shipping holds whole units only. The
     * reply's SalesTax arrives as a String in ResponseData, so callers must parse it themselves.
     */
    @POST("SalesTax")
    @FormUrlEncoded
    Call<ResponseData> Tax(@Field("countryfrom") String countryfrom, @Field("countryTo") String country_to, @Field("zipcodefrom") String zip_from,
                           @Field("zipcodeto") String zip_to, @Field("tostate") String to_state,
                           @Field("fromstate") String from_state, @Field("tocity") String city_to, @Field("fromcity") String city_from,
                           @Field("tostreet") String tostreet, @Field("fromstreet") String fromstreet, @Field("price") float item_price,
                           @Field("shipping") long shippingamount, @Field("taxcode") String taxcode);
    /**
     * Sends a single key, lowercase uid.
     */
    @POST("SignIn/")
    @FormUrlEncoded
    Call<PostData> SignIn(@Field("uid") String uid);

    /**
     * The authID key starts in lowercase here, unlike the AuthID key of the payment calls; keys
     * are sent verbatim.
     */
    @POST("ID")
    @FormUrlEncoded
    Call<PostData> id(@Field("authID") String id, @Field("Gmail") String gmail);

    /**
     * Sends the user under three keys that differ in case: authID, Gmail and a lowercase
     * phonenumber.
     */
    @POST("UserIDWithPhoneNumber")
    @FormUrlEncoded
    Call<PostData> UserIDWithPhoneNumber(@Field("authID") String id, @Field("Gmail") String gmail,@Field("phonenumber") String phonenumber);

    /**
     * Uses PhoneNumber with a capital P, unlike the phonenumber key of UserIDWithPhoneNumber.
     */
    @POST("UserIDFromGenericAppswithWalletCreation")
    @FormUrlEncoded
    Call<PostData> UserIDFromGenericAppswithWalletCreation(@Field("authID") String id, @Field("PhoneNumber") String phonenumber);

    @POST("RequestMoneySentNotificationapi/")
    @FormUrlEncoded
    Call<PostData> RequestMoneySentNotificationapi(@Field("SenderAuthID") String authID, @Field("SenderAutoID") String autoID,
                                                   @Field("ReceiverAuthID") String receiverauthId,
                                                   @Field("Amount") Float amount);

    /**
     * Sends the same four fields as RequestMoneySentNotificationapi and adds ReceiverAutoID as a
     * fifth.
     */
    @POST("RequestMoneySentAllNotificationapi/")
    @FormUrlEncoded
    Call<PostData> RequestMoneySentAllNotificationapi(@Field("SenderAuthID") String authID, @Field("SenderAutoID") String autoID,
                                                      @Field("ReceiverAuthID") String receiverauthId,
                                                      @Field("Amount") Float amount, @Field("ReceiverAutoID") String receiver_autoId);


    @POST("RequestMoneystatusnotification/")
    @FormUrlEncoded
    Call<PostData> RequestMoneystatusnotification(@Field("Amount") Float amount, @Field("SenderAuthID") String authid,
                                                  @Field("Status") String status,
                                                  @Field("ReceiverAuthId") String Receiverauthid, @Field("SenderAutoID") String autoid,
                                                  @Field("SenderPhoneNumber") String senderphonenumber);

    /**
     * Sends the same six fields as RequestMoneystatusnotification, in the same order, and adds
     * ReceiverAutoID at the end.
     */
    @POST("RequestMoneystatusALLnotification/")
    @FormUrlEncoded
    Call<PostData> RequestMoneystatusALLnotification(@Field("Amount") Float amount, @Field("SenderAuthID") String authid,
                                                     @Field("Status") String status,
                                                     @Field("ReceiverAuthId") String Receiverauthid, @Field("SenderAutoID") String autoid,
                                                     @Field("SenderPhoneNumber") String senderphonenumber,
                                                     @Field("ReceiverAutoID") String receiverautoId);
    /**
     * The reply is parsed into PostData. Fee keys it may carry (ProcessingFee, ACHCharge,
     * StripeCharge, ZenveliaCharge) stay null when absent.
     */
    @POST("ProcessingFee/")
    @FormUrlEncoded
    Call<PostData> ProcessingFee(@Field("Amount") Float amount, @Field("PaymentMethod") String paymentmethod);

}
