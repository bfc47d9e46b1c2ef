/*
 * Holds one college record of ten strings and mirrors the coaching record field for field. The
 * constructor stores every value as given, and the getters read them back. postTime is stored but
 * has no getter, and no method changes a field after construction.
 */
package com.solvorix.app.models;

public class CollegeModel {
    private String id, collegeName, collegeYear, collegeUpazila, collegeAddress, collegeNumber, collegePhotoUrl, userNumber, postTime, status;

    /**
     * Positional string parameters; name, year, upazila, address, number and photo URL must come
     * in this order, followed by userNumber, postTime and status.
     */
    public CollegeModel(String id, String collegeName, String collegeYear, String collegeUpazila, String collegeAddress, String collegeNumber, String collegePhotoUrl, String userNumber, String postTime, String status) {
        this.id = id;
        this.collegeName = collegeName;
        this.collegeYear = collegeYear;
        this.collegeUpazila = collegeUpazila;
        this.collegeAddress = collegeAddress;
        this.collegeNumber = collegeNumber;
        this.collegePhotoUrl = collegePhotoUrl;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public String getCollegeYear() {
        return collegeYear;
    }

    public String getCollegeUpazila() {
        return collegeUpazila;
    }

    public String getCollegeAddress() {
        return collegeAddress;
    }

    public String getCollegeNumber() {
        return collegeNumber;
    }

    public String getCollegePhotoUrl() {
        return collegePhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getStatus() {
        return status;
    }
}
