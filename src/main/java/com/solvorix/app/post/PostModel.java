/*
 * Holds one post as eight strings. The constructor stores them once and the getters return them
 * without conversion.
 */
package com.solvorix.app.post;

public class PostModel {
    /**
     * time_ago is stored as a ready-made string, and nothing here computes it from a timestamp.
     * post_token is likewise kept as given.
     */
    private String id, profile, username, user_gmail, photo, caption, post_token, time_ago;

    /**
     * All eight parameters are Strings bound by position, so swapped arguments compile and end up
     * in the wrong fields.
     */
    public PostModel(String id, String profile, String username, String user_gmail, String photo, String caption, String post_token, String time_ago) {
        this.id = id;
        this.profile = profile;
        this.username = username;
        this.user_gmail = user_gmail;
        this.photo = photo;
        this.caption = caption;
        this.post_token = post_token;
        this.time_ago = time_ago;
    }

    public String getId() {
        return id;
    }

    public String getProfile() {
        return profile;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_gmail() {
        return user_gmail;
    }

    public String getPhoto() {
        return photo;
    }

    public String getCaption() {
        return caption;
    }

    public String getPost_token() {
        return post_token;
    }

    public String getTime_ago() {
        return time_ago;
    }
}
