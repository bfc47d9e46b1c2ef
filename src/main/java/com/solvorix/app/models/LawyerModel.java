/*
 * Holds one lawyer record of eleven strings: name, number, court, chamber, upazila and photo URL,
 * then the poster's name and photo, a post time and a status. Values are set in the constructor,
 * and each has a getter; there is no field for the poster's number.
 */
package com.solvorix.app.models;

public class LawyerModel {
    /**
     * Not final, but no method in the class assigns these fields after the constructor.
     */
    private String id, lawyerName, lawyerNumber, lawyerCourt, lawyerChamber, lawyerUpazila, lawyerPhotoUrl,
            user_name, user_photo, post_time, status;

    /**
     * Eleven string parameters by position; lawyerCourt precedes lawyerChamber, and lawyerPhotoUrl
     * sits between the lawyer's fields and the poster's, so callers must keep this order.
     */
    public LawyerModel(String id, String lawyerName, String lawyerNumber, String lawyerCourt, String lawyerChamber,
                       String lawyerUpazila, String lawyerPhotoUrl, String user_name, String user_photo,
                       String post_time, String status) {
        this.id = id;
        this.lawyerName = lawyerName;
        this.lawyerNumber = lawyerNumber;
        this.lawyerCourt = lawyerCourt;
        this.lawyerChamber = lawyerChamber;
        this.lawyerUpazila = lawyerUpazila;
        this.lawyerPhotoUrl = lawyerPhotoUrl;
        this.user_name = user_name;
        this.user_photo = user_photo;
        this.post_time = post_time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getLawyerName() {
        return lawyerName;
    }

    public String getLawyerNumber() {
        return lawyerNumber;
    }

    public String getLawyerCourt() {
        return lawyerCourt;
    }

    public String getLawyerChamber() {
        return lawyerChamber;
    }

    public String getLawyerUpazila() {
        return lawyerUpazila;
    }

    public String getLawyerPhotoUrl() {
        return lawyerPhotoUrl;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getPost_time() {
        return post_time;
    }

    public String getStatus() {
        return status;
    }
}
