/*
 * Holds an id, a separate ghazalId and a title as final strings, each fixed once at construction.
 */
package com.solvorix.app.models;

public class GhazalModel {
    private final String id, ghazalId, ghazalTitle;

    public GhazalModel(String id, String ghazalId, String ghazalTitle) {
        this.id = id;
        this.ghazalId = ghazalId;
        this.ghazalTitle = ghazalTitle;
    }

    public String getId() {
        return id;
    }

    public String getGhazalId() {
        return ghazalId;
    }

    public String getGhazalTitle() {
        return ghazalTitle;
    }
}
