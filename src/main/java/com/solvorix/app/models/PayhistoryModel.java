/*
 * Holds one payment history row of four strings, set by the constructor and returned by the
 * getters.
 */
package com.solvorix.app.models;

public class PayhistoryModel {
    /**
     * price and date are strings, so summing prices or ordering by date requires parsing by the
     * caller.
     */
    private String packageInfo, price, transaction, date;

    public PayhistoryModel(String packageInfo, String price, String transaction, String date) {
        this.packageInfo = packageInfo;
        this.price = price;
        this.transaction = transaction;
        this.date = date;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public String getPrice() {
        return price;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getDate() {
        return date;
    }
}
