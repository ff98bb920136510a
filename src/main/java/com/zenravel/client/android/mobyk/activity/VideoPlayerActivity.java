/*
 * Plays a video whose address comes from the launching Intent's video_url extra, in a full-screen
 * VideoView with a media controller. A centered animated loader sits over the video until the
 * player is prepared. The whole view tree is built in code inside a RelativeLayout root. The
 * loader is shown and started just before playback begins, and hidden and stopped from the
 * prepared callback.
 */
package com.zenravel.client.android.mobyk.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.AnimatedLoaderView;

public class VideoPlayerActivity extends Activity {
    /**
     * Created later in onCreate than the prepared listener that uses it, but before setVideoURI,
     * so it already exists when that callback runs.
     */
    AnimatedLoaderView animatedLoader;

    /**
     * Root layout
     */
    RelativeLayout layout;
    /**
     * Video view playing the requested url.
     */
    private VideoView mVideoView;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        /**
         * Define the layout
         */
        layout = new RelativeLayout(this);

        /**
         * Set content Layout
         */
        setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //
        // Define & Add the view
        //

        mVideoView = new VideoView(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                animatedLoader.setVisibility(View.GONE);
                animatedLoader.stopLoader();
            }
        });
        /**
         * Add into layout
         */
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mVideoView, params);

        //
        // LOADER
        //
        /**
         * Add loader View
         */
        animatedLoader = new AnimatedLoaderView(this);

        /**
         * Size of the loader
         */
        int hLoad = SizeUtils.getOptimalHeight(this, 60);
        int wLoad = SizeUtils.getOptimalWidth(this, 60);
        RelativeLayout.LayoutParams linearparams = new RelativeLayout.LayoutParams(wLoad, hLoad);

        /**
         * Center the loader in the parent
         */
        linearparams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        linearparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Hidden until a URL is known, so without a video_url extra nothing plays and no loader
        // appears.
        animatedLoader.setVisibility(View.GONE);
        layout.addView(animatedLoader, linearparams);

        //
        // END LOADER
        //

        String url = this.getIntent().getStringExtra("video_url");

        mVideoView.setMediaController(new MediaController(this));

        if (url != null) {
            mVideoView.setVideoURI(Uri.parse(url));
            animatedLoader.setVisibility(View.VISIBLE);
            animatedLoader.startLoader();
            mVideoView.start();
        }
    }


}
