/*
 * Immutable holder of one news item's id, title, description, date and photo URL, all fixed by the
 * constructor.
 */
package com.solvorix.app.models;

public class TodayModel {
    /**
     * The final fields guarantee values never change after construction. The date is text, so
     * sorting compares characters, not dates.
     */
    private final String id, newsTitle, newsDes, newsDate, newsPhotoUrl;

    public TodayModel(String id, String newsTitle, String newsDes, String newsDate, String newsPhotoUrl) {
        this.id = id;
        this.newsTitle = newsTitle;
        this.newsDes = newsDes;
        this.newsDate = newsDate;
        this.newsPhotoUrl = newsPhotoUrl;
    }

    public String getId() {
        return id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsDes() {
        return newsDes;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsPhotoUrl() {
        return newsPhotoUrl;
    }
}
