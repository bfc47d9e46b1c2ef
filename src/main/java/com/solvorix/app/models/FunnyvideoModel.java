/*
 * Holds an id, a separate funnyvideoId and a title as final strings, set once in the constructor
 * and read through getters.
 */
package com.solvorix.app.models;

public class FunnyvideoModel {
    private final String id, funnyvideoId, funnyvideoTitle;

    public FunnyvideoModel(String id, String funnyvideoId, String funnyvideoTitle) {
        this.id = id;
        this.funnyvideoId = funnyvideoId;
        this.funnyvideoTitle = funnyvideoTitle;
    }

    public String getId() {
        return id;
    }

    public String getFunnyvideoId() {
        return funnyvideoId;
    }

    public String getFunnyvideoTitle() {
        return funnyvideoTitle;
    }
}
