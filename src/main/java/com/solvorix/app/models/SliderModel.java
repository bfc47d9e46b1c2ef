/*
 * Pairs an id with a banner string, both set once by the constructor and read through getters.
 */
package com.solvorix.app.models;

public class SliderModel {
    private String id, banner;

    public SliderModel(String id, String banner) {
        this.id = id;
        this.banner = banner;
    }

    public String getId() {
        return id;
    }

    public String getBanner() {
        return banner;
    }
}
