/*
 * Lets the user cut a segment out of a local video before choosing its cover. onCreate starts the
 * preview, reads the duration and rotation with a retriever it releases at once, and sets both
 * seek bars to milliseconds. A single listener shared by both bars keeps the start at or before
 * the end and seeks the preview. trimVideo reads the bars, runs writePart on a worker thread, and
 * then, on the main thread, forwards the feed with its new path to SelectVideoCoverImage. The
 * rotation field is set in onCreate and read later by writePart.
 */
package jalvirio.videostatus;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import jalvirio.videostatus.modal.VideoFeed;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Shows the picked video of "video_data" (its videoUrl is a file path) and lets the user choose a
 * start and an end. Trim writes that part to a new file and hands the VideoFeed, its videoUrl now
 * that file, to SelectVideoCoverImage.
 */
public class VideoTrimmerActivity extends AppCompatActivity {
    VideoView videoView;
    SeekBar sbStart, sbEnd;
    TextView tvStart, tvEnd;
    Button btnTrim;
    VideoFeed videoFeed;
    /**
     * Rotation in degrees as a string, or null when the video has none.
     */
    String rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);
        videoFeed = getIntent().getParcelableExtra("video_data");
        videoView = findViewById(R.id.videoView);
        sbStart = findViewById(R.id.sbStart);
        sbEnd = findViewById(R.id.sbEnd);
        tvStart = findViewById(R.id.tvStart);
        tvEnd = findViewById(R.id.tvEnd);
        btnTrim = findViewById(R.id.btnTrim);

        videoView.setVideoPath(videoFeed.getVideoUrl());
        videoView.start();

        // Both bars run over the duration in milliseconds; the end starts at the last one.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The String overload takes a path, which is why videoUrl must be a file path here.
        retriever.setDataSource(videoFeed.getVideoUrl());
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Only metadata is needed, so the retriever is released at once.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With null metadata both bars max out at 0, and a trim writes the span from 0 to 0.
        int durationMs = duration == null ? 0 : Integer.parseInt(duration);
        sbStart.setMax(durationMs);
        sbEnd.setMax(durationMs);
        sbEnd.setProgress(durationMs);
        // Sets both labels at once, e.g. 00:00 and 01:15 for a 75,500 ms video.
        showTimes();

        // One listener serves both bars and tells them apart by the seekBar argument.
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start never passes the end; setProgress calls back here with the held value.
                if (seekBar == sbStart && progress > sbEnd.getProgress()) {
                    // Example: end at 5000 and start dragged to 6000, so start is set back to
                    // 5000; the callback then runs with 5000, passes, and updates the labels. The
                    // return keeps 6000 from being shown.
                    sbStart.setProgress(sbEnd.getProgress());
                    return;
                }
                if (seekBar == sbEnd && progress < sbStart.getProgress()) {
                    sbEnd.setProgress(sbStart.getProgress());
                    return;
                }
                showTimes();
                // The preview jumps to the time of the bar just moved, so it shows the start point
                // or the end point.
                videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        sbStart.setOnSeekBarChangeListener(rangeListener);
        sbEnd.setOnSeekBarChangeListener(rangeListener);

        btnTrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trimVideo();
            }
        });
    }

    private void showTimes() {
        tvStart.setText(getString(R.string.trim_start) + " " + formatTime(sbStart.getProgress()));
        tvEnd.setText(getString(R.string.trim_end) + " " + formatTime(sbEnd.getProgress()));
    }

    private String formatTime(int ms) {
        // Minutes are not capped at 60, e.g. 75,500 ms gives 01:15 and 3,725,000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Writes the chosen part off the main thread, then goes on to the cover on the main thread.
     */
    private void trimVideo() {
        btnTrim.setEnabled(false);
        // Milliseconds become microseconds for MediaExtractor; the long multiply avoids int
        // overflow.
        final long startUs = sbStart.getProgress() * 1000L;
        final long endUs = sbEnd.getProgress() * 1000L;
        final File target = new File(getFilesDir(), "trim_" + System.currentTimeMillis() + ".mp4");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written;
                try {
                    writePart(startUs, endUs, target.getPath());
                    written = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    written = false;
                }
                final boolean trimmed = written;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (trimmed) {
                            // From here the feed points at the trimmed file, which the cover
                            // screen reads frames from and uploads.
                            videoFeed.setVideoUrl(target.getPath());
                            Intent intent = new Intent(getApplicationContext(), SelectVideoCoverImage.class);
                            intent.putExtra("video_data", videoFeed);
                            startActivity(intent);
                            // Finishing removes the trimmer, so backing out of the cover screen
                            // does not return here.
                            finish();
                        } else {
                            btnTrim.setEnabled(true);
                            Toast.makeText(getApplicationContext(), R.string.trim_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Copies the samples of every track, one track after the other, from the sync sample at or
     * before startUs up to endUs. The samples keep their times; the new file starts at the first.
     */
    private void writePart(long startUs, long endUs, String outPath) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(videoFeed.getVideoUrl());
        // The output is always MPEG-4, whatever the input container.
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int trackCount = extractor.getTrackCount();
        int[] muxerTracks = new int[trackCount];
        // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE of any track, so every
        // sample fits in the buffer.
        int bufferSize = 1024 * 1024;
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            // Every track must be added before start; muxerTracks maps an extractor index to its
            // muxer index.
            muxerTracks[i] = muxer.addTrack(format);
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
        }
        if (rotation != null) {
            // The orientation hint must be set before start; it keeps the source rotation in the
            // output.
            muxer.setOrientationHint(Integer.parseInt(rotation));
        }
        muxer.start();

        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 0; i < trackCount; i++) {
            // Only one track is selected at a time, so readSampleData returns only that track's
            // samples.
            extractor.selectTrack(i);
            // Backing up to a sync sample lets the first video frame decode, e.g. a start of 4.2 s
            // with sync samples every 2 s begins at 4.0 s.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                // clear resets the position so each sample is read in from index 0.
                buffer.clear();
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A size below 0 marks the end of the track; a sample exactly at endUs is still
                // written.
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = extractor.getSampleFlags();
                muxer.writeSampleData(muxerTracks[i], buffer, info);
                extractor.advance();
            }
            // Unselected before the next track is selected, keeping one track active.
            extractor.unselectTrack(i);
        }
        // stop finishes the file and must follow all writes; release frees both native objects.
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
