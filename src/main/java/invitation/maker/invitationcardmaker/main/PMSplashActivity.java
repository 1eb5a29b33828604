/*
 * Splash screen that starts the mobile ads SDK and, when the device is online, asks AdManager to
 * fetch the ad configuration from a URL supplied by CipherClient; offline it shows the no-internet
 * dialog instead. navigateToMainDelayed opens MainActivity after a two-second wait on a background
 * thread, and onPause finishes the splash so it does not remain in the back stack.
 */
package invitation.maker.invitationcardmaker.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.ads.AdManager;
import invitation.maker.invitationcardmaker.activity.MainActivity;
import invitation.maker.invitationcardmaker.network.ConnectivityReceiver;
import invitation.maker.invitationcardmaker.utils.DialogHelper;

import net.idik.lib.cipher.so.CipherClient;

public class PMSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pm_activity_splash);
        // The ads SDK is initialized with the app id from a string resource before any ad
        // configuration is fetched.
        MobileAds.initialize(this, getResources().getString(R.string.KEY_GOOGLE_APP_ID));
        if (ConnectivityReceiver.isConnected()) {
            AdManager.fetchAdConfig(this, CipherClient.adidurl());
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    DialogHelper.showNoInternetDialog(PMSplashActivity.this);
                }
            });
        }
    }




    public void navigateToMainDelayed()
    {
        // A plain thread, so the two-second sleep does not block the main thread.
        Thread logoTimer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Placed in finally, so an interrupted sleep still opens MainActivity, only
                    // sooner.
                    Intent i = new Intent(PMSplashActivity.this,
                            MainActivity.class);
                    startActivity(i);
                }
            }
        };
        logoTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

}
