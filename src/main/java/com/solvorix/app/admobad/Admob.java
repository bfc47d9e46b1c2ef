package com.solvorix.app.admobad;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: the banner slot stays empty and the
 * screen runs as it would without a fill.
 */
public class Admob {

    /**
     * Does nothing: the layout stays empty and the context is unused.
     */
    public static void setBanner(LinearLayout linearLayout, Context context) {
    }
}
