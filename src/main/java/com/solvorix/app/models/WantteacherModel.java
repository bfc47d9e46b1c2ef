/*
 * Stores one listing as fifteen package-private strings with matching getters and setters, in the
 * same shape as WantteachModel but with the wantteacher prefix. An instance is either built whole
 * through the long constructor or created empty and filled with setters. Values are kept exactly
 * as passed: nothing is trimmed, parsed or checked for null.
 */
package com.solvorix.app.models;

public class WantteacherModel {

    /**
     * Package-private like every field here, so classes in com.solvorix.app.models can use it
     * directly without the getter.
     */
    String id;
    /**
     * The nine wantteacher-prefixed fields describe the request itself. userName, userPhoto and
     * userNumber describe the person who posted it, and time and status are opaque text.
     */
    String wantteacherTitle, wantteacherClass, wantteacherSubject, wantteacherDay, wantteacherSalary, wantteacherNumber,
            wantteacherUpazila, wantteacherAddress, wantteacherGender, userName, userPhoto, userNumber, time, status;

    /**
     * Creates an instance with all fields null, to be filled through the setters afterwards.
     */
    public WantteacherModel() {
    }


    /**
     * Assigns the arguments to fields in declaration order. Every parameter is a String, so the
     * compiler cannot catch arguments passed in the wrong position; for example, passing the day
     * where the salary belongs stores each value under the other field.
     */
    public WantteacherModel(String id, String wantteacherTitle, String wantteacherClass, String wantteacherSubject, String wantteacherDay,
                            String wantteacherSalary, String wantteacherNumber, String wantteacherUpazila, String wantteacherAddress,
                            String wantteacherGender, String userName, String userPhoto, String userNumber, String time,
                            String status) {

        this.id = id;
        this.wantteacherTitle = wantteacherTitle;
        this.wantteacherClass = wantteacherClass;
        this.wantteacherSubject = wantteacherSubject;
        this.wantteacherDay = wantteacherDay;
        this.wantteacherSalary = wantteacherSalary;
        this.wantteacherNumber = wantteacherNumber;
        this.wantteacherUpazila = wantteacherUpazila;
        this.wantteacherAddress = wantteacherAddress;
        this.wantteacherGender = wantteacherGender;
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

    public String getWantteacherTitle() {
        return wantteacherTitle;
    }

    public void setWantteacherTitle(String wantteacherTitle) {
        this.wantteacherTitle = wantteacherTitle;
    }

    public String getWantteacherClass() {
        return wantteacherClass;
    }

    public void setWantteacherClass(String wantteacherClass) {
        this.wantteacherClass = wantteacherClass;
    }

    public String getWantteacherSubject() {
        return wantteacherSubject;
    }

    public void setWantteacherSubject(String wantteacherSubject) {
        this.wantteacherSubject = wantteacherSubject;
    }

    public String getWantteacherDay() {
        return wantteacherDay;
    }

    public void setWantteacherDay(String wantteacherDay) {
        this.wantteacherDay = wantteacherDay;
    }

    /**
     * Salary is kept as text, so a caller doing arithmetic has to convert it first and must handle
     * values that are not numbers.
     */
    public String getWantteacherSalary() {
        return wantteacherSalary;
    }

    public void setWantteacherSalary(String wantteacherSalary) {
        this.wantteacherSalary = wantteacherSalary;
    }

    public String getWantteacherNumber() {
        return wantteacherNumber;
    }

    public void setWantteacherNumber(String wantteacherNumber) {
        this.wantteacherNumber = wantteacherNumber;
    }

    public String getWantteacherUpazila() {
        return wantteacherUpazila;
    }

    public void setWantteacherUpazila(String wantteacherUpazila) {
        this.wantteacherUpazila = wantteacherUpazila;
    }

    public String getWantteacherAddress() {
        return wantteacherAddress;
    }

    public void setWantteacherAddress(String wantteacherAddress) {
        this.wantteacherAddress = wantteacherAddress;
    }

    public String getWantteacherGender() {
        return wantteacherGender;
    }

    public void setWantteacherGender(String wantteacherGender) {
        this.wantteacherGender = wantteacherGender;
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

    /**
     * Time is an unparsed string, so ordering by it depends on whatever text format callers store.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the status text as stored; any value, including null, is accepted by the setter.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
