/*
 * Holds one listing record as string fields, each with a getter and setter. A listing can be built
 * in one call through the full constructor, or created empty and filled field by field. No field
 * is checked or converted, so salary, phone numbers, time and status stay plain text, and any of
 * them may be null.
 */
package com.solvorix.app.models;

public class WantteachModel {

    /**
     * Like the fields below, this is a package-private String, so classes in the same package can
     * read or write it without the accessors.
     */
    String id;
    /**
     * These fourteen fields share one declaration. The nine with the wantteach prefix describe the
     * listing, userName, userPhoto and userNumber describe the poster, and time and status are
     * stored exactly as given.
     */
    String wantteachTitle, wantteachClass, wantteachSubject, wantteachDay, wantteachSalary, wantteachNumber,
            wantteachUpazila, wantteachAddress, wantteachGender, userName, userPhoto, userNumber, time, status;

    /**
     * Leaves every field null, so callers must set each field they later read through the setters.
     */
    public WantteachModel() {
    }


    /**
     * Copies each argument into the field of the same name, in the order listed. All fifteen
     * parameters are Strings, so swapping two of them still compiles and quietly stores the values
     * in the wrong fields; callers must follow this order exactly.
     */
    public WantteachModel(String id, String wantteachTitle, String wantteachClass, String wantteachSubject, String wantteachDay,
                          String wantteachSalary, String wantteachNumber, String wantteachUpazila, String wantteachAddress,
                          String wantteachGender, String userName, String userPhoto, String userNumber, String time,
                          String status) {

        this.id = id;
        this.wantteachTitle = wantteachTitle;
        this.wantteachClass = wantteachClass;
        this.wantteachSubject = wantteachSubject;
        this.wantteachDay = wantteachDay;
        this.wantteachSalary = wantteachSalary;
        this.wantteachNumber = wantteachNumber;
        this.wantteachUpazila = wantteachUpazila;
        this.wantteachAddress = wantteachAddress;
        this.wantteachGender = wantteachGender;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.time = time;
        this.status = status;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWantteachTitle() {
        return wantteachTitle;
    }

    public void setWantteachTitle(String wantteachTitle) {
        this.wantteachTitle = wantteachTitle;
    }

    public String getWantteachClass() {
        return wantteachClass;
    }

    public void setWantteachClass(String wantteachClass) {
        this.wantteachClass = wantteachClass;
    }

    public String getWantteachSubject() {
        return wantteachSubject;
    }

    public void setWantteachSubject(String wantteachSubject) {
        this.wantteachSubject = wantteachSubject;
    }

    public String getWantteachDay() {
        return wantteachDay;
    }

    public void setWantteachDay(String wantteachDay) {
        this.wantteachDay = wantteachDay;
    }

    /**
     * Returns the salary as stored text. Any caller that needs a number must parse it, and that
     * fails when the text is not numeric or is null.
     */
    public String getWantteachSalary() {
        return wantteachSalary;
    }

    public void setWantteachSalary(String wantteachSalary) {
        this.wantteachSalary = wantteachSalary;
    }

    public String getWantteachNumber() {
        return wantteachNumber;
    }

    public void setWantteachNumber(String wantteachNumber) {
        this.wantteachNumber = wantteachNumber;
    }

    public String getWantteachUpazila() {
        return wantteachUpazila;
    }

    public void setWantteachUpazila(String wantteachUpazila) {
        this.wantteachUpazila = wantteachUpazila;
    }

    public String getWantteachAddress() {
        return wantteachAddress;
    }

    public void setWantteachAddress(String wantteachAddress) {
        this.wantteachAddress = wantteachAddress;
    }

    public String getWantteachGender() {
        return wantteachGender;
    }

    public void setWantteachGender(String wantteachGender) {
        this.wantteachGender = wantteachGender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Status is free text, and nothing here limits it to a fixed set of values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
