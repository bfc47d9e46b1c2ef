/*
 * Holds one courier record of seven strings: name, number, upazila, address, photo URL and the
 * poster's number. It is set once in the constructor and read through getters, with no status or
 * time field.
 */
package com.solvorix.app.models;

public class CourierModel {
    private String id, courierName, courierNumber, courierUpazila, courierAddress, courierPhotoUrl, userNumber;

    /**
     * Seven string parameters matched only by position, so passing courierNumber and
     * courierUpazila the other way round would compile silently.
     */
    public CourierModel(String id, String courierName, String courierNumber, String courierUpazila, String courierAddress, String courierPhotoUrl, String userNumber) {
        this.id = id;
        this.courierName = courierName;
        this.courierNumber = courierNumber;
        this.courierUpazila = courierUpazila;
        this.courierAddress = courierAddress;
        this.courierPhotoUrl = courierPhotoUrl;
        this.userNumber = userNumber;
    }

    public String getId() {
        return id;
    }

    public String getCourierName() {
        return courierName;
    }

    public String getCourierNumber() {
        return courierNumber;
    }

    public String getCourierUpazila() {
        return courierUpazila;
    }

    public String getCourierAddress() {
        return courierAddress;
    }

    public String getCourierPhotoUrl() {
        return courierPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
