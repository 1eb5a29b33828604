/* Stand-in for the file downloader library, which is not served: a download error. */
package com.downloader;

public class Error {
    public Error(Exception cause) {
    }
}
