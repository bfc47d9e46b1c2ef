/*
 * Holds one school listing as ten strings, assigned by the constructor and read through getters
 * that return values unchanged.
 */
package com.solvorix.app.models;

public class SchoolModel {
    /**
     * The founding year and phone number are kept as text, so "1990" stays a string and any
     * numeric comparison must parse it first.
     */
    private String id, schoolName, schoolYear, schoolUpazila, schoolAddress, schoolNumber, schoolPhotoUrl, userNumber, postTime, status;

    /**
     * The ten String parameters are positional. Passing schoolUpazila and schoolAddress in swapped
     * order compiles and stores each in the other field.
     */
    public SchoolModel(String id, String schoolName, String schoolYear, String schoolUpazila, String schoolAddress, String schoolNumber, String schoolPhotoUrl, String userNumber, String postTime, String status) {
        this.id = id;
        this.schoolName = schoolName;
        this.schoolYear = schoolYear;
        this.schoolUpazila = schoolUpazila;
        this.schoolAddress = schoolAddress;
        this.schoolNumber = schoolNumber;
        this.schoolPhotoUrl = schoolPhotoUrl;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolYear() {
        return schoolYear;
    }

    public String getSchoolUpazila() {
        return schoolUpazila;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getSchoolNumber() {
        return schoolNumber;
    }

    public String getSchoolPhotoUrl() {
        return schoolPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getStatus() {
        return status;
    }
}
