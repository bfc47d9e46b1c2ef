/*
 * Holds one blood-donor record of twelve final strings, set once in the constructor and read
 * through getters. The last donation date and the donation total are plain text, so any date or
 * count logic must parse them itself. There is no post-time field, and the record ends with the
 * poster's number and a status.
 */
package com.solvorix.app.models;

public class DonorModel {
    /**
     * Final fields, so each value is fixed once the constructor returns.
     */
    private final String id, donorName, donorGroup, donorNumber, donorLastDate, totalDonation, donorUpazila, donorAddress,
            donorDetails, donorPhotoUrl, userNumber, status;

    /**
     * Twelve positional string parameters; donorLastDate comes before totalDonation, and
     * donorUpazila before donorAddress, so callers must keep this order.
     */
    public DonorModel(String id, String donorName, String donorGroup, String donorNumber, String donorLastDate,
                      String totalDonation, String donorUpazila, String donorAddress, String donorDetails,
                      String donorPhotoUrl, String userNumber, String status) {
        this.id = id;
        this.donorName = donorName;
        this.donorGroup = donorGroup;
        this.donorNumber = donorNumber;
        this.donorLastDate = donorLastDate;
        this.totalDonation = totalDonation;
        this.donorUpazila = donorUpazila;
        this.donorAddress = donorAddress;
        this.donorDetails = donorDetails;
        this.donorPhotoUrl = donorPhotoUrl;
        this.userNumber = userNumber;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getDonorName() {
        return donorName;
    }

    public String getDonorGroup() {
        return donorGroup;
    }

    public String getDonorNumber() {
        return donorNumber;
    }

    public String getDonorLastDate() {
        return donorLastDate;
    }

    public String getTotalDonation() {
        return totalDonation;
    }

    public String getDonorUpazila() {
        return donorUpazila;
    }

    public String getDonorAddress() {
        return donorAddress;
    }

    public String getDonorDetails() {
        return donorDetails;
    }

    public String getDonorPhotoUrl() {
        return donorPhotoUrl;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getStatus() {
        return status;
    }
}
