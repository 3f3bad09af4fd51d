/*
 * Uploads one local file to an object-storage bucket with a single blocking HTTP PUT signed by
 * HMAC-SHA1. It returns the object's URL on a 2xx status and an empty string otherwise. uploadFile
 * derives the content type and a GMT date, signs them with the config's secret, and sends the file
 * through ProgressBody. ProgressBody streams the file in reads of up to 8 KB and reports the
 * fraction written after each read.
 */
package com.elriza.showchat.account;

import android.util.Base64;

import com.elriza.showchat.Listener.ProgressListener;
import com.elriza.showchat.Model.AliYunOss.AliOssModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Puts a local file into an Aliyun OSS bucket through OSS's REST API (a signed PUT to
 * http://bucket.EndPoint/objectKey) and returns the object's URL, or "" when the upload fails.
 * It runs synchronously; callers call it from their own background threads.
 */
public class OssUploader {

    public static String uploadFile(String bucket, String objectKey, String localPath, AliOssModel config,
                                    ProgressListener listener) {
        try {
            File file = new File(localPath);
            // The type is guessed from the extension. The same value goes into the signed string
            // and the body's media type, so the two cannot disagree.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            // Unknown extensions fall back to application/octet-stream.
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            String url = "http://" + bucket + "." + config.getEndPoint() + "/" + objectKey;
            // The HTTP date form needs English day and month names in GMT, hence Locale.US and the
            // GMT zone. The same string is both signed and sent in the Date header.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = format.format(new Date());

            // OSS header signature: HMAC-SHA1 of verb, Content-MD5 (none), type, date and resource.
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(config.getAccessSecretKey().getBytes("UTF-8"), "HmacSHA1"));
            // The string to sign is the verb, an empty Content-MD5 line, the type, the date, and
            // then /bucket/objectKey. If any part differs from what is actually sent, the server's
            // own computation will not match.
            byte[] sign = mac.doFinal(("PUT\n\n" + contentType + "\n" + date + "\n/" + bucket + "/" + objectKey)
                    .getBytes("UTF-8"));

            Request request = new Request.Builder()
                    .url(url)
                    .header("Date", date)
                    .header("Authorization", "OSS " + config.getAccessId() + ":"
                            + Base64.encodeToString(sign, Base64.NO_WRAP))
                    .put(new ProgressBody(file, MediaType.parse(contentType), listener))
                    .build();
            // A new client is built for each call with a 60-second connect timeout; the read and
            // write timeouts stay at OkHttp's defaults.
            OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(60, TimeUnit.SECONDS).build();
            // execute blocks the calling thread until the response headers arrive.
            Response response = client.newCall(request).execute();
            try {
                // Only a 2xx status returns the URL; any other status falls through to the empty
                // result.
                if (response.isSuccessful()) {
                    return url;
                }
            } finally {
                // The response is closed on every path, including the successful return.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The failure value is an empty string, not null, and callers test it with isNotEmpty.
        return "";
    }

    /** The file as a request body that reports the share written so far (0..1) while it is sent. */
    static class ProgressBody extends RequestBody {
        final File file;
        final MediaType type;
        final ProgressListener listener;

        ProgressBody(File file, MediaType type, ProgressListener listener) {
            this.file = file;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            // Declaring the length lets OkHttp send a Content-Length header instead of chunked
            // encoding.
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    if (listener != null) {
                        // An empty file reports 1 instead of dividing by zero. For a 20000-byte
                        // file, reads of 8192, 8192 and 3616 bytes report about 0.41, 0.82 and
                        // 1.0.
                        listener.onProgress(total > 0 ? (float) written / total : 1f);
                    }
                }
            } finally {
                // Each writeTo call opens its own stream and closes it here, even when the sink
                // throws.
                in.close();
            }
        }
    }
}
