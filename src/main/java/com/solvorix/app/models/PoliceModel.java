/*
 * Stores one police contact of six strings, fixed by the constructor and read back through
 * getters.
 */
package com.solvorix.app.models;

public class PoliceModel {
    /**
     * The station name, upazila and address are copied into each record as text, with no shared
     * station object.
     */
    private String id, policePosition, policeStationName, policeStationUpazila, policeStationAddress, policeNumber;

    /**
     * The six String parameters are positional, so their order at call sites must match this
     * signature.
     */
    public PoliceModel(String id, String policePosition, String policeStationName, String policeStationUpazila,
                       String policeStationAddress, String policeNumber) {
        this.id = id;
        this.policePosition = policePosition;
        this.policeStationName = policeStationName;
        this.policeStationUpazila = policeStationUpazila;
        this.policeStationAddress = policeStationAddress;
        this.policeNumber = policeNumber;
    }

    public String getId() {
        return id;
    }

    public String getPolicePosition() {
        return policePosition;
    }

    public String getPoliceStationName() {
        return policeStationName;
    }

    public String getPoliceStationUpazila() {
        return policeStationUpazila;
    }

    public String getPoliceStationAddress() {
        return policeStationAddress;
    }

    public String getPoliceNumber() {
        return policeNumber;
    }
}
