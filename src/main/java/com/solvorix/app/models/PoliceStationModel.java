/*
 * Holds a police station entry as six strings. The constructor fills them and the getters return
 * them unchanged. There are no setters, so an entry does not change once built.
 */
package com.solvorix.app.models;

public class PoliceStationModel {
    /**
     * The phone number and photo URL are plain text, with no format or null checks.
     */
    private String id, policeStationName, policeStationUpazila, policeStationAddress, policeStationNumber, policeStationPhotoUrl;

    /**
     * The parameters are positional Strings. An argument in the wrong slot compiles and lands in
     * the wrong field.
     */
    public PoliceStationModel(String id, String policeStationName, String policeStationUpazila, String policeStationAddress,
                              String policeStationNumber, String policeStationPhotoUrl) {
        this.id = id;
        this.policeStationName = policeStationName;
        this.policeStationUpazila = policeStationUpazila;
        this.policeStationAddress = policeStationAddress;
        this.policeStationNumber = policeStationNumber;
        this.policeStationPhotoUrl = policeStationPhotoUrl;
    }

    public String getId() {
        return id;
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

    public String getPoliceStationNumber() {
        return policeStationNumber;
    }

    public String getPoliceStationPhotoUrl() {
        return policeStationPhotoUrl;
    }
}
