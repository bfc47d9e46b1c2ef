/*
 * Holds an id, a title and a number as strings. The constructor sets them and nothing in the class
 * changes them later.
 */
package com.solvorix.app.models;

public class EmserviceModel {
    private String id, emserviceTitle, emserviceNumber;

    public EmserviceModel(String id, String emserviceTitle, String emserviceNumber) {
        this.id = id;
        this.emserviceTitle = emserviceTitle;
        this.emserviceNumber = emserviceNumber;
    }

    public String getId() {
        return id;
    }

    public String getEmserviceTitle() {
        return emserviceTitle;
    }

    public String getEmserviceNumber() {
        return emserviceNumber;
    }
}
