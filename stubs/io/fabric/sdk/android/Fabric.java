/* Stand-in for the crash reporting start-up, which is not rebuilt here: it records nothing. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
