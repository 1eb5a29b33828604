/* Stand-in for the file downloader library, which is not served: a built download request. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String url;
    private final String dir;
    private final String name;

    DownloadRequest(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    /** The file is written under a temporary name and renamed when complete. */
    public int start(final OnDownloadListener listener) {
        // Unlike the library, which queues requests and can pause, resume or cancel them, this
        // starts one bare thread per call that cannot be stopped, and reports back through the
        // main looper.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                File target = new File(dir, name);
                File part = new File(dir, name + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    new File(dir).mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("Cannot write " + target);
                    }
                    main.post(new Runnable() {
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    // A failed download leaves no .part file behind, and the target is only ever
                    // written by the rename, so it never holds a partial download.
                    part.delete();
                    main.post(new Runnable() {
                        public void run() {
                            listener.onError(new Error(e));
                        }
                    });
                }
            }
        }).start();
        // The id is the URL's hash alone, so two requests for one URL into different files share
        // an id.
        return url.hashCode();
    }
}
