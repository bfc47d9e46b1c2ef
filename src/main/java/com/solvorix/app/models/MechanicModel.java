/*
 * Bundles a mechanic entry, along with user name, photo and number fields, into twelve strings.
 * The strings are assigned once in the constructor and only read afterwards through getters.
 * Nothing in the class reassigns a field after construction.
 */
package com.solvorix.app.models;

public class MechanicModel {
    /**
     * Experience, number and time are stored as strings rather than numbers or dates. Any sorting,
     * comparison or arithmetic on them needs parsing by the caller; for example, the text "10"
     * sorts before "9".
     */
    private String id, mechanicType, mechanicName, mechanicNumber, mechanicExperience, mechanicUpazila, mechanicPhotoUrl, userName, userPhoto, userNumber, time, status;

    /**
     * The twelve parameters share one type and are matched by position only. Reordering arguments
     * at a call site compiles and swaps the values without any warning.
     */
    public MechanicModel(String id, String mechanicType, String mechanicName, String mechanicNumber, String mechanicExperience, String mechanicUpazila, String mechanicPhotoUrl, String userName, String userPhoto, String userNumber, String time, String status) {
        this.id = id;
        this.mechanicType = mechanicType;
        this.mechanicName = mechanicName;
        this.mechanicNumber = mechanicNumber;
        this.mechanicExperience = mechanicExperience;
        this.mechanicUpazila = mechanicUpazila;
        this.mechanicPhotoUrl = mechanicPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getMechanicType() {
        return mechanicType;
    }

    public String getMechanicName() {
        return mechanicName;
    }

    public String getMechanicNumber() {
        return mechanicNumber;
    }

    public String getMechanicExperience() {
        return mechanicExperience;
    }

    public String getMechanicUpazila() {
        return mechanicUpazila;
    }

    public String getMechanicPhotoUrl() {
        return mechanicPhotoUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getTime() {
        return time;
    }

    /**
     * The status is returned exactly as it was given, since the class imposes no set of allowed
     * values.
     */
    public String getStatus() {
        return status;
    }
}
