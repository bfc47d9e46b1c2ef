/*
 * Builds, once per instance, a white horizontal row of five reaction icons inside a focusable
 * PopupWindow. It reports the index of the tapped icon to the listener, dismissing the popup
 * before the callback runs. show places the row just above the anchor view.
 */
package com.solvorix.app.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.solvorix.app.R;

/** The row of the five reactions shown on a long press; the position picked is the reaction type. */
public class ReactionPopup {
    private static final int[] REACTIONS = {R.drawable.ic_mashallah, R.drawable.ic_like, R.drawable.ic_aameen, R.drawable.ic_astaghfirullah, R.drawable.ic_dislike};

    public interface ReactionListener {
        void onReactionSelected(int reactionType);
    }

    private final View anchor;
    private final PopupWindow popupWindow;
    private final int size;

    public ReactionPopup(Context context, View anchor, ReactionListener listener) {
        this.anchor = anchor;
        // Converts 40 dp to pixels for the square icon size; at density 2.0 that gives 80 px.
        size = (int) (40 * context.getResources().getDisplayMetrics().density);

        LinearLayout reactionLL = new LinearLayout(context);
        reactionLL.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        popupWindow = new PopupWindow(reactionLL, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        for (int i = 0; i < REACTIONS.length; i++) {
            // A per-iteration copy, so each click lambda keeps its own index. Index 0 to 4 follows
            // the order of REACTIONS, and that index is the reaction type reported.
            int reactionType = i;
            ImageView reactionIV = new ImageView(context);
            reactionIV.setImageResource(REACTIONS[i]);
            reactionIV.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            reactionIV.setOnClickListener(v -> {
                popupWindow.dismiss();
                listener.onReactionSelected(reactionType);
            });
            reactionLL.addView(reactionIV);
        }
    }

    public void show() {
        // showAsDropDown puts the popup under the anchor's bottom edge. Shifting it up by the
        // anchor height plus one icon height places the one-icon-tall row directly above the
        // anchor. For example, a 120 px anchor with 80 px icons gives a y offset of -200.
        popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + size));
    }
}
