package invitation.maker.invitationcardmaker.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import invitation.maker.invitationcardmaker.R;
import invitation.maker.invitationcardmaker.main.AppConstants;

import java.io.IOException;

/**
 * Base of the screens: the app font, rating and sharing the app, and the EXIF angle of a photo.
 */
public class BaseActivity extends AppCompatActivity {

    private Typeface typeface;

    public Typeface getPrimaryTypeface() {
        if (typeface == null) {
            typeface = AppConstants.getTypeface(this);
        }
        return typeface;
    }

    /**
     * Sets the app font on every TextView (buttons and edit fields included) under the group.
     */
    public void applyActivityFont(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(getPrimaryTypeface());
            } else if (child instanceof ViewGroup) {
                applyActivityFont((ViewGroup) child);
            }
        }
    }

    public void rateOnPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.txt_share_text) + "\n"
                + "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * The rotation in degrees that the photo's EXIF orientation asks for; 0 when it has none.
     */
    public static int getImageRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The start-up step that runs once the permissions are granted. The sticker folders that
     * follow it are made by the caller, so nothing is left for it to load.
     */
    public static class InitTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            return null;
        }
    }
}
