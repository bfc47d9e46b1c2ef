/*
 * Holds an id, a name, a number and a photo URL as strings. They are set in the constructor and
 * only read afterwards.
 */
package com.solvorix.app.models;

public class EmergencyModel {
    private String id, emergencyName, emergencyNumber, emergencyPhotoUrl;

    /**
     * Four positional string parameters; name comes before number, so swapping them compiles
     * unnoticed.
     */
    public EmergencyModel(String id, String emergencyName, String emergencyNumber, String emergencyPhotoUrl) {
        this.id = id;
        this.emergencyName = emergencyName;
        this.emergencyNumber = emergencyNumber;
        this.emergencyPhotoUrl = emergencyPhotoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public String getEmergencyPhotoUrl() {
        return emergencyPhotoUrl;
    }
}
