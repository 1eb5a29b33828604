/* Stand-in for the crash reporting native kit, which is not rebuilt here. */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
