/*
 * Holds an id, a separate filmId and a title as final strings, all fixed at construction.
 */
package com.solvorix.app.models;

public class FilmModel {
    private final String id, filmId, filmTitle;

    public FilmModel(String id, String filmId, String filmTitle) {
        this.id = id;
        this.filmId = filmId;
        this.filmTitle = filmTitle;
    }

    public String getId() {
        return id;
    }

    public String getFilmId() {
        return filmId;
    }

    public String getFilmTitle() {
        return filmTitle;
    }
}
