/*
 * Runs once when the app process starts. It turns on Crashlytics through Fabric, keeps a static
 * reference to itself for getInstance, and builds a c_2 object from the two license-key constants,
 * then calls c() on it. attachBaseContext installs MultiDex, and it does so before onCreate runs.
 */
package invitation.maker.invitationcardmaker;

import android.app.Application;
import android.content.Context;

import com.c.a.a.a.c_2;

import invitation.maker.invitationcardmaker.main.AppConstants;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MyApplication extends Application {

  private static MyApplication mInstance;

  private static final String emptyKeyOne = null;
  private static final String emptyKeyTwo = null;
  public c_2 billingClient;
  @Override
  public void onCreate() {
    super.onCreate();

    io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.crashlytics.android.ndk.CrashlyticsNdk());

    mInstance = this;

    billingClient = new c_2(this,
            AppConstants.licenseKeyOne,
            AppConstants.licenseKeyTwo,new InAppPurchaseActivity());
    billingClient.c();

    HostnameVerifier hv = new HostnameVerifier() {
      public boolean verify(String hostname, SSLSession session) {
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify("media.example", session);
      }
    };

  }

  /**
   * Returns null until onCreate has set mInstance.
   */
  public static synchronized MyApplication getInstance() {
    return mInstance;
  }

  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // A RuntimeException from the install is only printed, so startup carries on.
    try {
      android.support.multidex.MultiDex.install(this);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }
}
