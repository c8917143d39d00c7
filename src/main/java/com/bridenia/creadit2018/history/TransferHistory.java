/*
 * Plain holder for one transfer record in which every field, amounts and dates included, is a
 * String, so nothing here parses or validates a value. Values go in through setters and come back
 * out through getters or toString.
 */
package com.bridenia.creadit2018.history;

public class TransferHistory {
    private String transactionId;
    private String mobileNumber;
    private String amount;
    private String point;
    private String chargeAmount;
    /**
     * This field has no setter and is never assigned, so toString always shows it as null.
     */
    private String charge;
    private String name;
    private String currency;
    private String chargeType;
    private String status;
    /**
     * Held as text, in whatever format the setter was given.
     */
    private String requestDate;
    private String activePercentage;
    private String finalAmount;
    private String reason;

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Stores the value exactly as given, with no trimming and no null check.
     */
    public void setTransactionId(String transaction_id) {
        this.transactionId = transaction_id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * chargeAmount, currency, chargeType, activePercentage, finalAmount and reason have setters
     * but no getters. toString is the only place in this class that reads them back.
     */
    public void setAmount(String amount) {
        this.amount=amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setActivePercentage(String activePercentage) {
        this.activePercentage = activePercentage;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset field appears
        // as, for example, point='null'. The labels use snake_case while the fields use camelCase.
        return "TransferHistory{" +
                "transaction_id='" + transactionId + '\'' +
                ", mobile_number='" + mobileNumber + '\'' +
                ", amount='" + amount + '\'' +
                ", point='" + point + '\'' +
                ", charge_amount='" + chargeAmount + '\'' +
                ", charge='" + charge + '\'' +
                ", name='" + name + '\'' +
                ", currency='" + currency + '\'' +
                ", charge_type='" + chargeType + '\'' +
                ", status='" + status + '\'' +
                ", request_date='" + requestDate + '\'' +
                ", active_percentage='" + activePercentage + '\'' +
                ", final_amount='" + finalAmount + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
