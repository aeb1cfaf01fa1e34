/*
 * Plays one video whose path arrives in the extra.VideoActivity.VideoPath extra. It uses a media
 * controller, listeners for preparation, touch and completion, a replay handler, and a menu to
 * share or delete the file. Analytics reporting starts and stops with the activity's visible
 * lifetime.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tallevel.voicechanger.TrackerIds;
import com.tallevel.voicechanger.VoiceChangerApplication;
import com.tallevel.voicechanger.ads.DialogUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.trueapp.changevoice.R;

public class VideoActivity extends ActionBarActivity {


    protected String videoPath;
    protected VideoView videoView;
    protected ImageButton playButton;
    protected MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The path is kept in a field because the share menu reuses it later to build a file URI.
        videoPath = getIntent().getStringExtra("extra.VideoActivity.VideoPath");

        videoView = (VideoView) findViewById(R.id.videoView);
        playButton = (ImageButton) findViewById(R.id.playVideoButton);
        videoView.setVideoPath(videoPath);

        mediaController = new VideoMediaController(this,this);

        videoView.setOnPreparedListener(new VideoPreparedListener(this));

        videoView.setOnTouchListener(new VideoTouchListener(this));

        videoView.setOnCompletionListener(new VideoCompletionListener(this));

        //Tracker
        ((VoiceChangerApplication)getApplication()).getTracker(TrackerIds.APP_TRACKER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Google Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Replays from the start. show(0) keeps the controller on screen until it is hidden
     * explicitly.
     */
    public void onClick(View v) {
        videoView.seekTo(0);
        videoView.start();
        mediaController.show(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.video_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // The home arrow enabled in onCreate just finishes this activity.
                finish();
                break;
            case R.id.shareMenu:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + videoPath));
                // A null chooser title gives the system chooser its default heading.
                startActivity(Intent.createChooser(shareIntent, null));
                break;
            case R.id.deleteMenu:
                // The file is deleted only by DeleteVideoClickListener, after the user confirms.
                DialogUtils.showConfirmDialog(this, null, R.string.delete_confirm, new DeleteVideoClickListener(this)).show();
                break;
            default:
                // Items not handled here go to the superclass and its answer is returned; handled
                // items return true.
                response = super.onOptionsItemSelected(item);
        }

        return response;
    }

}
