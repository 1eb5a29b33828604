package invitation.maker.invitationcardmaker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes and decodes bitmaps for the screens.
 */
public class BitmapUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap to the largest size that fits in width x height, keeping its aspect
     * ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** As resizeBitmap, the bounds given height first. */
    public static Bitmap resize(Bitmap bitmap, int height, int width) {
        return resizeBitmap(bitmap, width, height);
    }

    /** As resizeBitmap. */
    public static Bitmap fitToScreen(Bitmap bitmap, int width, int height) {
        return resizeBitmap(bitmap, width, height);
    }

    /**
     * Decodes the image at uri (a plain file path too), sampled down by powers of two while its
     * larger side stays at least reqSize.
     */
    public static Bitmap decodeScaledBitmap(Uri uri, Context context, int reqSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri, context)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = sampleSize(Math.max(options.outWidth, options.outHeight), reqSize);
        options.inJustDecodeBounds = false;
        try (InputStream in = open(uri, context)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static InputStream open(Uri uri, Context context) throws IOException {
        return uri.getScheme() == null ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
    }

    /** Decodes a drawable resource sampled down towards width x height. */
    public static Bitmap decodeSampledResource(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = Math.min(sampleSize(options.outWidth, width), sampleSize(options.outHeight, height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    private static int sampleSize(int size, int required) {
        int sample = 1;
        while (size / (sample * 2) >= required) {
            sample *= 2;
        }
        return sample;
    }
}
