/*
 * Holds one hotel record of ten strings, with hotelId as its identifier in place of the id used by
 * the other records. It also stores the hotel's name, address, number and photo URL, the poster's
 * name, photo and number, a time and a status. Every value has a getter, and no method changes a
 * field after the constructor.
 */
package com.solvorix.app.models;

public class HotelModel {
    private String hotelId, name, address, number, photoUrl, userName, userPhoto, userNumber, time, status;

    /**
     * Ten positional string parameters: the hotel's fields come first, then the poster's fields,
     * then time and status; a swapped pair stores silently under the wrong field.
     */
    public HotelModel(String hotelId, String name, String address, String number, String photoUrl, String userName, String userPhoto, String userNumber, String time, String status) {
        this.hotelId = hotelId;
        this.name = name;
        this.address = address;
        this.number = number;
        this.photoUrl = photoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.time = time;
        this.status = status;
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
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

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
