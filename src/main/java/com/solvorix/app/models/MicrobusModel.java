/*
 * Holds a microbus entry as thirteen strings. They are set once by the constructor and exposed
 * through a getter for each field. The class has no setters, so an instance keeps its values for
 * its whole life.
 */
package com.solvorix.app.models;

public class MicrobusModel {
    /**
     * microbusAC and microbusSit are stored as text. A flag or seat count therefore arrives as
     * whatever string the caller supplied, such as "12" rather than the number 12.
     */
    private String id, microbusName, microbusDriver, microbusNumber, microbusAC, microbusSit, microbusUpazila, microbusPhotoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * All thirteen parameters are Strings bound by position. Swapping, say, microbusDriver and
     * microbusNumber at a call site compiles and stores each value in the other field.
     */
    public MicrobusModel(String id, String microbusName, String microbusDriver, String microbusNumber, String microbusAC, String microbusSit, String microbusUpazila, String microbusPhotoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.id = id;
        this.microbusName = microbusName;
        this.microbusDriver = microbusDriver;
        this.microbusNumber = microbusNumber;
        this.microbusAC = microbusAC;
        this.microbusSit = microbusSit;
        this.microbusUpazila = microbusUpazila;
        this.microbusPhotoUrl = microbusPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getMicrobusName() {
        return microbusName;
    }

    public String getMicrobusDriver() {
        return microbusDriver;
    }

    public String getMicrobusNumber() {
        return microbusNumber;
    }

    /**
     * Returns the AC value as raw text, leaving the caller to decide how to interpret it.
     */
    public String getMicrobusAC() {
        return microbusAC;
    }

    public String getMicrobusSit() {
        return microbusSit;
    }

    public String getMicrobusUpazila() {
        return microbusUpazila;
    }

    public String getMicrobusPhotoUrl() {
        return microbusPhotoUrl;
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
