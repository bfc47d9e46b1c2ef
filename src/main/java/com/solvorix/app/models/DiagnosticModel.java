/*
 * Holds one diagnostic-centre record of eleven strings, covering the centre's details, who posted
 * it, when, and a status. Each value has a getter, and no method reassigns a field after the
 * constructor, so an instance behaves as a fixed record. Values stay as raw text with no parsing
 * of the number or time.
 */
package com.solvorix.app.models;

public class DiagnosticModel {
    private String id, diagnosticName, diagnosticNumber, diagnosticUpazila, diagnosticAddress, diagnosticPhotoUrl, userName, userPhoto, userNumber, postTime, status;

    /**
     * Eleven string parameters in a fixed order: the centre's fields first, then userName,
     * userPhoto, userNumber, postTime and status; callers must pass them in that order.
     */
    public DiagnosticModel(String id, String diagnosticName, String diagnosticNumber, String diagnosticUpazila, String diagnosticAddress, String diagnosticPhotoUrl, String userName, String userPhoto, String userNumber, String postTime, String status) {
        this.id = id;
        this.diagnosticName = diagnosticName;
        this.diagnosticNumber = diagnosticNumber;
        this.diagnosticUpazila = diagnosticUpazila;
        this.diagnosticAddress = diagnosticAddress;
        this.diagnosticPhotoUrl = diagnosticPhotoUrl;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.userNumber = userNumber;
        this.postTime = postTime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getDiagnosticName() {
        return diagnosticName;
    }

    public String getDiagnosticNumber() {
        return diagnosticNumber;
    }

    public String getDiagnosticUpazila() {
        return diagnosticUpazila;
    }

    public String getDiagnosticAddress() {
        return diagnosticAddress;
    }

    public String getDiagnosticPhotoUrl() {
        return diagnosticPhotoUrl;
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
