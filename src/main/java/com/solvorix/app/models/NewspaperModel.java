/*
 * Immutable holder of an id, a photo URL and a website link, fixed at construction and exposed
 * only through getters.
 */
package com.solvorix.app.models;

public class NewspaperModel {
    /**
     * Both URL fields are plain strings, and nothing here checks that they are well-formed.
     */
    private final String id, newspaperPhotoUrl, newspaperWebsiteLink;

    public NewspaperModel(String id, String newspaperPhotoUrl, String newspaperWebsiteLink) {
        this.id = id;
        this.newspaperPhotoUrl = newspaperPhotoUrl;
        this.newspaperWebsiteLink = newspaperWebsiteLink;
    }

    public String getId() {
        return id;
    }

    public String getNewspaperPhotoUrl() {
        return newspaperPhotoUrl;
    }

    public String getNewspaperWebsiteLink() {
        return newspaperWebsiteLink;
    }
}
