/* Stand-in for the file downloader library, which is not served: it downloads for real over HTTP
 * into the given folder, on a background thread, and reports on the main thread. */
package com.downloader;

/** The builder of a request that PRDownloader.download(url, dir, name) gives. */
public class DownloadRequestBuilder {

    private final String url;
    private final String dir;
    private final String name;

    DownloadRequestBuilder(String url, String dir, String name) {
        this.url = url;
        this.dir = dir;
        this.name = name;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dir, name);
    }
}
