/*
 * Represents a shop entry as fourteen strings. The constructor stores them once and there is a
 * getter for each field. Because the class has no setters, a changed entry means building a new
 * instance.
 */
package com.solvorix.app.models;

public class ShopModel {
    /**
     * shopPrice is text, so a value like "500" must be parsed before any arithmetic. Details and
     * type are free text too.
     */
    private String id, shopName, shopType, shopPrice, shopUpazila, shopAddress, shopNumber, shopDetails, shopPhotoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * Fourteen String parameters are bound by position alone. A call with shopType and shopPrice
     * exchanged compiles and stores each value in the other field.
     */
    public ShopModel(String id, String shopName, String shopType, String shopPrice, String shopUpazila, String shopAddress, String shopNumber, String shopDetails, String shopPhotoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.id = id;
        this.shopName = shopName;
        this.shopType = shopType;
        this.shopPrice = shopPrice;
        this.shopUpazila = shopUpazila;
        this.shopAddress = shopAddress;
        this.shopNumber = shopNumber;
        this.shopDetails = shopDetails;
        this.shopPhotoUrl = shopPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopType() {
        return shopType;
    }

    /**
     * Returns the price exactly as stored, with no currency or number handling.
     */
    public String getShopPrice() {
        return shopPrice;
    }

    public String getShopUpazila() {
        return shopUpazila;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public String getShopDetails() {
        return shopDetails;
    }

    public String getShopPhotoUrl() {
        return shopPhotoUrl;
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

    public String getPostTime() {
        return postTime;
    }

    public String getStatus() {
        return status;
    }
}
