/*
 * Holds one reply to a comment: its id, the id of the comment it answers, the poster's photo URL,
 * name and mail address, and the reply text. No setters exist, so every value is fixed by the
 * constructor.
 */
package com.solvorix.app.post;

public class ReplyModel {
    private String replyId, commentId, replyPhotoUrl, replyUsername, replyGmail, replyText;

    /**
     * Stores the six values as given, in this argument order; nothing is checked, so a null
     * argument stays null and is returned as null by its getter.
     */
    public ReplyModel(String replyId, String commentId, String replyPhotoUrl, String replyUsername, String replyGmail, String replyText) {
        this.replyId = replyId;
        this.commentId = commentId;
        this.replyPhotoUrl = replyPhotoUrl;
        this.replyUsername = replyUsername;
        this.replyGmail = replyGmail;
        this.replyText = replyText;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyPhotoUrl() {
        return replyPhotoUrl;
    }

    public String getReplyUsername() {
        return replyUsername;
    }

    public String getReplyGmail() {
        return replyGmail;
    }

    public String getReplyText() {
        return replyText;
    }
}
