/*
 * Stores one municipality record of thirteen strings, filled by the constructor and read through
 * getters that return each value untouched.
 */
package com.solvorix.app.models;

public class MunicipalityModel {
    /**
     * union is an ordinary identifier in Java, not a keyword, so it can name a field. word_no is
     * kept as text, so a value like "07" keeps its leading zero.
     */
    private String id, name, number, designation, upazila, union, word_no, photoUrl, user_name, user_photo,
            userNumber, post_time, status;

    /**
     * The parameters are positional Strings that wrap across lines, so take care when adding one
     * to keep the constructor and its call sites in the same order.
     */
    public MunicipalityModel(String id, String name, String number, String designation, String upazila, String union,
                             String word_no, String photoUrl, String user_name, String user_photo, String userNumber,
                             String post_time, String status) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.designation = designation;
        this.upazila = upazila;
        this.union = union;
        this.word_no = word_no;
        this.photoUrl = photoUrl;
        this.user_name = user_name;
        this.user_photo = user_photo;
        this.userNumber = userNumber;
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

    public String getDesignation() {
        return designation;
    }

    public String getUpazila() {
        return upazila;
    }

    public String getUnion() {
        return union;
    }

    /**
     * The getter keeps the underscore spelling of its field.
     */
    public String getWord_no() {
        return word_no;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
