/* Stand-in for Facebook Audience Network, which cannot be had here: it delivers no fill. */
package com.facebook.ads;

public interface Ad {
    void loadAd();

    boolean isAdLoaded();
}
