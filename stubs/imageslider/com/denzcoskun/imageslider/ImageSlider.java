/*
 * Stand-in for the image slider library (com.denzcoskun.imageslider), which no registry here
 * serves: a ViewPager2 of images that Glide loads, one page a slide.
 */
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each slide to a full-size ImageView page of a ViewPager2 and loads it with Glide, using
 * the slide's own scale type or else the list-wide one. Unlike the library, this stub reads no XML
 * attributes, shows no page indicators and never auto-cycles.
 */
public class ImageSlider extends FrameLayout {
    private final ViewPager2 viewPager;
    private final List<SlideModel> slides = new ArrayList<>();
    private ScaleTypes scaleType = ScaleTypes.FIT;

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView imageView = (ImageView) holder.itemView;
                SlideModel slide = slides.get(position);
                imageView.setScaleType((slide.getScaleType() != null ? slide.getScaleType() : scaleType).getScaleType());
                Glide.with(imageView.getContext()).load(slide.getImageUrl()).into(imageView);
            }

            @Override
            public int getItemCount() {
                return slides.size();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList, ScaleTypes scaleType) {
        this.scaleType = scaleType;
        slides.clear();
        slides.addAll(imageList);
        viewPager.getAdapter().notifyDataSetChanged();
    }
}
