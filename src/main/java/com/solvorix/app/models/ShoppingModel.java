/*
 * Holds one shopping entry of twelve strings. The constructor fills them once and the getters read
 * them back unchanged.
 */
package com.solvorix.app.models;

public class ShoppingModel {
    /**
     * The identifier is named shoppingId. price and time are strings, so ordering by price or time
     * needs parsing outside this class.
     */
    private String shoppingId, title, des, address, price, number, photoUrl, userName, userPhoto, userNumber, time, status;

    /**
     * All twelve parameters are positional Strings. Misordered arguments compile without error and
     * land in the wrong fields.
     */
    public ShoppingModel(String shoppingId, String title, String des, String address, String price, String number, String photoUrl, String userName, String userPhoto, String userNumber, String time, String status) {
        this.shoppingId = shoppingId;
        this.title = title;
        this.des = des;
        this.address = address;
        this.price = price;
        this.number = number;
        this.photoUrl = photoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.time = time;
        this.status = status;
    }

    public String getShoppingId() {
        return shoppingId;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserNumber() {
        return userNumber;
    }

    /**
     * Returns time as stored; there is no separate postTime field in this class.
     */
    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
