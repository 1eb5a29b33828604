package invitation.maker.invitationcardmaker.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;

import invitation.maker.invitationcardmaker.R;

import java.io.IOException;
import java.io.InputStream;

import net.idik.lib.cipher.so.CipherClient;

/**
 * Preference keys, server addresses, screen sizes and the bitmaps that the screens hand on to
 * each other.
 */
public class AppConstants {

    /** Set from billing; true also means that ads are removed. */
    public static final String IS_PURCHASED = "IS_PURCHASED";
    public static final String IS_RATED = "IS_RATED";
    public static final String MAIN_OPENED = "MAIN_OPENED";
    /** The asset bundle's JSON, kept for offline use. */
    public static final String ASSETS_JSON_KEY = "ASSETS_JSON";
    /** The folder that downloaded stickers, backgrounds and fonts go into. */
    public static final String STICKER_FOLDER_PATH = "STICKER_FOLDER_PATH";

    public static final String FONT_PATH = "fonts/app_font.ttf";

    /** The content server, through the app's hidden server address. */
    public static final String BASE_URL = CipherClient.updatekey();
    public static final String BACKGROUND_URL_FORMAT = BASE_URL + "background/image%d.png";

    /** No key ships with the app, so the billing client cannot verify a purchase. */
    public static final String licenseKeyOne = null;
    public static final String licenseKeyTwo = null;

    public static final int[] backgroundImages = {R.drawable.background1, R.drawable.background2,
            R.drawable.background3, R.drawable.background4, R.drawable.background5,
            R.drawable.background6, R.drawable.background7, R.drawable.background8};

    public static int screenWidth;
    public static int screenHeight;

    public static Bitmap selectedBitmap;
    public static Bitmap imageBitmap;
    public static Bitmap backgroundBitmap;
    public static Bitmap shapeFrameBitmap;

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
    }

    /**
     * Decodes the image at uri, sampled down by powers of two while it is more than twice the
     * given size.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri uri, float width, float height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
