/* Stand-in for the file downloader library, which is not served: a download error. */
package com.b.d;

public class a_2 {
    private final Exception cause;

    public a_2(Exception cause) {
        this.cause = cause;
    }

    public Exception getCause() {
        return cause;
    }
}
