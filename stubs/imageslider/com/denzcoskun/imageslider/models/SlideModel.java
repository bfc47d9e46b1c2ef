/*
 * Stand-in for the image slider library (com.denzcoskun.imageslider), which no registry here
 * serves: only the members the app calls.
 */
package com.denzcoskun.imageslider.models;

import com.denzcoskun.imageslider.constants.ScaleTypes;

public class SlideModel {
    private final String imageUrl;
    private final ScaleTypes scaleType;

    public SlideModel(String imageUrl, ScaleTypes scaleType) {
        this.imageUrl = imageUrl;
        this.scaleType = scaleType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ScaleTypes getScaleType() {
        return scaleType;
    }
}
