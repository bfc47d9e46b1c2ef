/*
 * Holds one coaching-centre record of ten strings set in the constructor and read back through
 * getters. Year, number and post time stay text, with no parsing. There is no getter for postTime,
 * so that value cannot be read from outside this class.
 */
package com.solvorix.app.models;

public class CoachingModel {
    private String id, coachingName, coachingYear, coachingUpazila, coachingAddress, coachingNumber, coachingPhotoUrl, userNumber, postTime, status;

    /**
     * Ten string parameters taken by position; the order here must match the order callers read
     * values from their source, or fields end up swapped without any error.
     */
    public CoachingModel(String id, String coachingName, String coachingYear, String coachingUpazila, String coachingAddress, String coachingNumber, String coachingPhotoUrl, String userNumber, String postTime, String status) {
        this.id = id;
        this.coachingName = coachingName;
        this.coachingYear = coachingYear;
        this.coachingUpazila = coachingUpazila;
        this.coachingAddress = coachingAddress;
        this.coachingNumber = coachingNumber;
        this.coachingPhotoUrl = coachingPhotoUrl;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCoachingName() {
        return coachingName;
    }

    public String getCoachingYear() {
        return coachingYear;
    }

    public String getCoachingUpazila() {
        return coachingUpazila;
    }

    public String getCoachingAddress() {
        return coachingAddress;
    }

    public String getCoachingNumber() {
        return coachingNumber;
    }

    public String getCoachingPhotoUrl() {
        return coachingPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getStatus() {
        return status;
    }
}
