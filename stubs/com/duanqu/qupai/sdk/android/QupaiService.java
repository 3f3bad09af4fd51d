// Stand-in for the Qupai recorder service (com.duanqu.qupai.sdk.android.QupaiService). The recorder is a device:
// showRecordPage "records" a clip as long as the configured duration limit, writes it and its thumbnail under
// the app's files dir (qupai/), and returns to the calling activity's onActivityResult with RESULT_OK and the
// extras below. deleteDraft removes the files a result names.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class QupaiService {
    public static final String RESULT_PATH = "path";
    public static final String RESULT_THUMBNAILS = "thumbnail";
    /** long, in nanoseconds. */
    public static final String RESULT_DURATION = "duration";

    private VideoSessionCreateInfo createInfo = new VideoSessionCreateInfo.Builder().build();
    private Object moreMusic;
    private final Map<Integer, String[]> music = new LinkedHashMap<>();

    public void initRecord(VideoSessionCreateInfo info) {
        this.createInfo = info;
    }

    /** The page that offers more music; null offers none. */
    public void hasMroeMusic(Object moreMusicPage) {
        this.moreMusic = moreMusicPage;
    }

    public void addMusic(int id, String name, String path) {
        music.put(id, new String[]{name, path});
    }

    public void showRecordPage(final Activity activity, final int requestCode, boolean hasImporter, Object failure) {
        final Intent data = new Intent();
        try {
            File dir = new File(activity.getFilesDir(), "qupai");
            dir.mkdirs();
            String name = "record_" + System.currentTimeMillis();
            File clip = new File(dir, name + ".mp4");
            File thumb = new File(dir, name + ".jpg");
            writeClip(clip);
            writeThumbnail(thumb);
            data.putExtra(RESULT_PATH, clip.getAbsolutePath());
            data.putExtra(RESULT_THUMBNAILS, new String[]{thumb.getAbsolutePath()});
            data.putExtra(RESULT_DURATION, Math.round(createInfo.getOutputDurationLimit() * 1e9));
        } catch (IOException e) {
            throw new IllegalStateException("recorder stand-in cannot write its clip", e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The public four-argument form hands on to the activity's onActivityResult.
                activity.onActivityResult(requestCode, Activity.RESULT_OK, data, null);
            }
        });
    }

    public void deleteDraft(Context context, Intent data) {
        String path = data.getStringExtra(RESULT_PATH);
        if (path != null) {
            new File(path).delete();
        }
        String[] thumbnails = data.getStringArrayExtra(RESULT_THUMBNAILS);
        if (thumbnails != null) {
            for (String thumbnail : thumbnails) {
                new File(thumbnail).delete();
            }
        }
    }

    /** An MP4 container holding only its file-type box and an empty media box. */
    private static void writeClip(File file) throws IOException {
        byte[] box = {
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2',
                0, 0, 0, 8, 'm', 'd', 'a', 't'};
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(box);
        } finally {
            out.close();
        }
    }

    private static void writeThumbnail(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x3F, 0x51, 0xB5));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }
}
