/*
 * Holds one tourist place entry as twelve strings. The constructor stores them once and there is a
 * getter for each field. Nothing in the class reassigns a field after construction.
 */
package com.solvorix.app.models;

public class TouristModel {
    /**
     * Entry fee, timetable, route directions and warning are all free text, so values such as a
     * fee of "50" or an opening schedule are stored exactly as typed.
     */
    private String id, touristName, touristUpazila, touristDetails, touristVisitingPlace, touristHowToGo, touristEntryFee, touristTimetable, touristWarning, touristNumber, touristPhotoUrl, userNumber;

    /**
     * The twelve String parameters are positional. Swapping touristDetails and touristWarning at a
     * call site compiles and stores each text in the other field.
     */
    public TouristModel(String id, String touristName, String touristUpazila, String touristDetails, String touristVisitingPlace, String touristHowToGo, String touristEntryFee, String touristTimetable, String touristWarning, String touristNumber, String touristPhotoUrl, String userNumber) {
        this.id = id;
        this.touristName = touristName;
        this.touristUpazila = touristUpazila;
        this.touristDetails = touristDetails;
        this.touristVisitingPlace = touristVisitingPlace;
        this.touristHowToGo = touristHowToGo;
        this.touristEntryFee = touristEntryFee;
        this.touristTimetable = touristTimetable;
        this.touristWarning = touristWarning;
        this.touristNumber = touristNumber;
        this.touristPhotoUrl = touristPhotoUrl;
        this.userNumber = userNumber;
    }

    public String getId() {
        return id;
    }

    public String getTouristName() {
        return touristName;
    }

    public String getTouristUpazila() {
        return touristUpazila;
    }

    public String getTouristDetails() {
        return touristDetails;
    }

    public String getTouristVisitingPlace() {
        return touristVisitingPlace;
    }

    public String getTouristHowToGo() {
        return touristHowToGo;
    }

    /**
     * Returns the fee as text, so callers must parse it before any arithmetic.
     */
    public String getTouristEntryFee() {
        return touristEntryFee;
    }

    /**
     * Returns the timetable as raw text, leaving any parsing of times to the caller.
     */
    public String getTouristTimetable() {
        return touristTimetable;
    }

    public String getTouristWarning() {
        return touristWarning;
    }

    public String getTouristNumber() {
        return touristNumber;
    }

    public String getTouristPhotoUrl() {
        return touristPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
