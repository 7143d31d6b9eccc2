/*
 * Holds the reply of each APIService call except the shipment and sales-tax ones, read from JSON
 * by Gson. Each field is matched only by the exact, case-sensitive key in its @SerializedName, and
 * a key missing from a reply leaves its field null. The same class serves replies of different
 * shapes, so any one reply sets only some of the fields. Single values are Strings or boxed
 * Floats, while array keys go into raw ArrayList fields. Every field carries @Expose, so all of
 * them are read whether or not Gson is set to require that annotation. Getters and setters only
 * read and write the fields, with no checks or copies.
 */
package com.zenvelia.samyata.samyataproduction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostData {
    @SerializedName("Token")
    @Expose
    private String token;
    @SerializedName("ReceiverAuthid")
    @Expose
    private String receiverauthid;
    @SerializedName("ReceiverName")
    @Expose
    private String receivername;
    @SerializedName("ReceiverPhoneNumber")
    @Expose
    private String receiverphonenumber;
    @SerializedName("ReceiverStatus")
    @Expose
    private String receiverstatus;
    @SerializedName("ReceiverAmount")
    @Expose
    private String receiveramount;
    @SerializedName("SenderAutoid")
    @Expose
    private String senderautoid;
    /**
     * With a raw ArrayList, Gson chooses element types from the JSON itself: strings become
     * String, numbers become Double and objects become maps, so callers must cast each element.
     * Nothing in this class ties the lengths of the list fields together.
     */
    @SerializedName("RName")
    @Expose
    private ArrayList recname;
    @SerializedName("RPhoneNumber")
    @Expose
    private ArrayList recphnum;
    @SerializedName("SName")
    @Expose
    private ArrayList senname;
    @SerializedName("SPhoneNumber")
    @Expose
    private ArrayList senphno;
    /**
     * Boxed, so unboxing it into a float without first checking for null throws a
     * NullPointerException.
     */
    @SerializedName("ZenveliaCharge")
    @Expose
    private Float ZenveliaCharge;
    @SerializedName("ACHCharge")
    @Expose
    private Float ACHCharge;
    @SerializedName("ProcessingFee")
    @Expose
    private Float ProcessingFee;
    @SerializedName("Status")
    @Expose
    private String status;
    /**
     * Only the exact key ReceiverAutId fills this field; its getter and setter use the same
     * spelling.
     */
    @SerializedName("ReceiverAutId")
    @Expose
    private String rautoid;
    @SerializedName("TransactionID")
    @Expose
    private ArrayList transactionid;
    /**
     * The Details key maps to the field token1, reached through getToken1 and setToken1.
     */
    @SerializedName("Details")
    @Expose
    private ArrayList token1;
    @SerializedName("StripeCharge")
    @Expose
    private Float stripecharge;

    /**
     * Amount is read as a list here, while the requests send Amount as a single Float. If a reply
     * carries a single number under this key, Gson fails the whole parse with a
     * JsonSyntaxException.
     */
    @SerializedName("Amount")
    @Expose
    private ArrayList amount;

    @SerializedName("Block")
    @Expose
    private String block;

    /**
     * Time entries are kept as Gson produces them and are not parsed into dates; the getter is
     * getdaate, with a lowercase d.
     */
    @SerializedName("Time")
    @Expose
    private ArrayList daate;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The getter is named geReceiverAuthid, as written, and returns the value of the
     * ReceiverAuthid key.
     */
    public String geReceiverAuthid() {
        return receiverauthid;
    }

    public void setReceiverAuthid(String receiverAuthid) {
        this.receiverauthid = receiverAuthid;
    }

    public String getReceiverName() {
        return receivername;
    }

    public void setReceiverName(String receivername) {
        this.receivername = receivername;
    }

    public String getReceiverPhoneNumber() {
        return receiverphonenumber;
    }

    public void setReceiverPhoneNumber(String receiverphonenumber) {
        this.receiverphonenumber = receiverphonenumber;
    }

    public String getReceiverStatus() {
        return receiverstatus;
    }

    public void setReceiverStatus(String receiverstatus) {
        this.receiverstatus = receiverstatus;
    }

    public String getReceiverAmount() {
        return receiveramount;
    }

    /**
     * The setter name is setReceiveramount, with a lowercase a, which differs from its getter
     * getReceiverAmount.
     */
    public void setReceiveramount(String receiveramount) {
        this.receiveramount = receiveramount;
    }

    public String getSenderAutoId() {
        return senderautoid;
    }

    public void setSenderAutoId(String senderautoid) {
        this.senderautoid = senderautoid;
    }

    public ArrayList getToken1() {
        return token1;
    }

    public void setToken1(ArrayList token1) {
        this.token1 = token1;
    }

    public ArrayList getAmount() {
        return amount;
    }

    public void setAmount(ArrayList amount) {
        this.amount = amount;
    }

    public ArrayList getdaate() {
        return daate;
    }

    public void setDaate(ArrayList daate) {
        this.daate = daate;
    }

    public ArrayList getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(ArrayList transactionid) {
        this.transactionid = transactionid;
    }

    public ArrayList getRecName() {
        return recname;
    }

    public void setRecName(ArrayList recname) {
        this.recname = recname;
    }
    public ArrayList getRecphnum() {
        return recphnum;
    }

    public void setRecphnum(ArrayList recphnum) {
        this.recphnum = recphnum;
    }

    public ArrayList getSenName() {
        return senname;
    }

    public void setSenName(ArrayList senname) {
        this.senname = senname;
    }

    public ArrayList getSenphnum() {
        return senphno;
    }

    public void setSenphnum(ArrayList senphno) {
        this.senphno = senphno;
    }

    public String getReceiverAutId() {
        return rautoid;
    }

    public void setReceiverAutId(String rautoid) {
        this.rautoid = rautoid;
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Float getStripeCharge() {
        return stripecharge;
    }

    public void setStripeCharge(Float stripecharge) {
        this.stripecharge = stripecharge;
    }
    public Float getProcessingFee() {
        return ProcessingFee;
    }

    public void setProcessingFee(Float ProcessingFee) {
        this.ProcessingFee = ProcessingFee;
    }
    public Float getZenveliaCharge() {
        return ZenveliaCharge;
    }

    public void setZenveliaCharge(Float ZenveliaCharge) {
        this.ZenveliaCharge = ZenveliaCharge;
    }
    public Float getACHCharge() {
        return ACHCharge;
    }

    public void setACHCharge(Float ACHCharge) {
        this.ACHCharge = ACHCharge;
    }


    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }
}
