/*
 * Keeps one nursery entry as ten strings. The constructor fills them once and the getters read
 * them back without change.
 */
package com.solvorix.app.models;

public class NurseryModel {
    /**
     * The identifier field is named nurseryId rather than id, so callers use getNurseryId to read
     * it. Numbers and times stay as text.
     */
    private String nurseryId, name, address, number, photoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * The ten String parameters are bound by position. A misordered call compiles and stores
     * values in the wrong fields.
     */
    public NurseryModel(String nurseryId, String name, String address, String number, String photoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.nurseryId = nurseryId;
        this.name = name;
        this.address = address;
        this.number = number;
        this.photoUrl = photoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getNurseryId() {
        return nurseryId;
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

    public String getPostTime() {
        return postTime;
    }

    public String getStatus() {
        return status;
    }
}
