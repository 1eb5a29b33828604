/* Stand-in for the file downloader library, which is not served: it downloads for real over HTTP
 * into the given folder, on a background thread, and reports on the main thread. */
package com.b;

/** Where requests start: a_2.a(url, dir, name) gives the request's builder. */
public class a_2 {

    private final String url;
    private final String dir;
    private final String name;

    private a_2(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    /** download(url, dirPath, fileName). */
    public static a_2 a(String url, String dir, String name) {
        return new a_2(url, dir, name);
    }

    /** build(). */
    public c_2 a() {
        return new c_2(url, dir, name);
    }
}
