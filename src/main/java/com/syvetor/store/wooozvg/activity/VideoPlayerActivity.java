/*
 * Plays a video from a URL in a VideoView with the standard media controls, and shows the given
 * title above it. Callers build the launch intent with newIntent, whose "title" and "url" extras
 * onCreate reads back. A progress bar stays visible from the moment the URI is set until the
 * player reports it is prepared.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooozvg.R;

public class VideoPlayerActivity extends CustomActivity {

    private ProgressBar mProgressBar;

    private String mTitle;
    private String mUrl;

    private VideoView mVideoView;
    private MediaController mMediaController;


    /**
     * These extra keys must match the ones read back in onCreate.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);


        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's own title is hidden and the title goes into titleTextView instead; the up
        // button shows a close icon.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView titleTv = findViewById(R.id.titleTextView);
        titleTv.setText(mTitle);


        mProgressBar = findViewById(R.id.progress_bar);


        mVideoView = findViewById(R.id.videoView);

        mMediaController = new MediaController(this);
        // Anchoring places the controls over the video view whenever they are shown.
        mMediaController.setAnchorView(mVideoView);



        Uri videoUri;
        videoUri = Uri.parse(mUrl);
        // Shown before the URI is set, so the spinner covers the whole load until onPrepared hides
        // it.
        mProgressBar.setVisibility(View.VISIBLE);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoURI(videoUri);
        mVideoView.requestFocus();
        mVideoView.stopPlayback();
        mVideoView.start();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The media is prepared and ready to play, so the loading spinner is removed.
                mProgressBar.setVisibility(View.GONE);

            }
        });
    }

}
