package com.elriza.showchat.Model.Qupai;

import android.content.Intent;

/**
 * The Qupai recorder's result: the recorded clip, its thumbnails and its length, read from the
 * result Intent's extras "path", "thumbnail" and "duration" (nanoseconds).
 */
public class RecordResult {
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_THUMBNAIL = "thumbnail";
    private static final String EXTRA_DURATION = "duration";

    private String path;
    private String[] thumbnail;
    private long duration;

    /**
     * The intent must be non-null. Missing extras leave path and thumbnail null and duration 0.
     */
    public RecordResult(Intent intent) {
        path = intent.getStringExtra(EXTRA_PATH);
        thumbnail = intent.getStringArrayExtra(EXTRA_THUMBNAIL);
        // Nanoseconds, so 5,000,000,000 is 5 s, or 5000 ms after dividing by 1,000,000.
        duration = intent.getLongExtra(EXTRA_DURATION, 0);
    }

    public String getPath() {
        return path;
    }

    public String[] getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }
}
