/* Stand-in for the VideoLayout library: a FrameLayout that plays one video, looping and
 * without controls, with a MediaPlayer drawing on a SurfaceView child. Playback errors (a bad
 * path, an unreachable URL) are logged and swallowed. */
package egolabsapps.basicodemine.videolayout;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class VideoLayout extends FrameLayout {

    private static final String TAG = "VideoLayout";

    private final SurfaceView surfaceView;
    private SurfaceHolder surface;
    private MediaPlayer player;
    private boolean prepared;
    private boolean paused;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surface = holder;
                attachSurface();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surface = null;
                attachSurface();
            }
        });
    }

    /** Starts playing a file path or a URL, replacing whatever played before. */
    public void setPathOrUrl(String pathOrUrl) {
        release();
        if (pathOrUrl == null || pathOrUrl.isEmpty()) {
            return;
        }
        try {
            final MediaPlayer mp = new MediaPlayer();
            player = mp;
            mp.setLooping(true);
            mp.setOnPreparedListener(p -> {
                if (p != player) {
                    return;
                }
                prepared = true;
                if (!paused) {
                    safeStart();
                }
            });
            mp.setOnErrorListener((p, what, extra) -> {
                Log.w(TAG, "playback error " + what + "/" + extra);
                return true;
            });
            mp.setDataSource(pathOrUrl);
            attachSurface();
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + pathOrUrl, e);
            release();
        }
    }

    public void onResumeVideoLayout() {
        paused = false;
        if (prepared) {
            safeStart();
        }
    }

    public void onPauseVideoLayout() {
        paused = true;
        try {
            if (player != null && prepared && player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            Log.w(TAG, "pause failed", e);
        }
    }

    public void onDestroyVideoLayout() {
        release();
    }

    private void safeStart() {
        try {
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        } catch (Exception e) {
            Log.w(TAG, "start failed", e);
        }
    }

    private void attachSurface() {
        try {
            if (player != null) {
                player.setDisplay(surface);
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot set surface", e);
        }
    }

    private void release() {
        MediaPlayer mp = player;
        player = null;
        prepared = false;
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception e) {
                Log.w(TAG, "release failed", e);
            }
        }
    }
}
