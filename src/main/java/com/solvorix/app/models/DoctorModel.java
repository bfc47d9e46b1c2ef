/*
 * Holds one doctor record of twenty-two strings: profile fields, up to five chamber descriptions
 * with their five contact numbers, a photo URL, poster details, a post time and a status. Chamber
 * slots are separate fields rather than a list, so a chamber's info and its number are linked only
 * by sharing the same ordinal, 1st to 5th. The constructor fills every field, each value has its
 * own getter, and no method changes a field afterwards.
 */
package com.solvorix.app.models;

public class DoctorModel {
    /**
     * Basic profile values, all kept as text.
     */
    private String id, doctorName, doctorSpecialist, doctorQualification, doctorEmployment, doctorDisease;
    /**
     * Five chamber description slots; a doctor with fewer chambers still needs a value passed for
     * each slot.
     */
    private String doctor1stChamberInfo, doctor2ndChamberInfo, doctor3rdChamberInfo, doctor4thChamberInfo, doctor5thChamberInfo;
    /**
     * Contact number for each chamber, paired by ordinal with the description field of the same
     * position.
     */
    private String doctor1stChamberNumber, doctor2ndChamberNumber, doctor3rdChamberNumber, doctor4thChamberNumber, doctor5thChamberNumber;
    private String doctorPhotoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * The order is not interleaved: all five chamber infos come first, then all five chamber
     * numbers, so the 6th to 10th chamber arguments are infos and the 11th to 15th are numbers.
     * With twenty-two string parameters, a misplaced argument compiles and only shows up as wrong
     * data.
     */
    public DoctorModel(String id, String doctorName, String doctorSpecialist, String doctorQualification, String doctorEmployment, String doctorDisease, String doctor1stChamberInfo, String doctor2ndChamberInfo, String doctor3rdChamberInfo, String doctor4thChamberInfo, String doctor5thChamberInfo, String doctor1stChamberNumber, String doctor2ndChamberNumber, String doctor3rdChamberNumber, String doctor4thChamberNumber, String doctor5thChamberNumber, String doctorPhotoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.id = id;
        this.doctorName = doctorName;
        this.doctorSpecialist = doctorSpecialist;
        this.doctorQualification = doctorQualification;
        this.doctorEmployment = doctorEmployment;
        this.doctorDisease = doctorDisease;
        this.doctor1stChamberInfo = doctor1stChamberInfo;
        this.doctor2ndChamberInfo = doctor2ndChamberInfo;
        this.doctor3rdChamberInfo = doctor3rdChamberInfo;
        this.doctor4thChamberInfo = doctor4thChamberInfo;
        this.doctor5thChamberInfo = doctor5thChamberInfo;
        this.doctor1stChamberNumber = doctor1stChamberNumber;
        this.doctor2ndChamberNumber = doctor2ndChamberNumber;
        this.doctor3rdChamberNumber = doctor3rdChamberNumber;
        this.doctor4thChamberNumber = doctor4thChamberNumber;
        this.doctor5thChamberNumber = doctor5thChamberNumber;
        this.doctorPhotoUrl = doctorPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorSpecialist() {
        return doctorSpecialist;
    }

    public String getDoctorQualification() {
        return doctorQualification;
    }

    public String getDoctorEmployment() {
        return doctorEmployment;
    }

    public String getDoctorDisease() {
        return doctorDisease;
    }

    /**
     * The five info getters and the five number getters below pair up by ordinal, for example
     * getDoctor2ndChamberInfo with getDoctor2ndChamberNumber.
     */
    public String getDoctor1stChamberInfo() {
        return doctor1stChamberInfo;
    }

    public String getDoctor2ndChamberInfo() {
        return doctor2ndChamberInfo;
    }

    public String getDoctor3rdChamberInfo() {
        return doctor3rdChamberInfo;
    }

    public String getDoctor4thChamberInfo() {
        return doctor4thChamberInfo;
    }

    public String getDoctor5thChamberInfo() {
        return doctor5thChamberInfo;
    }

    public String getDoctor1stChamberNumber() {
        return doctor1stChamberNumber;
    }

    public String getDoctor2ndChamberNumber() {
        return doctor2ndChamberNumber;
    }

    public String getDoctor3rdChamberNumber() {
        return doctor3rdChamberNumber;
    }

    public String getDoctor4thChamberNumber() {
        return doctor4thChamberNumber;
    }

    public String getDoctor5thChamberNumber() {
        return doctor5thChamberNumber;
    }

    public String getDoctorPhotoUrl() {
        return doctorPhotoUrl;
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

    public String getPostTime() {
        return postTime;
    }

    public String getStatus() {
        return status;
    }
}
