/*
 * Shows a swipeable full-screen gallery. The image list and starting index come from the launching
 * intent's "image_urls" and "current_position" extras. A private RecyclerView adapter backs the
 * ViewPager2, building one page per list entry and loading each image with Glide.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.solvorix.app.R;

import java.util.List;

public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        List<String> imageUrls = getIntent().getStringArrayListExtra("image_urls");
        int currentPosition = getIntent().getIntExtra("current_position", 0);

        ViewPager2 fullScreenViewPager = findViewById(R.id.fullScreenViewPager);
        fullScreenViewPager.setAdapter(new ImageAdapter(imageUrls));
        // Passing false jumps straight to the page with no scroll animation. The position defaults
        // to 0, the first image.
        fullScreenViewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * An inner class, so onBindViewHolder can call the activity's getString. It keeps the list it
     * is given and makes one page per entry.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        private final List<String> imageUrls;

        ImageAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_full_screen_image, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // the feed sends the photos' file names, the post details screen their full addresses
            String image = imageUrls.get(position);
            // An entry starting with "http" is used unchanged. Otherwise it is appended to the
            // SOCIAL_MEDIA string and "photos/post_photos/": "a.jpg" becomes that prefix followed
            // by "photos/post_photos/a.jpg".
            String url = image.startsWith("http") ? image : getString(R.string.SOCIAL_MEDIA) + "photos/post_photos/" + image;
            // The logo stays in the view until Glide finishes loading the image.
            Glide.with(holder.itemView).load(url).placeholder(R.drawable.logo).into(holder.fullScreenImageIV);
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        /**
         * Holds the image view found once per page, so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView fullScreenImageIV;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                fullScreenImageIV = itemView.findViewById(R.id.fullScreenImageIV);
            }
        }
    }
}
