/*
 * Plays the video whose path comes in the PATH extra with an ExoPlayer bound to the layout's
 * PlayerView. The player is built and started in onCreate, released in onPause and onStop, and
 * rebuilt in onResume when the field is null. Without PATH, no player is created and the view
 * stays empty.
 */
package net.zalrivik.prankcall.fakecall.activity;

import android.os.Bundle;
import android.view.View;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import net.zalrivik.prankcall.fakecall.R;

public final class PreviewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        initView();
        handleEvents();
    }

    private ExoPlayer mExoPlayer;

    private void initView() {
        initializePlayer();
        if (mExoPlayer != null) {
            // Only the player from onCreate gets play(). A player rebuilt in onResume is prepared
            // but not started.
            mExoPlayer.play();
        }
    }

    private void handleEvents() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    private void initializePlayer() {
        String path = getIntent().getStringExtra("PATH");
        if (path != null) {
            ExoPlayer player = new ExoPlayer.Builder(this).build();
            ((PlayerView) findViewById(R.id.videoView)).setPlayer(player);
            // The path string is parsed as a URI, so it may be a file or content URI as well as a
            // remote one.
            MediaItem mediaItem = MediaItem.fromUri(path);
            player.setMediaItem(mediaItem);
            player.prepare();
            mExoPlayer = player;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Release also runs in onPause. Here the field is usually already null, so the call only
        // resets it.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mExoPlayer == null) {
            initializePlayer();
        }
    }


    private void releasePlayer() {
        if (mExoPlayer != null) {
            mExoPlayer.release();
        }
        // Nulling the field is what lets onResume detect that a new player must be built.
        mExoPlayer = null;
    }
}
