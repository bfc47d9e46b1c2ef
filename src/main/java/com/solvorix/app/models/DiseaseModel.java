/*
 * Pairs a title string with an int icon value, both stored as given and never changed.
 */
package com.solvorix.app.models;

public class DiseaseModel {
    private String title;
    private int icon;

    public DiseaseModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
