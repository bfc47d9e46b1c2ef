/*
 * Holds one comment as seven string fields with getters and setters, built either through the full
 * constructor or created empty and filled with setters. CommentAdapter reads these values to fill
 * its rows, checks ownership through commentUserGmail, and forwards the key, photo, name, text and
 * token to the reply screen.
 */
package com.solvorix.app.post;

public class CommentModel {

    /**
     * CommentAdapter sends this as the id in its update and delete requests.
     */
    String commentKey;
    String commentPostKey;
    /**
     * Holds only the file name; CommentAdapter puts the BASE_URL string and "photos/user_photos/"
     * in front of it.
     */
    String commentPhotoUrl;
    String commentUsername;
    /**
     * CommentAdapter compares this with the login number stored in preferences to decide
     * ownership, so for the owner it must equal that stored number exactly.
     */
    String commentUserGmail;
    String commentText;

    /**
     * Passed on as the "comment_token" extra when the reply screen is opened.
     */
    String comment_token;

    public CommentModel() {
    }

    /**
     * The parameter order matches the field order. All seven are Strings, so an argument in the
     * wrong position still compiles and lands in the wrong field.
     */
    public CommentModel(String commentKey, String commentPostKey, String commentPhotoUrl, String commentUsername, String commentUserGmail, String commentText, String comment_token) {
        this.commentKey = commentKey;
        this.commentPostKey = commentPostKey;
        this.commentPhotoUrl = commentPhotoUrl;
        this.commentUsername = commentUsername;
        this.commentUserGmail = commentUserGmail;
        this.commentText = commentText;
        this.comment_token = comment_token;
    }

    public String getCommentKey() {
        return commentKey;
    }

    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    public String getCommentPostKey() {
        return commentPostKey;
    }

    public void setCommentPostKey(String commentPostKey) {
        this.commentPostKey = commentPostKey;
    }

    public String getCommentPhotoUrl() {
        return commentPhotoUrl;
    }

    public void setCommentPhotoUrl(String commentPhotoUrl) {
        this.commentPhotoUrl = commentPhotoUrl;
    }

    public String getCommentUsername() {
        return commentUsername;
    }

    public void setCommentUsername(String commentUsername) {
        this.commentUsername = commentUsername;
    }

    public String getCommentUserGmail() {
        return commentUserGmail;
    }

    public void setCommentUserGmail(String commentUserGmail) {
        this.commentUserGmail = commentUserGmail;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getComment_token() {
        return comment_token;
    }

    public void setComment_token(String comment_token) {
        this.comment_token = comment_token;
    }
}
