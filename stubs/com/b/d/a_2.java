/* Stand-in for the file downloader library, which is not served: a download error. */
package com.b.d;

public class a_2 {
    public a_2(Exception cause) {
    }
}
