/*
 * Immutable holder of three strings: its fields are final, so each value is fixed by the
 * constructor and can only be read back.
 */
package com.solvorix.app.models;

public class NatokModel {
    private final String id, natokId, natokTitle;

    public NatokModel(String id, String natokId, String natokTitle) {
        this.id = id;
        this.natokId = natokId;
        this.natokTitle = natokTitle;
    }

    public String getId() {
        return id;
    }

    public String getNatokId() {
        return natokId;
    }

    public String getNatokTitle() {
        return natokTitle;
    }
}
