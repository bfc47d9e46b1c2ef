/*
 * Represents a pickup entry as twelve strings. The constructor sets each field once and the
 * getters return it, and nothing reassigns a value after that.
 */
package com.solvorix.app.models;

public class PickupModel {
    /**
     * pickupCapacity is text, not a number, so a value like "2 ton" is stored exactly as given,
     * and numeric comparison needs parsing first.
     */
    private String id, pickupName, pickupDriver, pickupNumber, pickupCapacity, pickupUpazila, pickupPhotoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * The twelve String parameters are matched by position. Swapping pickupDriver and pickupNumber
     * compiles silently and stores each value in the other's field.
     */
    public PickupModel(String id, String pickupName, String pickupDriver, String pickupNumber, String pickupCapacity, String pickupUpazila, String pickupPhotoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.id = id;
        this.pickupName = pickupName;
        this.pickupDriver = pickupDriver;
        this.pickupNumber = pickupNumber;
        this.pickupCapacity = pickupCapacity;
        this.pickupUpazila = pickupUpazila;
        this.pickupPhotoUrl = pickupPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getPickupName() {
        return pickupName;
    }

    public String getPickupDriver() {
        return pickupDriver;
    }

    public String getPickupNumber() {
        return pickupNumber;
    }

    public String getPickupCapacity() {
        return pickupCapacity;
    }

    public String getPickupUpazila() {
        return pickupUpazila;
    }

    public String getPickupPhotoUrl() {
        return pickupPhotoUrl;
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

    /**
     * Returns the status exactly as passed in, since no allowed set of values is enforced here.
     */
    public String getStatus() {
        return status;
    }
}
