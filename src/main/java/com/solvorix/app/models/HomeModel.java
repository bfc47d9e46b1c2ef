/*
 * Pairs a title string with an int image value, both stored as given and read back unchanged.
 */
package com.solvorix.app.models;

public class HomeModel {
    private String title;
    private int image;

    public HomeModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
