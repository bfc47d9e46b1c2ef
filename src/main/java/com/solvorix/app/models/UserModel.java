/*
 * Immutable holder of nine user profile strings, fixed at construction and exposed only through
 * getters.
 */
package com.solvorix.app.models;

public class UserModel {
    /**
     * All fields are final, so the class offers no way to update a profile; a change means
     * building a new instance.
     */
    private final String userId, userName, userNumber, userPassword, userEmail, userProfession, userGender, userAddress, userPhotoUrl;

    /**
     * The nine String parameters are matched by position. For example, passing userEmail where
     * userNumber belongs compiles and stores each in the other field.
     */
    public UserModel(String userId, String userName, String userNumber, String userPassword, String userEmail,
                     String userProfession, String userGender, String userAddress, String userPhotoUrl) {
        this.userId = userId;
        this.userName = userName;
        this.userNumber = userNumber;
        this.userPassword = userPassword;
        this.userEmail = userEmail;
        this.userProfession = userProfession;
        this.userGender = userGender;
        this.userAddress = userAddress;
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserProfession() {
        return userProfession;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }
}
