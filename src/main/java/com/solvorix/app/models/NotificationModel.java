/*
 * Immutable holder for a notification's id, title, description, date and photo URL. The
 * constructor sets the values once and the getters return them.
 */
package com.solvorix.app.models;

public class NotificationModel {
    /**
     * The date is plain text, so sorting these strings compares characters rather than dates.
     */
    private final String id, notificationTitle, notificationDes, notificationDate, notificationPhotoUrl;

    public NotificationModel(String id, String notificationTitle, String notificationDes, String notificationDate, String notificationPhotoUrl) {
        this.id = id;
        this.notificationTitle = notificationTitle;
        this.notificationDes = notificationDes;
        this.notificationDate = notificationDate;
        this.notificationPhotoUrl = notificationPhotoUrl;
    }

    public String getId() {
        return id;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationDes() {
        return notificationDes;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationPhotoUrl() {
        return notificationPhotoUrl;
    }
}
