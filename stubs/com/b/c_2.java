/* Stand-in for the file downloader library, which is not served: a built download request. */
package com.b;

import android.os.Handler;
import android.os.Looper;

import com.b.d.a_2;
import com.b.f.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class c_2 {

    private final String url;
    private final String dir;
    private final String name;

    c_2(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    /** start(listener): the file is written under a temporary name and renamed when complete. */
    public int a(final d_2 listener) {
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
                            listener.a();
                        }
                    });
                } catch (final IOException e) {
                    part.delete();
                    main.post(new Runnable() {
                        public void run() {
                            listener.a(new a_2(e));
                        }
                    });
                }
            }
        }).start();
        return url.hashCode();
    }
}
