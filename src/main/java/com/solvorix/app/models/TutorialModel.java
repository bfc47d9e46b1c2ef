/*
 * Immutable holder of three strings whose final fields are set by the constructor and exposed only
 * through getters.
 */
package com.solvorix.app.models;

public class TutorialModel {
    private final String id, tutorialId, tutorialTitle;

    public TutorialModel(String id, String tutorialId, String tutorialTitle) {
        this.id = id;
        this.tutorialId = tutorialId;
        this.tutorialTitle = tutorialTitle;
    }

    public String getId() {
        return id;
    }

    public String getTutorialId() {
        return tutorialId;
    }

    public String getTutorialTitle() {
        return tutorialTitle;
    }
}
