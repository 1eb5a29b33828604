/* Stand-in for the file downloader library, which is not served: the download listener. */
package com.b.f;

import com.b.d.a_2;

public interface d_2 {
    /** onDownloadComplete. */
    void a();

    /** onError. */
    void a(a_2 error);
}
