/*
 * Holds one entry of thirteen strings, assigned once by the constructor and exposed through a
 * getter for each field. The class itself neither validates nor converts any value.
 */
package com.solvorix.app.models;

public class ParlarModel {
    /**
     * service and time are free text, and so is postTime. Any parsing of hours or dates happens
     * outside this class.
     */
    private String id, name, number, upazila, address, service, time, photoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * Every parameter is a String matched by position. For example, exchanging time and postTime
     * at a call site compiles and swaps the two values.
     */
    public ParlarModel(String id, String name, String number, String upazila, String address, String service, String time, String photoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.upazila = upazila;
        this.address = address;
        this.service = service;
        this.time = time;
        this.photoUrl = photoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getUpazila() {
        return upazila;
    }

    public String getAddress() {
        return address;
    }

    public String getService() {
        return service;
    }

    /**
     * time and postTime are separate fields: this getter returns the first, and getPostTime
     * returns the second.
     */
    public String getTime() {
        return time;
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
