/*
 * Holds one madrasa listing as ten plain strings. The constructor stores each argument once, and
 * the getters hand the stored values back unchanged.
 */
package com.solvorix.app.models;

public class MadrasaModel {
    /**
     * Every value, including year and phone number, is kept as a String. Callers must parse any
     * numeric field themselves, and nothing here checks the format or rejects null.
     */
    private String id, madrasaName, madrasaYear, madrasaUpazila, madrasaAddress, madrasaNumber, madrasaPhotoUrl, userNumber, postTime, status;

    /**
     * Arguments are matched by position only, and all ten are Strings. Passing two of them in the
     * wrong order still compiles and silently swaps those fields.
     */
    public MadrasaModel(String id, String madrasaName, String madrasaYear, String madrasaUpazila, String madrasaAddress, String madrasaNumber, String madrasaPhotoUrl, String userNumber, String postTime, String status) {
        this.id = id;
        this.madrasaName = madrasaName;
        this.madrasaYear = madrasaYear;
        this.madrasaUpazila = madrasaUpazila;
        this.madrasaAddress = madrasaAddress;
        this.madrasaNumber = madrasaNumber;
        this.madrasaPhotoUrl = madrasaPhotoUrl;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getMadrasaName() {
        return madrasaName;
    }

    public String getMadrasaYear() {
        return madrasaYear;
    }

    public String getMadrasaUpazila() {
        return madrasaUpazila;
    }

    public String getMadrasaAddress() {
        return madrasaAddress;
    }

    public String getMadrasaNumber() {
        return madrasaNumber;
    }

    public String getMadrasaPhotoUrl() {
        return madrasaPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getStatus() {
        return status;
    }
}
