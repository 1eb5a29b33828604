/* Stand-in for the file downloader library, which is not served: the download listener. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
