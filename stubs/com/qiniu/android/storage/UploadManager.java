// Stand-in for the Qiniu upload SDK (its cloud can't be had): uploads by multipart POST to the stand-in server (system property standin.upload.url).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UploadManager {

    private static final String DEFAULT_URL = "http://127.0.0.1:18080/upload";

    private final Configuration mConfig;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        mConfig = config;
    }

    /**
     * The options argument is ignored in this stub, unlike the Qiniu SDK, where upload options
     * carry extra form parameters, a MIME type, a progress handler and a cancellation signal that
     * the upload honours.
     */
    public void put(final byte[] data, final String key, final String token, final UpCompletionHandler handler, Object options) {
        upload(key, token, handler, new Source() {
            @Override
            public InputStream open() {
                return new ByteArrayInputStream(data);
            }

            @Override
            public String fileName() {
                return key != null ? key : "file";
            }
        });
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler handler, Object options) {
        upload(key, token, handler, new Source() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(file);
            }

            @Override
            public String fileName() {
                return file.getName();
            }
        });
    }

    private interface Source {
        InputStream open() throws IOException;

        String fileName();
    }

    /** Sends on a worker thread; the handler is called on the main thread. */
    private void upload(final String key, final String token, final UpCompletionHandler handler, final Source source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject answer = null;
                try {
                    String boundary = "----standin" + System.nanoTime();
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            System.getProperty("standin.upload.url", DEFAULT_URL)).openConnection();
                    conn.setConnectTimeout(mConfig.connectTimeout * 1000);
                    conn.setReadTimeout(mConfig.responseTimeout * 1000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = conn.getOutputStream(); InputStream in = source.open()) {
                        writeField(out, boundary, "token", token);
                        if (key != null) {
                            writeField(out, boundary, "key", key);
                        }
                        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                                + source.fileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                        copy(in, out);
                        write(out, "\r\n--" + boundary + "--\r\n");
                    }
                    int status = conn.getResponseCode();
                    InputStream body = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String text = "";
                    if (body != null) {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        try (InputStream in = body) {
                            copy(in, buf);
                        }
                        text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                    }
                    String error = null;
                    try {
                        answer = new JSONObject(text);
                        error = answer.optString("error", null);
                    } catch (Exception e) {
                        error = "bad answer: " + text;
                    }
                    conn.disconnect();
                    info = new ResponseInfo(status, error);
                } catch (IOException e) {
                    info = new ResponseInfo(-1, e.toString());
                }
                final ResponseInfo result = info;
                final JSONObject response = answer;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, response);
                    }
                });
            }
        }, "UploadManager").start();
    }

    private static void writeField(OutputStream out, String boundary, String name, String value) throws IOException {
        write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + (value == null ? "" : value) + "\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
