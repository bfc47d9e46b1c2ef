/*
 * Plays one YouTube video in a player view bound to this activity's lifecycle. The video comes
 * from the static video_url, which is read only when the player reports ready, so it has to be set
 * before this screen opens. The fullscreen icon flips the requested orientation between portrait
 * and landscape and swaps its own image, and back in landscape returns to portrait instead of
 * leaving.
 */
package com.solvorix.app.activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvorix.app.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubePlayer extends AppCompatActivity {

    private YouTubePlayerView youTubePlayerView;
    private ImageView fullscreenIV;
    int mainOrientation;

    /**
     * Static and shared; whatever value it holds when onReady fires is passed to loadVideo.
     */
    public static String video_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player);

        fullscreenIV = findViewById(R.id.fullscreenIV);

        youTubePlayerView = findViewById(R.id.youtubePlayerViews);
        // Registering the view as a lifecycle observer lets it react to this activity's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // Starts playback at second 0.
                youTubePlayer.loadVideo(video_url, 0);
            }
        });

        fullscreenIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current orientation on every click instead of keeping a flag, so the
                // toggle stays correct after the device itself is rotated.
                mainOrientation = getResources().getConfiguration().orientation;
                if (mainOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenIV.setImageResource(R.drawable.ic_fullscreen_exit);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenIV.setImageResource(R.drawable.ic_fullscreen);
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player view's resources when the activity goes away.
        youTubePlayerView.release();
    }

    @Override
    public void onBackPressed() {

        // In landscape the first back press only rotates to portrait and resets the icon; a second
        // press then leaves the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.onBackPressed();
        } else {
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullscreenIV.setImageResource(R.drawable.ic_fullscreen);
        }

    }
}
