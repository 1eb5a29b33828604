/* Stand-in for the crash reporting kit, which is not rebuilt here. */
package com.crashlytics.android;

public class Crashlytics {
}
