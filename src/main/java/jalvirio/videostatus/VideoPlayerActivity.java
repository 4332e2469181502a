/*
 * Plays a video and lets the user keep a copy of it. onCreate starts playback at once, from the
 * downloaded copy if the feed has one. Download copies the video on a worker thread and then
 * returns to the main thread. There, saveDownloadedVideo sets the copy's path on the shared
 * videoFeed and stores the feed through VideoDBHelper; on failure the button is turned back on.
 */
package jalvirio.videostatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import jalvirio.videostatus.helper.VideoDBHelper;
import jalvirio.videostatus.modal.VideoFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Plays the VideoFeed of "video_data", from its downloadLocation when it has one, else from its
 * videoUrl. Download copies the video into the app's files and stores the feed as downloaded.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    VideoView videoView;
    Button btnDownload;
    VideoFeed videoFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // The extra must hold a VideoFeed; its title and paths are read right away.
        videoFeed = getIntent().getParcelableExtra("video_data");
        setTitle(videoFeed.getTitle());
        videoView = findViewById(R.id.videoView);
        btnDownload = findViewById(R.id.btnDownload);

        // A downloaded video plays from its copy.
        videoView.setVideoPath(videoFeed.getDownloadLocation() != null ? videoFeed.getDownloadLocation() : videoFeed.getVideoUrl());
        videoView.setMediaController(new MediaController(this));
        // VideoView defers the start until the video is prepared.
        videoView.start();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadVideo();
            }
        });
    }

    /**
     * Copies videoUrl (an http(s) URL or a file path) off the main thread, then stores the feed
     * with the copy as its downloadLocation on the main thread.
     */
    private void downloadVideo() {
        // The button is re-enabled only when the copy fails, so one screen makes at most one
        // successful copy.
        btnDownload.setEnabled(false);
        // Read on the main thread so the worker never touches videoFeed.
        final String source = videoFeed.getVideoUrl();
        final File target = new File(getFilesDir(), System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean copied;
                try {
                    // Any source starting with "http" (https included) is opened as a URL stream;
                    // anything else is opened as a local file path.
                    InputStream input = source.startsWith("http") ? new URL(source).openStream() : new FileInputStream(source);
                    OutputStream output = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                    // Closing flushes the file; copied becomes true only after both streams are
                    // closed.
                    output.close();
                    input.close();
                    copied = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    copied = false;
                }
                // copied is assigned in two branches and so is not effectively final; this final
                // copy lets the inner Runnable read it.
                final boolean downloaded = copied;
                // Views and the database write must run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            saveDownloadedVideo(target.getPath());
                        } else {
                            btnDownload.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private void saveDownloadedVideo(String path) {
        // Set before the insert so the stored record carries the copy's path.
        videoFeed.setDownloadLocation(path);
        VideoDBHelper db = new VideoDBHelper(getApplicationContext(), 1);
        try {
            db.create();
            // If create throws, the insert is skipped and the error is only logged.
            db.addDownloadedVideoFeed(videoFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
        db.close();
        Toast.makeText(getApplicationContext(), R.string.video_downloaded, Toast.LENGTH_SHORT).show();
    }
}
