/*
 * Holds an id, a number and a password as strings; the fields are final and there are no setters,
 * so the values never change after construction.
 */
package com.solvorix.app.models;

public class AdminModel {
    private final String id, number, password;

    public AdminModel(String id, String number, String password) {
        this.id = id;
        this.number = number;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }
}
