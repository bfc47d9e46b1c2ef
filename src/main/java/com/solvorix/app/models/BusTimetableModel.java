/*
 * Holds one bus timetable entry as ten strings: description, number, photo, type, status, post
 * time and poster details. No method in the class changes a field after construction, so an
 * instance works as a read-only record even though the fields are not final.
 */
package com.solvorix.app.models;

public class BusTimetableModel {
    private String id, des, number, photo, type, status, post_time, user_name, user_photo, user_number;

    /**
     * Parameters are all strings matched by position, with status before post_time and user fields
     * last; callers must follow this order, because a mix-up is not caught at compile time.
     */
    public BusTimetableModel(String id, String des, String number, String photo, String type, String status, String post_time, String user_name, String user_photo, String user_number) {
        this.id = id;
        this.des = des;
        this.number = number;
        this.photo = photo;
        this.type = type;
        this.status = status;
        this.post_time = post_time;
        this.user_name = user_name;
        this.user_photo = user_photo;
        this.user_number = user_number;
    }

    public String getId() {
        return id;
    }

    public String getDes() {
        return des;
    }

    public String getNumber() {
        return number;
    }

    public String getPhoto() {
        return photo;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getPost_time() {
        return post_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getUser_number() {
        return user_number;
    }
}
