/*
 * Keeps one restaurant entry as eleven strings. The constructor assigns each value once and the
 * getters expose it. The class performs no parsing, validation or defaulting, so every value reads
 * back exactly as supplied.
 */
package com.solvorix.app.models;

public class RestaurantModel {
    /**
     * Menu, service and opening hours are free text fields. For example, restaurantOpen may hold
     * "10am-10pm", and any check of whether the place is open now must parse it elsewhere.
     */
    private String id, restaurantName, restaurantNumber, restaurantUpazila, restaurantAddress, restaurantMenu, restaurantService, restaurantOpen, restaurantPhotoUrl, userNumber, status;

    /**
     * All eleven parameters are Strings matched by position. Exchanging restaurantMenu and
     * restaurantService at a call site compiles and swaps their contents.
     */
    public RestaurantModel(String id, String restaurantName, String restaurantNumber, String restaurantUpazila, String restaurantAddress, String restaurantMenu, String restaurantService, String restaurantOpen, String restaurantPhotoUrl, String userNumber, String status) {
        this.id = id;
        this.restaurantName = restaurantName;
        this.restaurantNumber = restaurantNumber;
        this.restaurantUpazila = restaurantUpazila;
        this.restaurantAddress = restaurantAddress;
        this.restaurantMenu = restaurantMenu;
        this.restaurantService = restaurantService;
        this.restaurantOpen = restaurantOpen;
        this.restaurantPhotoUrl = restaurantPhotoUrl;
        this.userNumber = userNumber;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public String getRestaurantNumber() {
        return restaurantNumber;
    }

    public String getRestaurantUpazila() {
        return restaurantUpazila;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public String getRestaurantMenu() {
        return restaurantMenu;
    }

    public String getRestaurantService() {
        return restaurantService;
    }

    /**
     * Returns the opening information as raw text.
     */
    public String getRestaurantOpen() {
        return restaurantOpen;
    }

    public String getRestaurantPhotoUrl() {
        return restaurantPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getStatus() {
        return status;
    }
}
