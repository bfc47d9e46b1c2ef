/*
 * Holds one blood-foundation record as twelve strings fixed at construction, with read access
 * through getters. Every value, the link and photo included, is stored exactly as passed in, with
 * no parsing or checks.
 */
package com.solvorix.app.models;

public class BloodFoundationModel {
    /**
     * Final fields, so each value is set once by the constructor and cannot be reassigned.
     */
    private final String id, name, number, upazila, address, group_link, photo, user_name, user_photo, user_number, post_time, status;

    /**
     * All twelve parameters are strings taken by position, so callers must keep this exact order;
     * a swapped pair still compiles but stores values under the wrong fields.
     */
    public BloodFoundationModel(String id, String name, String number, String upazila, String address, String group_link,
                                String photo, String user_name, String user_photo, String user_number, String post_time,
                                String status) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.upazila = upazila;
        this.address = address;
        this.group_link = group_link;
        this.photo = photo;
        this.user_name = user_name;
        this.user_photo = user_photo;
        this.user_number = user_number;
        this.post_time = post_time;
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

    public String getGroup_link() {
        return group_link;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUserNumber() {
        return user_number;
    }

    public String getStatus() {
        return status;
    }
}
