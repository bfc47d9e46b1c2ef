/*
 * Holds one fire-service record of six strings: name, number, upazila, photo URL and the poster's
 * number. They are set in the constructor and read through getters, with no address, time or
 * status field.
 */
package com.solvorix.app.models;

public class FireserviceModel {
    private String id, fireserviceName, fireserviceNumber, fireserviceUpazila, fireservicePhotoUrl, userNumber;

    /**
     * Six string parameters taken by position; number comes before upazila and photo URL before
     * userNumber.
     */
    public FireserviceModel(String id, String fireserviceName, String fireserviceNumber, String fireserviceUpazila,
                            String fireservicePhotoUrl, String userNumber) {
        this.id = id;
        this.fireserviceName = fireserviceName;
        this.fireserviceNumber = fireserviceNumber;
        this.fireserviceUpazila = fireserviceUpazila;
        this.fireservicePhotoUrl = fireservicePhotoUrl;
        this.userNumber = userNumber;
    }

    public String getId() {
        return id;
    }

    public String getFireserviceName() {
        return fireserviceName;
    }

    public String getFireserviceNumber() {
        return fireserviceNumber;
    }

    public String getFireserviceUpazila() {
        return fireserviceUpazila;
    }

    public String getFireservicePhotoUrl() {
        return fireservicePhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }
}
