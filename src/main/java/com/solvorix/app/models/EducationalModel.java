/*
 * Holds an id, a separate educationalId and a title as final strings set once in the constructor;
 * the two identifiers are stored independently.
 */
package com.solvorix.app.models;

public class EducationalModel {
    private final String id, educationalId, educationalTitle;

    public EducationalModel(String id, String educationalId, String educationalTitle) {
        this.id = id;
        this.educationalId = educationalId;
        this.educationalTitle = educationalTitle;
    }

    public String getId() {
        return id;
    }

    public String getEducationalId() {
        return educationalId;
    }

    public String getEducationalTitle() {
        return educationalTitle;
    }
}
