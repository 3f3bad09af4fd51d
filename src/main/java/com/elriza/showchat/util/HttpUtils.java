/*
 * Sends blocking HTTP GET and POST requests through OkHttp and returns the response body as a
 * string. Each call builds a fresh client through createClient, which uses the hostname verifier
 * field and a 60-second connect timeout. Callers can tell three outcomes apart: the body on
 * success, an empty string when the status is not successful or no client could be built, and null
 * when the request throws.
 */
package com.elriza.showchat.util;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.elriza.showchat.config.JsonMediaType;

public class HttpUtils  implements JsonMediaType {

    public static TrustManager[] trustManagers = new TrustAllManager[] {
            new TrustAllManager()
    };

    /**
     * Delegates to the platform's default HTTPS hostname verifier, so hostnames are checked the
     * same way HttpsURLConnection would check them.
     */
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            //使用系统默认的主机名校验
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Posts json to url and returns the body, "" on a non-2xx status, or null on an exception such
     * as a timeout or an unreachable host.
     */
    public static String post(String url, String json) {

        String respStr = "";

        //使用OKHTTP
        try {
            OkHttpClient client = createClient();
            if (client == null) {
                return "";
            }

            // jsonMediaType comes from the JsonMediaType interface that this class implements.
            RequestBody body = RequestBody.create(jsonMediaType, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is read only for a successful status; otherwise respStr keeps its
                // initial empty string.
                respStr = response.body().string();
            }
            // Closing the response releases its connection; the body has already been read into a
            // string by this point.
            response.close();
        }catch (Exception e){
            // 网络失败返回 null，与无内容的应答区分
            respStr = null;
        }

        return respStr;

    }

    /**
     * Same flow as post without a request body; returns the body, "", or null on an exception.
     */
    public static String get(String url) {
        String respStr = "";

        //使用OKHTTP
        try {
            OkHttpClient client = createClient();
            if (client == null) {
                return "";
            }

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                respStr = response.body().string();
            }
            response.close();
        }catch (Exception e){
            // 网络失败返回 null，与无内容的应答区分
            respStr = null;
        }

        return respStr;

    }

    /**
     * Builds a new client on every call with the class hostname verifier and a 60-second connect
     * timeout; if building throws, the error is printed and null is returned, which get and post
     * turn into "".
     */
    private static OkHttpClient createClient() {
        OkHttpClient client = null;
        try {
            //使用系统默认的证书校验
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.hostnameVerifier(hostnameVerifier);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            client=builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return client;
    }



    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
